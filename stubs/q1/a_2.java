// Stand-in for the Google Mobile Ads interstitial ad (an ad service, not rebuilt).
package q1;

import android.app.Activity;

public abstract class a_2 {

    // Show
    public abstract void e(Activity activity);
}
