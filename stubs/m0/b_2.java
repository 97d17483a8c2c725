// Stand-in for a Play Billing acknowledge listener (a billing service, not rebuilt).
package m0;

import com.android.billingclient.api.e_2;

public interface b_2 {

    void a(e_2 billingResult);
}
