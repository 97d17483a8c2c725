// Stand-in for a Play Billing consume parameters (a billing service, not rebuilt).
package m0;

public class e_2 {

    public final String purchaseToken;

    private e_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        // Purchase token
        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public e_2 a() {
            // Builds even without a token, while Play Billing's build throws in that case.
            return new e_2(purchaseToken);
        }
    }
}
