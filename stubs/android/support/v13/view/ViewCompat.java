// Stand-in for the support library's v13 ViewCompat (support-v13 is not served): its calls are
// those of the served v4 ViewCompat.
package android.support.v13.view;

public class ViewCompat extends android.support.v4.view.ViewCompat {
    protected ViewCompat() {
    }
}
