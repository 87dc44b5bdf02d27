/*
 * Runs the root-reset event plug-in against the ssc database. Each test builds the event's
 * variables JSON, calls handleEvent as the host does, and checks both the report and where the
 * pending reason rows now point. Before each test a preset row owned by organization 5 is inserted
 * and ssc.root.org.id is set to 777. The tests expect that row to move to 777 whenever a reset
 * payload is handled, whatever its views, but not when the payload has no reset part. The property
 * is cleared after each test.
 */
package kd.ssc.task.orgchange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.org.model.OrgChangeCheckReport;
import kd.ssc.task.DbTestSupport;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OrgRootChangeServicePluginTest extends DbTestSupport {

    /**
     * subscription_id becomes the event id 11 and changerecordid the change record id 22. %s takes
     * the synviews array.
     */
    private static final String RESET = "{\"subscription_id\":\"11\",\"base_orgchange_resetroot\":{\"changerecordid\":\"22\",\"synviews\":%s}}";
    /**
     * View 01 moving from root 100 to 200. The view-02 test shows that other views leave the old
     * root's rows alone.
     */
    private static final String VIEW_01 = "[{\"viewid\":\"01\",\"oldrootid\":100,\"newrootid\":200}]";

    @BeforeEach
    void rows() throws Exception {
        System.setProperty("ssc.root.org.id", "777");
        sql("insert into t_tk_pendingreason (fid, fnumber, fname, fcreateorgid, forgid, fctrlstrategy) values "
                + "(1950795026489448448, 'PR-00', 'preset', 5, 5, '5')");
    }

    @AfterEach
    void clearSetting() {
        System.clearProperty("ssc.root.org.id");
    }

    /**
     * Goes through handleEvent, the base class entry, rather than the protected method.
     */
    private static OrgChangeCheckReport handle(String variables) {
        KDBizEvent evt = new KDBizEvent();
        evt.setVariables(variables);
        return (OrgChangeCheckReport) new OrgRootChangeServicePlugin().handleEvent(evt);
    }

    private static Object org(long fid) throws Exception {
        // Gives createorg/org as one string, for example "200/200", using PostgreSQL's ||
        // operator. It gives null when no row has that fid.
        return value("select fcreateorgid || '/' || forgid from t_tk_pendingreason where fid = " + fid);
    }

    @Test
    void resetWarnsOfNonPrivateRowsAndMovesAllOfThemToTheNewRoot() throws Exception {
        // Row 1 is private (strategy 7) and row 2 is not; both belong to old root 100.
        sql("insert into t_tk_pendingreason (fid, fnumber, fname, fcreateorgid, forgid, fctrlstrategy) values "
                + "(1, 'PR-01', 'private', 100, 100, '7'), (2, 'PR-02', 'shared', 100, 100, '5')");

        OrgChangeCheckReport report = handle(String.format(RESET, VIEW_01));

        assertEquals(11L, report.getEventId());
        assertEquals(22L, report.getChangeRecordId());
        // Status is W because non-private row 2 yields exactly one detail, yet both rows move to
        // 200.
        assertEquals("W", report.getCheckStatus());
        assertEquals("存在根组织维护的非私有基础资料。", report.getCheckResult());
        assertEquals(1, report.getDetails().size());
        assertEquals("PR-02", report.getDetails().get(0).getNumber());
        assertEquals("shared", report.getDetails().get(0).getName());
        assertEquals("200/200", org(1));
        assertEquals("200/200", org(2));
        assertEquals("777/777", org(1950795026489448448L));
    }

    @Test
    void eventsWithoutVariablesOrResetParamsGetNoStatus() throws Exception {
        // Null variables give a report with no event id and no status.
        OrgChangeCheckReport none = handle(null);
        assertNull(none.getEventId());
        assertNull(none.getCheckStatus());

        // subscription_id may also be a JSON number. Without base_orgchange_resetroot no status is
        // set and the preset row stays at 5/5.
        OrgChangeCheckReport noReset = handle("{\"subscription_id\":11}");
        assertEquals(11L, noReset.getEventId());
        assertNull(noReset.getChangeRecordId());
        assertNull(noReset.getCheckStatus());
        assertEquals("5/5", org(1950795026489448448L));
    }

    @Test
    void emptySynViewsPass() {
        // An empty synviews array passes with status P.
        OrgChangeCheckReport report = handle(String.format(RESET, "[]"));

        assertEquals("P", report.getCheckStatus());
        assertEquals("通过", report.getCheckResult());
    }

    @Test
    void otherViewsGetNoStatusButThePresetRowIsStillUpdated() throws Exception {
        sql("insert into t_tk_pendingreason (fid, fnumber, fname, fcreateorgid, forgid, fctrlstrategy) values "
                + "(2, 'PR-02', 'shared', 100, 100, '5')");

        // With only view 02, the old root's row keeps 100/100 and the status stays null, yet the
        // preset row still moves to 777.
        OrgChangeCheckReport report = handle(String.format(RESET, "[{\"viewid\":\"02\",\"oldrootid\":100,\"newrootid\":200}]"));

        assertNull(report.getCheckStatus());
        assertEquals("100/100", org(2));
        assertEquals("777/777", org(1950795026489448448L));
    }

    @Test
    void onlyPrivateRowsOfTheOldRootPass() throws Exception {
        sql("insert into t_tk_pendingreason (fid, fnumber, fname, fcreateorgid, forgid, fctrlstrategy) values "
                + "(1, 'PR-01', 'private', 100, 100, '7')");

        OrgChangeCheckReport report = handle(String.format(RESET, VIEW_01));

        assertEquals("P", report.getCheckStatus());
        // When every moved row is private the report passes, and its details stay null rather than
        // an empty list.
        assertNull(report.getDetails());
        assertEquals("200/200", org(1));
    }

    @Test
    void aFailingCheckWarnsWithItsMessageAndThePresetRowIsStillUpdated() throws Exception {
        // The view lacks oldrootid, so the reset step fails. The failure comes back as a W report
        // carrying the exception's message instead of propagating, and the preset row still moves.
        OrgChangeCheckReport report = handle(String.format(RESET, "[{\"viewid\":\"01\",\"newrootid\":200}]"));

        assertEquals("W", report.getCheckStatus());
        assertTrue(report.getCheckResult().startsWith("重置根组织升级过程中出现失败，失败原因：Cannot invoke"), report.getCheckResult());
        assertEquals("777/777", org(1950795026489448448L));
    }
}
