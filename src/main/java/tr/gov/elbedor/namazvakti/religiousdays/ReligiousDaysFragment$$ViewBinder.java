/*
 * Binds the fragment's tab strip and pager from an inflated layout and clears them again later.
 * bind looks up each view by ID, fails if it is absent, casts it to the field's type and stores it
 * on the fragment. The returned unbinder keeps the fragment until unbind nulls both fields.
 */
package tr.gov.elbedor.namazvakti.religiousdays;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;

public class ReligiousDaysFragment$$ViewBinder<T extends ReligiousDaysFragment> implements ViewBinder<T>
{
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source)
    {
        // The unbinder is made first, but a failed required lookup below throws before it is ever
        // returned.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        target.tabLayout = finder.castView(finder.findRequiredView(source, R.id.tabLayout,
                "field 'tabLayout'"), R.id.tabLayout, "field 'tabLayout'");
        target.viewPager = finder.castView(finder.findRequiredView(source, R.id.viewPager,
                "field 'viewPager'"), R.id.viewPager, "field 'viewPager'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target)
    {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends ReligiousDaysFragment> implements Unbinder
    {
        private T target;

        protected InnerUnbinder(T target)
        {
            this.target = target;
        }

        @Override
        public final void unbind()
        {
            T target = this.target;
            // A second call finds the target already null and throws, so each unbinder clears its
            // bindings only once.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");

            unbind(target);
            this.target = null;
        }

        protected void unbind(T target)
        {
            target.tabLayout = null;
            target.viewPager = null;
        }
    }
}
