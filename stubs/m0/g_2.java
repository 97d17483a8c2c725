// Stand-in for a Play Billing billing config parameters (a billing service, not rebuilt).
package m0;

public class g_2 {

    private g_2() {
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        public g_2 a() {
            return new g_2();
        }
    }
}
