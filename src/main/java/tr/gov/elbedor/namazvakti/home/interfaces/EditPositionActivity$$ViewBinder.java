/*
 * Binds the four views that EditPositionActivity declares with BindView. It looks each one up by
 * id in the source and writes it into the activity's fields, and the returned unbinder later sets
 * those fields back to null.
 */
package tr.gov.elbedor.namazvakti.home.interfaces;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;

public class EditPositionActivity$$ViewBinder<T extends EditPositionActivity> implements ViewBinder<T> {


  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    // findRequiredView throws if the id is absent from the source, and castView fails if the view
    // is not of the field's type. A layout mismatch therefore fails here, at bind time.
    target.recyclerView1 = finder.castView(finder.findRequiredView(source, R.id.recyclerView1, "field 'recyclerView1'"), R.id.recyclerView1, "field 'recyclerView1'");
    target.recyclerView2 = finder.castView(finder.findRequiredView(source, R.id.recyclerView2, "field 'recyclerView2'"), R.id.recyclerView2, "field 'recyclerView2'");
    target.passiveTxt = finder.castView(finder.findRequiredView(source, R.id.passiveTxt, "field 'passiveTxt'"), R.id.passiveTxt, "field 'passiveTxt'");
    target.dividerView = finder.findRequiredView(source, R.id.dividerView, "field 'dividerView'");
    return unbinder;
  }


  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }


  protected static class InnerUnbinder<T extends EditPositionActivity> implements Unbinder {
    private T target;
    
    protected InnerUnbinder(T target) {
      this.target = target;
    }
    
    @Override
    public final void unbind() {
      // Unbinding twice throws, because the first call clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.recyclerView1 = null;
      target.recyclerView2 = null;
      target.passiveTxt = null;
      target.dividerView = null;
    }
  }
}
