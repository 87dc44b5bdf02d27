/*
 * Checks the multilingual upgrade service that runs after the SQL script. It fills main-table text
 * fields that are empty or blank from the zh_CN row of the matching _l table. Tests insert main
 * and _l rows, call afterExecuteSqlWithResult, and read the fields back. One test drops a table to
 * force a failed repair and checks the error report.
 */
package kd.ssc.task.upgradeservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.ssc.task.DbTestSupport;

import org.junit.jupiter.api.Test;

class MultilingualFieldUpgradeServiceImplTest extends DbTestSupport {

    private static UpgradeResult upgrade() {
        IUpgradeService service = new MultilingualFieldUpgradeServiceImpl();
        // Version, script and file are sample values; the route ssc points the service at the test
        // database.
        return service.afterExecuteSqlWithResult("1.0", "1", "ssc", "ssc_task.sql");
    }

    @Test
    void blankMainValuesAreFilledFromTheDefaultLocale() throws Exception {
        // Both '' and ' ' count as blank. The similar-question table keys on fentryid and fills
        // fsimilarques.
        sql("insert into t_tk_checkpoint values (1, ''), (2, ' ')",
                "insert into t_tk_checkpoint_l values (11, 1, 'zh_CN', 'Check A'), (12, 2, 'zh_CN', 'Check B')",
                "insert into t_tk_scs_simques values (3, ' ')",
                "insert into t_tk_scs_simques_l values (13, 3, 'zh_CN', 'Similar C')");

        UpgradeResult result = upgrade();

        assertTrue(result.isSuccess());
        assertEquals("多语言字段数据升级完成。", result.getLog());
        assertEquals("Check A", value("select fname from t_tk_checkpoint where fid = 1"));
        assertEquals("Check B", value("select fname from t_tk_checkpoint where fid = 2"));
        assertEquals("Similar C", value("select fsimilarques from t_tk_scs_simques where fentryid = 3"));
    }

    @Test
    void filledAndNullMainValuesOtherLocalesAndBlankTextsAreLeftAlone() throws Exception {
        // Row 1 keeps its filled name, and its blank explanation stays because the zh_CN text is
        // blank too. Row 2's null name is not filled, though its '' explanation is. Row 3 has only
        // an en_US row, so nothing changes.
        sql("insert into t_tk_tasklevel values (1, 'Kept', ' '), (2, null, ''), (3, ' ', ' ')",
                "insert into t_tk_tasklevel_l values (11, 1, 'zh_CN', 'New', ' '), (12, 2, 'zh_CN', 'New', 'New'),"
                        + " (13, 3, 'en_US', 'English', 'English')");

        assertTrue(upgrade().isSuccess());

        assertEquals("Kept", value("select fname from t_tk_tasklevel where fid = 1"));
        assertEquals(" ", value("select fexplanation from t_tk_tasklevel where fid = 1"));
        assertNull(value("select fname from t_tk_tasklevel where fid = 2"));
        assertEquals("New", value("select fexplanation from t_tk_tasklevel where fid = 2"));
        assertEquals(" ", value("select fname from t_tk_tasklevel where fid = 3"));
        assertEquals(" ", value("select fexplanation from t_tk_tasklevel where fid = 3"));
    }

    @Test
    void aFailingRepairReportsFailureWithTheStackTrace() throws Exception {
        // Dropping the _l table used by the task bill import repair makes that step throw. The
        // test expects a failed result whose errorInfo holds a stack trace naming
        // repairTaskBillImptData.
        sql("drop table t_tk_taskbill4impt_l");
        try {
            UpgradeResult result = upgrade();

            assertFalse(result.isSuccess());
            assertEquals("多语言字段数据升级失败。", result.getLog());
            assertTrue(result.getErrorInfo().contains("t_tk_taskbill4impt_l"), result.getErrorInfo());
            assertTrue(result.getErrorInfo().contains("at kd.ssc.task.upgradeservice.MultilingualFieldUpgradeServiceImpl.repairTaskBillImptData"));
        } finally {
            // Recreates the dropped table for later tests; the finally block runs even when an
            // assertion fails.
            loadSchema();
        }
    }
}
