// Stand-in for a Play Billing owned-purchases query parameters (a billing service, not rebuilt).
package m0;

public class m_2 {

    public final String productType;

    private m_2(String productType) {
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

        public m_2 a() {
            // Accepts a null type, while Play Billing's build throws instead.
            return new m_2(productType);
        }
    }
}
