// Stand-in for the Google Mobile Ads full-screen content callback (an ad service, not rebuilt):
// b() dismissed, c() failed to show, e() shown.
package f1;

public abstract class j_2 {

    public void b() {
    }

    public void c(a_2 adError) {
    }

    public void e() {
    }
}
