// Stand-in for the OneSignal subscription observer (a push service, replaced here).
package com.onesignal;

public interface n1_2 {

    void onOSSubscriptionChanged(o1_2 stateChanges);
}
