/*
 * Connects the views of a SettingsFragment's layout to its fields and click handlers, and later
 * disconnects them. bind looks up each required view by id, casts it into the matching fragment
 * field, and gives each of the seven clickable views a listener that calls the fragment's handler.
 * Views that received listeners are kept in an InnerUnbinder, which is returned so the caller can
 * later clear listeners and fields in one call. bind must run before fragment code reads these
 * fields, and unbind may run only once per bind.
 */
package tr.gov.elbedor.namazvakti.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import tr.gov.elbedor.namazvakti.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ViewBinder<T> {
  /**
   * Lookups run in a fixed order, and findRequiredView throws with the given description when an
   * id is absent, so binding stops at the first missing view.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description names both the field and the handler, so an error for a missing view says
    // which binding needed it.
    view = finder.findRequiredView(source, R.id.chooseTheme, "field 'chooseTheme' and method 'onChooseThemeClick'");
    target.chooseTheme = finder.castView(view, R.id.chooseTheme, "field 'chooseTheme'");
    // The view is kept on the unbinder because unbind must also remove its click listener, not
    // only null the field.
    unbinder.chooseThemeView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap does not, for example, start ThemeActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChooseThemeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.updateLayout, "field 'updateLayout' and method 'onUpdateClick'");
    target.updateLayout = finder.castView(view, R.id.updateLayout, "field 'updateLayout'");
    unbinder.updateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUpdateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.driveLayout, "field 'driveLayout' and method 'onDriveClick'");
    target.driveLayout = finder.castView(view, R.id.driveLayout, "field 'driveLayout'");
    unbinder.driveLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDriveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.notificationLayout, "field 'notificationLayout' and method 'onNotifClick'");
    target.notificationLayout = finder.castView(view, R.id.notificationLayout, "field 'notificationLayout'");
    unbinder.notificationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNotifClick();
      }
    });
    // Views without a handler are only cast into their fields; unbind just nulls them.
    target.themeTxt = finder.castView(finder.findRequiredView(source, R.id.themeTxt, "field 'themeTxt'"), R.id.themeTxt, "field 'themeTxt'");
    view = finder.findRequiredView(source, R.id.darkRadio, "field 'darkRadio' and method 'onDarkClick'");
    target.darkRadio = finder.castView(view, R.id.darkRadio, "field 'darkRadio'");
    unbinder.darkRadioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDarkClick();
      }
    });
    view = finder.findRequiredView(source, R.id.lightRadio, "field 'lightRadio' and method 'onLightClick'");
    target.lightRadio = finder.castView(view, R.id.lightRadio, "field 'lightRadio'");
    unbinder.lightRadioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLightClick();
      }
    });
    target.themeImg1 = finder.castView(finder.findRequiredView(source, R.id.themeImg1, "field 'themeImg1'"), R.id.themeImg1, "field 'themeImg1'");
    target.themeImg2 = finder.castView(finder.findRequiredView(source, R.id.themeImg2, "field 'themeImg2'"), R.id.themeImg2, "field 'themeImg2'");
    target.driveSwitch = finder.castView(finder.findRequiredView(source, R.id.driveSwitch, "field 'driveSwitch'"), R.id.driveSwitch, "field 'driveSwitch'");
    target.notificationSwitch = finder.castView(finder.findRequiredView(source, R.id.notificationSwitch, "field 'notificationSwitch'"), R.id.notificationSwitch, "field 'notificationSwitch'");
    target.scrollView = finder.castView(finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'"), R.id.scrollView, "field 'scrollView'");
    // languageLayout has a handler but no fragment field, so only its listener is wired and
    // remembered.
    view = finder.findRequiredView(source, R.id.languageLayout, "method 'onLanguageClick'");
    unbinder.languageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLanguageClick();
      }
    });
    return unbinder;
  }

  /**
   * Overridable factory, so a binder for a subclass can return an InnerUnbinder subclass that also
   * clears the subclass's bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * bind fills the view fields right after construction, and unbind expects all seven to be set.
   */
  protected static class InnerUnbinder<T extends SettingsFragment> implements Unbinder {
    private T target;

    View chooseThemeView;

    View updateLayoutView;

    View driveLayoutView;

    View notificationLayoutView;

    View darkRadioView;

    View lightRadioView;

    View languageLayoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A non-null target marks live bindings; it is nulled after the first call, so a second unbind
     * throws.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Removing each listener also drops its reference to the fragment; the matching fields are
     * then nulled.
     */
    protected void unbind(T target) {
      chooseThemeView.setOnClickListener(null);
      target.chooseTheme = null;

      updateLayoutView.setOnClickListener(null);
      target.updateLayout = null;

      driveLayoutView.setOnClickListener(null);
      target.driveLayout = null;

      notificationLayoutView.setOnClickListener(null);
      target.notificationLayout = null;

      target.themeTxt = null;

      darkRadioView.setOnClickListener(null);
      target.darkRadio = null;

      lightRadioView.setOnClickListener(null);
      target.lightRadio = null;

      target.themeImg1 = null;
      target.themeImg2 = null;
      target.driveSwitch = null;
      target.notificationSwitch = null;
      target.scrollView = null;

      languageLayoutView.setOnClickListener(null);
    }
  }
}
