package tr.gov.elbedor.namazvakti.apps;

/**
 * One of the other apps: its icon, name and the package it is opened or installed by.
 */
public class App {

    private int resId;
    private String name;
    private String packageName;

    public App(int resId, String name, String packageName) {
        this.resId = resId;
        this.name = name;
        this.packageName = packageName;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
