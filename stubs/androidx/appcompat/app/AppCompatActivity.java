// Stand-in for androidx.appcompat's AppCompatActivity (not served by Maven Central): the framework
// Activity plus the activity-result registration MainActivity calls.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

public class AppCompatActivity extends Activity {

    public <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract,
                                                                     ActivityResultCallback<O> callback) {
        // Returns a launcher tied to nothing; the library registers the callback with the
        // activity's result registry so results are delivered.
        return new ActivityResultLauncher<I>(contract, callback);
    }
}
