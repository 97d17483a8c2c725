// Stand-in for a Play Billing billing config listener (a billing service, not rebuilt).
package m0;

import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;

public interface d_2 {

    void a(e_2 billingResult, c_2 billingConfig);
}
