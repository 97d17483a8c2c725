// Stand-in for the biometric prompt helper of androidx.biometric (a device): makes the prompt and
// the prompt's info.
package l0;

import android.app.Activity;
import android.content.Context;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

public class a_2 {

    public static BiometricPrompt a(Activity activity, BiometricPrompt.AuthenticationCallback callback) {
        return new BiometricPrompt(activity, callback);
    }

    public static BiometricPrompt.PromptInfo b(Context context) {
        CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return new BiometricPrompt.PromptInfo(title, BiometricManager.Authenticators.BIOMETRIC_WEAK
                | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
    }
}
