// Stand-in for a Play Billing connection listener (a billing service, not rebuilt).
package m0;

import com.android.billingclient.api.e_2;

public interface c_2 {

    // Setup finished
    void a(e_2 billingResult);
}
