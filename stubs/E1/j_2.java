// Stand-in for the Google Play services availability check (not rebuilt): services are available.
package E1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class j_2 {

    // Status of Play services on the device: 0 is success
    public static int g(Context context) {
        // Always 0 here, whatever the device; the real Play services check inspects what is
        // installed.
        return 0;
    }

    // Whether the user can resolve the status
    public static boolean k(int status) {
        return false;
    }

    // The dialog that lets the user resolve the status
    public static Dialog n(int status, Activity activity, int requestCode) {
        return null;
    }
}
