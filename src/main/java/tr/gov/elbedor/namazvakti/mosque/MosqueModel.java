/*
 * Serializable record for one mosque, passed between fragments in bundles; toString returns only
 * the name, so a string conversion shows just that.
 */
package tr.gov.elbedor.namazvakti.mosque;

import java.io.Serializable;

public class MosqueModel implements Serializable {

    public String name;
    public int id;
    public String address;
    public double lat;
    public double lng;
    public double distance;
    public double x;
    public double y;
    public double touchTop;
    public double touchLeft;
    public double touchRight;
    public double touchBottom;

    @Override
    public String toString() {
        return name;
    }
}
