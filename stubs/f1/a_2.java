// Stand-in for the Google Mobile Ads error (an ad service, not rebuilt).
package f1;

public class a_2 {

    final String message;

    public a_2(String message) {
        this.message = message;
    }
}
