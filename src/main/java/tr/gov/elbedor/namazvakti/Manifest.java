package tr.gov.elbedor.namazvakti;

// Top-level manifest-related constants used by app code.
public final class Manifest {
    /**
     * Permission names scoped to this package, one constant per permission.
     */
    public static final class permission {
        public static final String C2D_MESSAGE ="tr.gov.elbedor.namazvakti.permission.C2D_MESSAGE";

        public static final String MAPS_RECEIVE= "tr.gov.elbedor.namazvakti.permission.MAPS_RECEIVE";
    }
}
