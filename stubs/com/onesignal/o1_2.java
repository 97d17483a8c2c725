// Stand-in for the OneSignal subscription state change (a push service, replaced here): the
// state before (a) and after (b).
package com.onesignal;

public class o1_2 {

    public static class State {
        private final boolean subscribed;
        private final String userId;

        State(boolean subscribed, String userId) {
            this.subscribed = subscribed;
            this.userId = userId;
        }

        // Subscribed
        public boolean g() {
            return subscribed;
        }

        // User (player) id
        public String d() {
            return userId;
        }
    }

    private final State from;
    private final State to;

    o1_2(State from, State to) {
        this.from = from;
        this.to = to;
    }

    public State a() {
        return from;
    }

    public State b() {
        return to;
    }
}
