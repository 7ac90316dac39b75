package tr.gov.elbedor.namazvakti.model;

import java.io.Serializable;

/**
 * This model represents a country at where user can select and ask prayer times.
 */
public class Country implements Serializable {

    /**
     * The name of the country.
     */
    private String Name;

    /**
     * The name of the country in English.
     */
    private String NameEN;

    /**
     * the Id of the country.
     */
    private int ID;

    /**
     * Gets the name of the country.
     *
     * @return the name
     */
    public String getName() {
        // Stays null until setName is called; the class has no constructor that fills it.
        return Name;
    }

    /**
     * Sets the name.
     *
     * @param name the new name
     */
    public void setName(String name) {
        this.Name = name;
    }

    /**
     * Gets the name in English.
     *
     * @return the nameEN
     */
    public String getNameEN() {
        return NameEN;
    }

    /**
     * Sets the name in English.
     *
     * @param nameEN the nameEN to set
     */
    public void setNameEN(String nameEN) {
        this.NameEN = nameEN;
    }

    /**
     * @return the iD
     */
    public int getID() {
        // Stays 0 until setID is called.
        return ID;
    }

    /**
     * @param iD the iD to set
     */
    public void setID(int iD) {
        ID = iD;
    }


}
