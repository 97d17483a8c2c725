// Stand-in for a Play Billing history query parameters (a billing service, not rebuilt).
package m0;

public class l_2 {

    public final String productType;

    private l_2(String productType) {
        this.productType = productType;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private String productType;

        // Product type
        public a_2 b(String productType) {
            this.productType = productType;
            return this;
        }

        public l_2 a() {
            // Accepts a null type, while Play Billing's build throws instead.
            return new l_2(productType);
        }
    }
}
