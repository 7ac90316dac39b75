package tr.gov.elbedor.namazvakti.model;

import android.app.Fragment;

/**
 * A home shortcut. It opens its target fragment, or, when that is null, the app of its package.
 */
public class ShortCut {

    private int id;
    private String title;
    private int imageResId;
    private Fragment targetFragment;
    private String packageName;

    public ShortCut(int id, String title, int imageResId, Fragment targetFragment, String packageName) {
        this.id = id;
        this.title = title;
        this.imageResId = imageResId;
        this.targetFragment = targetFragment;
        this.packageName = packageName;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getImageResId() {
        return imageResId;
    }

    public Fragment getTargetFragment() {
        return targetFragment;
    }

    public String getPackageName() {
        return packageName;
    }
}
