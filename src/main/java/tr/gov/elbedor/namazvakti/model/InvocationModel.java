/*
 * Holds an id with pray and cite strings; the empty constructor leaves them zero and null.
 */
package tr.gov.elbedor.namazvakti.model;

public class InvocationModel {

    public String pray;
    public String cite;
    public int id;

    public InvocationModel(){

    }

    public InvocationModel(int id, String pray, String cite) {
        this.id = id;
        this.pray = pray;
        this.cite = cite;
    }

}
