// Stand-in for the OneSignal push SDK (a push service, replaced here by a small working one): the
// device registers once under a random player id kept in preferences and is then subscribed;
// observers hear of the change; triggers are kept; openNotification and clickInAppMessage play the
// push service's part, delivering an opened notification or an in-app message click.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class H1_2 {

    public enum w_2 {NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE}

    public interface z_2 {
        void a(Z0_2 openResult);
    }

    public interface InAppMessageClickHandler {
        void a(InAppMessageAction action);
    }

    public static class InAppMessageAction {
        private final String clickUrl;

        InAppMessageAction(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        // Click URL
        public String b() {
            return clickUrl;
        }
    }

    public static class DeviceState {
        private final String userId;

        DeviceState(String userId) {
            this.userId = userId;
        }

        // Player id, empty before the device is registered
        public String a() {
            return userId;
        }
    }

    private static final String PREFS = "onesignal";
    private static final String PLAYER_ID = "playerId";

    private static Context appContext;
    private static String playerId = "";
    private static final Set<n1_2> observers = new LinkedHashSet<>();
    private static final Map<String, Object> triggers = new HashMap<>();
    private static z_2 openedHandler;
    private static InAppMessageClickHandler inAppClickHandler;

    // Initialise with the app's context; a new app starts from what its preferences hold
    public static synchronized void z(Context context) {
        Context app = context.getApplicationContext();
        if (app != appContext) {
            appContext = app;
            observers.clear();
            triggers.clear();
            openedHandler = null;
            inAppClickHandler = null;
            playerId = prefs().getString(PLAYER_ID, "");
        }
    }

    // Set the app id: registers the device once, then it is subscribed
    public static synchronized void H1(String appId) {
        if (!playerId.isEmpty()) {
            return;
        }
        // The player id is made locally and observers are told at once, while OneSignal gets the
        // player id from its server asynchronously.
        playerId = UUID.randomUUID().toString();
        prefs().edit().putString(PLAYER_ID, playerId).apply();
        o1_2 change = new o1_2(new o1_2.State(false, null), new o1_2.State(true, playerId));
        for (n1_2 observer : observers.toArray(new n1_2[0])) {
            observer.onOSSubscriptionChanged(change);
        }
    }

    // Log levels of logcat and of visual alerts
    public static void L1(w_2 logLevel, w_2 visualLevel) {
    }

    public static synchronized void R0(n1_2 observer) {
        observers.add(observer);
    }

    public static synchronized void M1(z_2 handler) {
        openedHandler = handler;
    }

    public static synchronized void I1(InAppMessageClickHandler handler) {
        inAppClickHandler = handler;
    }

    // Add a trigger for in-app messages
    public static synchronized void A(String key, Object value) {
        // Triggers are only stored, and nothing here evaluates them to show an in-app message, as
        // OneSignal does.
        triggers.put(key, value);
    }

    public static synchronized DeviceState b0() {
        return new DeviceState(playerId);
    }

    // Service side: the user opened a notification
    public static void openNotification(Z0_2 openResult) {
        if (openedHandler != null) openedHandler.a(openResult);
    }

    // Service side: the user tapped a link of an in-app message
    public static void clickInAppMessage(String clickUrl) {
        if (inAppClickHandler != null) inAppClickHandler.a(new InAppMessageAction(clickUrl));
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
