// Stand-in for the Google Mobile Ads rewarded ad (an ad service, not rebuilt): a load always
// fills; showing it shows, earns the reward and is dismissed.
package x1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c_2 {

    public interface OnUserEarnedRewardListener {
        void a(int rewardAmount);
    }

    private f1.j_2 callback;

    private c_2() {
    }

    // Load a rewarded ad of the ad unit; the result reaches the load callback
    public static void b(Context context, String adUnitId, f1.f_2 request, d_2 loadCallback) {
        // Never fails, unlike a real load.
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new c_2()));
    }

    public void c(f1.j_2 callback) {
        this.callback = callback;
    }

    // Show
    public void d(Activity activity, OnUserEarnedRewardListener rewardListener) {
        // Displays nothing, and shown, reward and dismissal fire at once.
        if (callback != null) callback.e();
        rewardListener.a(1);
        if (callback != null) callback.b();
    }
}
