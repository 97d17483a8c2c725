// Stand-in for the OneSignal notification-opened result (a push service, replaced here).
package com.onesignal;

import org.json.JSONObject;

public class Z0_2 {

    public static class Action {
        private final String actionId;

        Action(String actionId) {
            this.actionId = actionId;
        }

        // The id of the button tapped, or null for the notification itself
        public String a() {
            return actionId;
        }
    }

    public static class Notification {
        private final String title;
        private final JSONObject additionalData;
        private final String launchUrl;

        Notification(String title, JSONObject additionalData, String launchUrl) {
            this.title = title;
            this.additionalData = additionalData;
            this.launchUrl = launchUrl;
        }

        // Title
        public String m() {
            return title;
        }

        // Additional data
        public JSONObject d() {
            return additionalData;
        }

        // Launch URL
        public String g() {
            return launchUrl;
        }
    }

    private final Action action;
    private final Notification notification;

    public Z0_2(String actionId, String title, JSONObject additionalData, String launchUrl) {
        this.action = new Action(actionId);
        this.notification = new Notification(title, additionalData, launchUrl);
    }

    public Action d() {
        return action;
    }

    public Notification e() {
        return notification;
    }
}
