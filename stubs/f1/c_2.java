// Stand-in for the Google Mobile Ads banner listener (an ad service, not rebuilt): h() is told
// when an ad has loaded.
package f1;

public abstract class c_2 {

    public void d() {
    }

    public void h() {
    }

    public void o() {
    }
}
