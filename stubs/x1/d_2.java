// Stand-in for the Google Mobile Ads rewarded-ad load callback (an ad service, not rebuilt).
package x1;

public abstract class d_2 {

    public void a(f1.k_2 loadError) {
    }

    public void b(Object ad) {
    }
}
