/*
 * Checks the service that, before the SQL script, copies the text bill id into the numeric
 * fbilllongid column of tasks and task history. upgrade asserts success itself, so each test only
 * checks the columns afterwards.
 */
package kd.ssc.task.upgradeservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.bos.service.upgrade.IUpgradeService;
import kd.ssc.task.DbTestSupport;

import org.junit.jupiter.api.Test;

class TaskBillUpdateBillLongIDServiceImplTest extends DbTestSupport {

    private static void upgrade() {
        IUpgradeService service = new TaskBillUpdateBillLongIDServiceImpl();
        assertTrue(service.beforeExecuteSqlWithResult("1.0", "1", "ssc", "ssc_task.sql").isSuccess());
    }

    @Test
    void numericBillIdsAreCopiedOnTasksAndHistory() throws Exception {
        // History row 2 starts with fbilllongid 0 and is still filled, as is task 1, which has no
        // value set.
        sql("insert into t_tk_task (fid, fbillid) values (1, '123')",
                "insert into t_tk_taskhistory (fid, fbillid, fbilllongid) values (2, '456', 0)");

        upgrade();

        assertEquals(123L, value("select fbilllongid from t_tk_task where fid = 1"));
        assertEquals(456L, value("select fbilllongid from t_tk_taskhistory where fid = 2"));
    }

    @Test
    void nonNumericOutOfRangeAndConvertedRowsAreLeftAlone() throws Exception {
        // Row 1 is not numeric, row 2 is negative, row 3 exceeds the long range, and row 4 already
        // holds 9 rather than 123. None of them changes.
        sql("insert into t_tk_task (fid, fbillid, fbilllongid) values (1, '12a', null), (2, '-5', null),"
                + " (3, '99999999999999999999', null), (4, '123', 9)");

        upgrade();

        assertNull(value("select fbilllongid from t_tk_task where fid = 1"));
        assertNull(value("select fbilllongid from t_tk_task where fid = 2"));
        assertNull(value("select fbilllongid from t_tk_task where fid = 3"));
        assertEquals(9L, value("select fbilllongid from t_tk_task where fid = 4"));
    }

    @Test
    void moreThanOneBatchOfRowsIsAllWritten() throws Exception {
        // 2345 history rows whose bill ids are fid*10, so one count checks that every row was
        // written, however the rows are batched.
        sql("insert into t_tk_taskhistory (fid, fbillid) select i, (i * 10)::varchar from generate_series(1, 2345) i");

        upgrade();

        assertEquals(2345L, value("select count(*) from t_tk_taskhistory where fbilllongid = fid * 10"));
    }
}
