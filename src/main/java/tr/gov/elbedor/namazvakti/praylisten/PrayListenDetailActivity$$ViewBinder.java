/*
 * Wires the detail screen's views and clicks. bind finds each required view by id and casts it
 * into the activity's field. For the previous, next and play controls it also installs a
 * DebouncingOnClickListener that calls prevClick, nextClick or playClick. Those three views are
 * kept in the unbinder so unbind can detach their listeners before clearing the fields. unbind
 * works once, and a second call throws IllegalStateException.
 */
package tr.gov.elbedor.namazvakti.praylisten;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;

public class PrayListenDetailActivity$$ViewBinder<T extends PrayListenDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so the clicked views can be recorded in it as they are found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.nameTxt, "field 'name'");
    target.name = finder.castView(view, R.id.nameTxt, "field 'name'");
    view = finder.findRequiredView(source, R.id.growingTxt, "field 'growing'");
    target.growing = finder.castView(view, R.id.growingTxt, "field 'growing'");
    view = finder.findRequiredView(source, R.id.remainingTxt, "field 'remaining'");
    target.remaining = finder.castView(view, R.id.remainingTxt, "field 'remaining'");
    view = finder.findRequiredView(source, R.id.prevBtn, "field 'prev' and method 'prevClick'");
    target.prev = finder.castView(view, R.id.prevBtn, "field 'prev'");
    // The raw view is kept so its listener can be removed in unbind even though the target's field
    // is nulled there.
    unbinder.prevView = view;
    // ButterKnife's debouncing listener ignores rapid repeated clicks and forwards the rest to
    // doClick. The anonymous listener keeps a reference to the target until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.prevClick();
      }
    });
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'next' and method 'nextClick'");
    target.next = finder.castView(view, R.id.nextBtn, "field 'next'");
    unbinder.nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick();
      }
    });
    view = finder.findRequiredView(source, R.id.playCheckBox, "field 'play' and method 'playClick'");
    target.play = finder.castView(view, R.id.playCheckBox, "field 'play'");
    unbinder.playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playClick();
      }
    });
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.listLayout, "field 'listLayout'");
    target.listLayout = finder.castView(view, R.id.listLayout, "field 'listLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PrayListenDetailActivity> implements Unbinder {
    private T target;

    /**
     * Views that received listeners in bind; unbind reads them, so it relies on bind having run.
     */
    View prevView;

    View nextView;

    View playView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.name = null;
      target.growing = null;
      target.remaining = null;
      // Each stored view's listener is removed before its field is nulled, which releases the
      // listener's hold on the activity.
      prevView.setOnClickListener(null);
      target.prev = null;
      nextView.setOnClickListener(null);
      target.next = null;
      playView.setOnClickListener(null);
      target.play = null;
      target.progress = null;
      target.tabLayout = null;
      target.viewPager = null;
      target.listLayout = null;
    }
  }
}
