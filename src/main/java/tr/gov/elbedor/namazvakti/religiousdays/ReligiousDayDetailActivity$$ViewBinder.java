/*
 * Connects the six TextView fields of ReligiousDayDetailActivity to views in its layout and clears
 * them again. bind looks up each id in source, casts the view to the field's type and stores it on
 * the target, then returns an InnerUnbinder holding that target. Calling unbind on that unbinder
 * nulls the same six fields and drops the target, so a second call throws.
 */
package tr.gov.elbedor.namazvakti.religiousdays;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;

public class ReligiousDayDetailActivity$$ViewBinder<T extends ReligiousDayDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws if the id is absent from the layout, so every listed id must exist;
    // the field name string only labels that error.
    target.gregorian = finder.castView(finder.<View>findRequiredView(source, R.id.gregorian, "field 'gregorian'"), R.id.gregorian, "field 'gregorian'");
    // The islamic field is bound to the nameTxt id, not to an id of its own name.
    target.islamic = finder.castView(finder.<View>findRequiredView(source, R.id.nameTxt, "field 'islamic'"), R.id.nameTxt, "field 'islamic'");
    target.description = finder.castView(finder.<View>findRequiredView(source, R.id.description, "field 'description'"), R.id.description, "field 'description'");
    target.gregorianYear = finder.castView(finder.<View>findRequiredView(source, R.id.gregorianYear, "field 'gregorianYear'"), R.id.gregorianYear, "field 'gregorianYear'");
    target.islamicYear = finder.castView(finder.<View>findRequiredView(source, R.id.islamicYear, "field 'islamicYear'"), R.id.islamicYear, "field 'islamicYear'");
    target.religious_day_title = finder.castView(finder.<View>findRequiredView(source, R.id.religious_day_title, "field 'religious_day_title'"), R.id.religious_day_title, "field 'religious_day_title'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ReligiousDayDetailActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.gregorian = null;
      target.islamic = null;
      target.description = null;
      target.gregorianYear = null;
      target.islamicYear = null;
      target.religious_day_title = null;
    }
  }
}
