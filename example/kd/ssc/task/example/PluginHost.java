// The host's part, in one short example: it creates the plug-in named on the command line and calls it
// as the platform does, then prints what came back.
package kd.ssc.task.example;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.org.event.AbstractOrgChangeEventServicePlugin;
import kd.bos.org.model.OrgChangeCheckDetail;
import kd.bos.org.model.OrgChangeCheckReport;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

public class PluginHost {

    /**
     * args[0] must name a class with a public no-argument constructor. args[1], if given, is the
     * event's variables JSON and is only read for event plug-ins.
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("usage: PluginHost <plug-in class name> [event variables JSON]");
            return;
        }
        // Reflection failures, such as an unknown class or a missing no-argument constructor,
        // leave main as exceptions, which main declares.
        Object plugin = Class.forName(args[0]).getDeclaredConstructor().newInstance();
        // An upgrade service gets null for every argument except the route name ssc. Its before
        // and after steps are called in that order.
        if (plugin instanceof IUpgradeService) {
            IUpgradeService service = (IUpgradeService) plugin;
            print("beforeExecuteSqlWithResult", service.beforeExecuteSqlWithResult(null, null, "ssc", null));
            print("afterExecuteSqlWithResult", service.afterExecuteSqlWithResult(null, null, "ssc", null));
        } else {
            // Any class that is not an upgrade service is cast to the event plug-in base, so a
            // class that is neither throws ClassCastException there. With no second argument the
            // variables stay null.
            KDBizEvent evt = new KDBizEvent();
            evt.setVariables(args.length > 1 ? args[1] : null);
            OrgChangeCheckReport report = (OrgChangeCheckReport) ((AbstractOrgChangeEventServicePlugin) plugin).handleEvent(evt);
            System.out.println("event id: " + report.getEventId());
            System.out.println("change record id: " + report.getChangeRecordId());
            System.out.println("status: " + report.getCheckStatus());
            System.out.println("result: " + report.getCheckResult());
            // getDetails can be null, for instance when every moved row was private, as the
            // plug-in tests show, so the loop is guarded.
            if (report.getDetails() != null) {
                for (OrgChangeCheckDetail detail : report.getDetails()) {
                    System.out.println("detail: " + detail.getNumber() + " " + detail.getName());
                }
            }
        }
    }

    /**
     * Prints the three fields of one upgrade result under the name of the step that produced it.
     */
    private static void print(String step, UpgradeResult result) {
        System.out.println(step + ": success " + result.isSuccess());
        System.out.println("log: " + result.getLog());
        System.out.println("error info: " + result.getErrorInfo());
    }
}
