// Stand-in for a Play Billing product details listener (a billing service, not rebuilt).
package m0;

import com.android.billingclient.api.e_2;

import java.util.List;

public interface h_2 {

    void a(e_2 billingResult, List productDetailsList);
}
