/*
 * Serializable holder of four strings, so lists of it can travel in Intent extras.
 */
package tr.gov.elbedor.namazvakti.praylisten;

import java.io.Serializable;

public class PrayListenModel implements Serializable {
    public String file;
    public String name;
    public String meaning;
    public String content;
}
