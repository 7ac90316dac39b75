package tr.gov.elbedor.namazvakti.model;

import java.io.Serializable;

/**
 * The Class City.
 */
public class City implements Serializable {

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
     * The Country's iD.
     */
    private int cID;

    /**
     * Gets the code.
     *
     * @return the code
     */
    public int getCode() {
        // Code and ID are separate values; both stay 0 until set.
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

    /**
     * @param cID the cID to set
     */
    public void setCountrID(Integer cID) {
        // The Integer argument is unboxed into an int, so passing null throws
        // NullPointerException.
        this.cID = cID;
    }

    /**
     * @return the cID
     */
    public int getCountrID() {
        // Returns 0 when the country id was never set.
        return cID;
    }


}
