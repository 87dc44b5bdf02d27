// Stand-in of the platform (kd.bos): one line of an organization change check report.
package kd.bos.org.model;

public class OrgChangeCheckDetail {

    private String number;
    private String name;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
