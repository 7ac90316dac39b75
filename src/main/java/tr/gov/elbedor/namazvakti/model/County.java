package tr.gov.elbedor.namazvakti.model;

import java.io.Serializable;

/**
 * This model holds the value of the counties which user can choose.
 */
public class County implements Serializable {

    /**
     * The code.
     */
    private int Code;

    /**
     * The name.
     */
    private String Name;

    /**
     * The name in English.
     */
    private String NameEN;

    /**
     * the Id.
     */
    private int ID;

    /**
     * Gets the code.
     *
     * @return the code
     */
    public int getCode() {
        // Code and ID are stored separately and both default to 0.
        return Code;
    }

    /**
     * Sets the code.
     *
     * @param code the new code
     */
    public void setCode(int code) {
        this.Code = code;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        // Name and NameEN are held independently, and either may be null.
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
        return ID;
    }

    /**
     * @param iD the iD to set
     */
    public void setID(int iD) {
        ID = iD;
    }


}
