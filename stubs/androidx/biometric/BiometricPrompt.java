// Stand-in for androidx.biometric's BiometricPrompt (a device): hands on to the framework's
// android.hardware.biometrics.BiometricPrompt and reports its result to the callback.
package androidx.biometric;

import android.app.Activity;
import android.os.CancellationSignal;

public class BiometricPrompt {

    public static final int ERROR_UNABLE_TO_PROCESS = android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_UNABLE_TO_PROCESS;
    public static final int ERROR_CANCELED = android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_CANCELED;
    public static final int ERROR_USER_CANCELED = android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED;
    public static final int ERROR_NEGATIVE_BUTTON = android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON;

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }
    }

    public static class AuthenticationResult {
    }

    public static class PromptInfo {
        final CharSequence title;
        final int allowedAuthenticators;

        public PromptInfo(CharSequence title, int allowedAuthenticators) {
            this.title = title;
            this.allowedAuthenticators = allowedAuthenticators;
        }
    }

    private final Activity activity;
    private final AuthenticationCallback callback;

    public BiometricPrompt(Activity activity, AuthenticationCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    // Authenticate
    public void a(PromptInfo info) {
        new android.hardware.biometrics.BiometricPrompt.Builder(activity)
                .setTitle(info.title)
                .setAllowedAuthenticators(info.allowedAuthenticators)
                .build()
                .authenticate(new CancellationSignal(), activity.getMainExecutor(),
                        new android.hardware.biometrics.BiometricPrompt.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationError(int errorCode, CharSequence errString) {
                                callback.onAuthenticationError(errorCode, errString);
                            }

                            @Override
                            public void onAuthenticationSucceeded(android.hardware.biometrics.BiometricPrompt.AuthenticationResult result) {
                                // The result handed on is empty: the framework's crypto object and
                                // authentication type are dropped.
                                callback.onAuthenticationSucceeded(new AuthenticationResult());
                            }
                        });
    }
}
