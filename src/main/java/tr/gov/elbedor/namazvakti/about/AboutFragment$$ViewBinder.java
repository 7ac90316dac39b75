/*
 * Binds the about screen's views into the fields of an AboutFragment and makes their clicks call
 * the fragment's handler methods, using Butter Knife's Finder and debouncing listener. bind looks
 * up each id in the given source, casts the view into its field, and records every clickable view
 * on an InnerUnbinder. That unbinder is handed back to the caller. Calling unbind on it later
 * removes those listeners and nulls the fields, and it works only once per bind.
 */
package tr.gov.elbedor.namazvakti.about;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;

public class AboutFragment$$ViewBinder<T extends AboutFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be stored on it as soon as it
    // is found.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // The description string only names the binding in the error that findRequiredView raises when
    // the id is missing from source.
    view = finder.findRequiredView(source, R.id.versionTxt, "field 'versionTxt'");
    target.versionTxt = finder.castView(view, R.id.versionTxt, "field 'versionTxt'");
    view = finder.findRequiredView(source, R.id.copyrightTxt, "field 'copyrightTxt'");
    target.copyrightTxt = finder.castView(view, R.id.copyrightTxt, "field 'copyrightTxt'");
    // A single lookup feeds both the field and the click method, which is why the description
    // names both.
    view = finder.findRequiredView(source, R.id.facebookImg, "field 'facebookImg' and method 'facebookClick'");
    target.facebookImg = finder.castView(view, R.id.facebookImg, "field 'facebookImg'");
    unbinder.facebookView = view;
    // The anonymous listener holds a reference to target, so the fragment stays reachable through
    // this view until unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.facebookClick();
      }
    });
    view = finder.findRequiredView(source, R.id.twitterImg, "field 'twitterImg' and method 'twitterClick'");
    target.twitterImg = finder.castView(view, R.id.twitterImg, "field 'twitterImg'");
    unbinder.twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.twitterClick();
      }
    });
    view = finder.findRequiredView(source, R.id.shareLayout, "field 'shareLayout' and method 'shareClick'");
    target.shareLayout = finder.castView(view, R.id.shareLayout, "field 'shareLayout'");
    unbinder.shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rateLayout, "field 'rateLayout' and method 'rateClick'");
    target.rateLayout = finder.castView(view, R.id.rateLayout, "field 'rateLayout'");
    unbinder.rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.feedbackLayout, "field 'feedbackLayout' and method 'feedbackClick'");
    target.feedbackLayout = finder.castView(view, R.id.feedbackLayout, "field 'feedbackLayout'");
    unbinder.feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.feedbackClick();
      }
    });
    // mailTxt has a click method but no field on the fragment, so its view is kept only on the
    // unbinder.
    view = finder.findRequiredView(source, R.id.mailTxt, "method 'mailClick'");
    unbinder.mailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.mailClick();
      }
    });
    return unbinder;
  }

  /**
   * createUnbinder is protected so that a subclass binder can return its own InnerUnbinder
   * subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target together with the six views that carry listeners, so they can be detached
   * later without another lookup.
   */
  protected static class InnerUnbinder<T extends AboutFragment> implements Unbinder {
    private T target;

    View facebookView;

    View twitterView;

    View shareView;

    View rateView;

    View feedbackView;

    View mailView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * target is set to null after the first call, so a second unbind throws instead of touching a
     * fragment that has already been cleared.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Besides nulling the fields, this removes each listener, which breaks the link from the views
     * back to the fragment.
     */
    protected void unbind(T target) {
      target.versionTxt = null;
      target.copyrightTxt = null;
      facebookView.setOnClickListener(null);
      target.facebookImg = null;
      twitterView.setOnClickListener(null);
      target.twitterImg = null;
      shareView.setOnClickListener(null);
      target.shareLayout = null;
      rateView.setOnClickListener(null);
      target.rateLayout = null;
      feedbackView.setOnClickListener(null);
      target.feedbackLayout = null;
      mailView.setOnClickListener(null);
    }
  }
}
