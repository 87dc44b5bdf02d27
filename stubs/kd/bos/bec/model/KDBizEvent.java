// Stand-in of the platform (kd.bos): a business event as the host hands it to a plug-in.
package kd.bos.bec.model;

public class KDBizEvent {

    private String variables;

    /** The event's variables as a JSON string. */
    public String getVariables() {
        return variables;
    }

    /** Set by the host before it hands the event on. */
    public void setVariables(String variables) {
        this.variables = variables;
    }
}
