/*
 * Checks the service that sets ffirstreceivetime in the _q tables of tasks and task history. Each
 * row gets the earliest state change time for that id, read from t_tk_statechange for tasks and
 * t_tk_statechangehis for history. Rows in a quality sample library, rows already timed and rows
 * with no state change are left alone. upgrade asserts success, so the tests only read the times
 * back.
 */
package kd.ssc.task.upgradeservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;

import kd.bos.service.upgrade.IUpgradeService;
import kd.ssc.task.DbTestSupport;

import org.junit.jupiter.api.Test;

class TaskBillUpdateFirstReceiveTimeServiceImplTest extends DbTestSupport {

    private static void upgrade() {
        IUpgradeService service = new TaskBillUpdateFirstReceiveTimeServiceImpl();
        assertTrue(service.beforeExecuteSqlWithResult("1.0", "1", "ssc", "ssc_task.sql").isSuccess());
    }

    @Test
    void tasksOutsideTheSampleLibraryGetTheirEarliestStateChange() throws Exception {
        // Task 1 takes the earlier of its two changes, 2024-05-01 09:00, and ignores the January
        // row for id 1 in the history table. History row 2 likewise takes 2024-03-03 10:00 from
        // its own table only, not the April row in t_tk_statechange.
        sql("insert into t_tk_task (fid, fqualitysamplelibraryid) values (1, 0)",
                "insert into t_tk_task_q values (1, null)",
                "insert into t_tk_statechange values (1, '2024-05-02 10:00'), (1, '2024-05-01 09:00'), (2, '2024-04-01 08:00')",
                "insert into t_tk_taskhistory (fid, fqualitysamplelibraryid) values (2, 0)",
                "insert into t_tk_taskhistory_q values (2, null)",
                "insert into t_tk_statechangehis values (2, '2024-03-03 10:00'), (2, '2024-03-04 09:00'), (1, '2024-01-01 08:00')");

        upgrade();

        assertEquals(Timestamp.valueOf("2024-05-01 09:00:00"), value("select ffirstreceivetime from t_tk_task_q where fid = 1"));
        assertEquals(Timestamp.valueOf("2024-03-03 10:00:00"), value("select ffirstreceivetime from t_tk_taskhistory_q where fid = 2"));
    }

    @Test
    void sampledTimedAndUnchangedTasksAreLeftAlone() throws Exception {
        // Task 1 is in sample library 5, task 2 already has a time, and task 3 has no state
        // change, so all three keep their values.
        sql("insert into t_tk_task (fid, fqualitysamplelibraryid) values (1, 5), (2, 0), (3, 0)",
                "insert into t_tk_task_q values (1, null), (2, '2020-01-01 00:00'), (3, null)",
                "insert into t_tk_statechange values (1, '2024-05-01 09:00'), (2, '2024-05-01 09:00')");

        upgrade();

        assertNull(value("select ffirstreceivetime from t_tk_task_q where fid = 1"));
        assertEquals(Timestamp.valueOf("2020-01-01 00:00:00"), value("select ffirstreceivetime from t_tk_task_q where fid = 2"));
        assertNull(value("select ffirstreceivetime from t_tk_task_q where fid = 3"));
    }
}
