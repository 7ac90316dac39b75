/*
 * Holds one reminder's trigger time in milliseconds, its title, message and sound URI; the field
 * names match the extras AlarmReceiver reads.
 */
package tr.gov.elbedor.namazvakti.reminder;

import java.io.Serializable;

public class AlarmModel implements Serializable
{
    /**
     * Not set by the constructor, so it stays 0 unless assigned.
     */
    public int id;
    public long triggerAtMillis;
    public String title;
    public String message;
    public String soundURI;

    public AlarmModel(long triggerAtMillis, String title, String message, String soundURI)
    {
        this.triggerAtMillis = triggerAtMillis;
        this.title = title;
        this.message = message;
        this.soundURI = soundURI;
    }
}
