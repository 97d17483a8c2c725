// Stand-in for a Play Billing consume listener (a billing service, not rebuilt).
package m0;

import com.android.billingclient.api.e_2;

public interface f_2 {

    void a(e_2 billingResult, String purchaseToken);
}
