// Stand-in for the Google Mobile Ads ad request (an ad service, not rebuilt).
package f1;

public class f_2 {

    private f_2() {
    }

    // Builder
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
