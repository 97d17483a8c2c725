// Stand-in for the user-consent service that runs before ads start (an ad service, not rebuilt):
// consent is always obtained.
package k0;

import android.app.Activity;
import android.content.Context;

public class d_2 {

    public interface FormError {
        int a();

        String b();
    }

    public interface OnConsentGatheringCompleteListener {
        void a(FormError formError);
    }

    private boolean consentObtained;

    private d_2() {
    }

    public static d_2 d(Context context) {
        return new d_2();
    }

    // Gather consent, then tell the listener (no error)
    public void c(Activity activity, OnConsentGatheringCompleteListener listener) {
        // Grants consent at once, while the real consent flow may show a form first.
        consentObtained = true;
        listener.a(null);
    }

    // Whether ads may be requested
    public boolean b() {
        return consentObtained;
    }
}
