// Stand-in for androidx.biometric's BiometricManager (a device): hands on to the framework's.
package androidx.biometric;

import android.content.Context;

public class BiometricManager {

    public static final int BIOMETRIC_SUCCESS = android.hardware.biometrics.BiometricManager.BIOMETRIC_SUCCESS;

    public interface Authenticators {
        int BIOMETRIC_WEAK = android.hardware.biometrics.BiometricManager.Authenticators.BIOMETRIC_WEAK;
        int DEVICE_CREDENTIAL = android.hardware.biometrics.BiometricManager.Authenticators.DEVICE_CREDENTIAL;
    }

    private final android.hardware.biometrics.BiometricManager manager;

    private BiometricManager(android.hardware.biometrics.BiometricManager manager) {
        this.manager = manager;
    }

    public static BiometricManager from(Context context) {
        return new BiometricManager(context.getSystemService(android.hardware.biometrics.BiometricManager.class));
    }

    public int canAuthenticate(int authenticators) {
        // Passes straight to the framework, whose authenticator-mask check exists only from API
        // 30; the library also serves older devices.
        return manager.canAuthenticate(authenticators);
    }
}
