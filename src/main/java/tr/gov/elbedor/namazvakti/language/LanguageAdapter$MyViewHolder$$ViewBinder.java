/*
 * Binds a LanguageAdapter row holder's languageTxt field to the languageTxt view and returns an
 * Unbinder that nulls the field again. bind finds and casts the view, and createUnbinder builds
 * the unbinder.
 */
package tr.gov.elbedor.namazvakti.language;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;

// Generated code from Butter Knife. Do not modify!
public class LanguageAdapter$MyViewHolder$$ViewBinder<T extends tr.gov.elbedor.namazvakti.language.LanguageAdapter.MyViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // source is the row view the holder passes to ButterKnife.bind, and a missing languageTxt id
    // makes this lookup fail.
    view = finder.findRequiredView(source, R.id.languageTxt, "field 'languageTxt'");
    target.languageTxt = finder.castView(view, R.id.languageTxt, "field 'languageTxt'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends tr.gov.elbedor.namazvakti.language.LanguageAdapter.MyViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws because the first call clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.languageTxt = null;
    }
  }
}
