/*
 * Binds the compass fragment's layout views into its fields and connects the panorama button's
 * click to its handler, then returns an unbinder that reverses the work. bind looks up each view
 * by id, casts it to the field's type and assigns it. The returned InnerUnbinder keeps the target
 * and the button view, so that unbind can clear the fields and detach the listener. unbind works
 * once; a second call throws.
 */
package tr.gov.elbedor.namazvakti.compass;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flaviofaria.kenburnsview.KenBurnsView;

import tr.gov.elbedor.namazvakti.R;

public class CompassFragmentV2$$ViewBinder<T extends tr.gov.elbedor.namazvakti.compass.CompassFragmentV2> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made before any lookup so that it can record the button view as that view is
    // bound. A subclass can override createUnbinder to return its own subtype.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string goes into the error that ButterKnife raises when the id is missing
    // from source or the view has the wrong type, so a failure names the field involved.
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = finder.castView(view, R.id.loadingLayout, "field 'loadingLayout'");
    view = finder.findRequiredView(source, R.id.kabeRotate, "field 'mFrameLayoutParent'");
    target.mFrameLayoutParent = finder.castView(view, R.id.kabeRotate, "field 'mFrameLayoutParent'");
    view = finder.findRequiredView(source, R.id.rotate, "field 'kuzey'");
    target.kuzey = finder.castView(view, R.id.rotate, "field 'kuzey'");
    view = finder.findRequiredView(source, R.id.compass_textview_degree, "field 'mTextViewDegree'");
    target.mTextViewDegree = finder.castView(view, R.id.compass_textview_degree, "field 'mTextViewDegree'");
    view = finder.findRequiredView(source, R.id.compassPanel, "field 'compassPanel'");
    target.compassPanel = finder.castView(view, R.id.compassPanel, "field 'compassPanel'");
    view = finder.findRequiredView(source, R.id.degreeLayout, "field 'degreeLayout'");
    target.degreeLayout = finder.castView(view, R.id.degreeLayout, "field 'degreeLayout'");
    view = finder.findRequiredView(source, R.id.wifiView, "field 'wifiView'");
    target.wifiView = finder.castView(view, R.id.wifiView, "field 'wifiView'");
    view = finder.findRequiredView(source, R.id.imageView1, "field 'imageView1'");
    target.imageView1 = finder.castView(view, R.id.imageView1, "field 'imageView1'");
    view = finder.findRequiredView(source, R.id.imageView2, "field 'imageView2'");
    target.imageView2 = finder.castView(view, R.id.imageView2, "field 'imageView2'");
    view = finder.findRequiredView(source, R.id.arrow, "field 'arrow'");
    target.arrow = finder.castView(view, R.id.arrow, "field 'arrow'");
    view = finder.findRequiredView(source, R.id.rotateImg, "field 'rotateImg'");
    target.rotateImg = finder.castView(view, R.id.rotateImg, "field 'rotateImg'");
    // The description names both the field and the click method, because this one view backs both
    // of them.
    view = finder.findRequiredView(source, R.id.panoramaBtn, "field 'panoramaBtn' and method 'onPanoramaClick'");
    target.panoramaBtn = finder.castView(view, R.id.panoramaBtn, "field 'panoramaBtn'");
    // This reference is kept so that unbind can remove the listener after the target's field has
    // been cleared.
    unbinder.panoramaBtnView = view;
    // DebouncingOnClickListener debounces repeated clicks before it calls doClick, so a burst of
    // taps does not run onPanoramaClick many times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPanoramaClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends tr.gov.elbedor.namazvakti.compass.CompassFragmentV2> implements Unbinder {
    private T target;

    View panoramaBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A null target means unbind has already run, because the field is set to null only after
      // unbind(target) has finished.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Subclasses override this to clear their own bindings. Nulling the fields stops the fragment
     * from holding on to views after they are torn down.
     */
    protected void unbind(T target) {
      target.loadingLayout = null;
      target.mFrameLayoutParent = null;
      target.kuzey = null;
      target.mTextViewDegree = null;
      target.compassPanel = null;
      target.degreeLayout = null;
      target.wifiView = null;
      target.imageView1 = null;
      target.imageView2 = null;
      target.arrow = null;
      target.rotateImg = null;
      // The listener is detached first because its anonymous class keeps a reference to the
      // target.
      panoramaBtnView.setOnClickListener(null);
      target.panoramaBtn = null;
    }
  }
}
