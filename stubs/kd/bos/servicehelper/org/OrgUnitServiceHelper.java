// Stand-in of the platform (kd.bos): organization services. The root organization comes from a setting.
package kd.bos.servicehelper.org;

public class OrgUnitServiceHelper {

    /** System property ssc.root.org.id, else environment SSC_ROOT_ORG_ID, else 100000. */
    public static long getRootOrgId() {
        return Long.parseLong(System.getProperty("ssc.root.org.id",
                System.getenv().getOrDefault("SSC_ROOT_ORG_ID", "100000")));
    }
}
