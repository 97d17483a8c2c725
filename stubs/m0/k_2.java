// Stand-in for a Play Billing purchases-updated listener (a billing service, not rebuilt).
package m0;

import com.android.billingclient.api.e_2;

import java.util.List;

public interface k_2 {

    void e(e_2 billingResult, List purchases);
}
