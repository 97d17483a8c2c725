// Stand-in for the Google Mobile Ads load error (an ad service, not rebuilt).
package f1;

public class k_2 extends a_2 {

    public k_2(String message) {
        super(message);
    }

    // The message
    public String c() {
        return message;
    }
}
