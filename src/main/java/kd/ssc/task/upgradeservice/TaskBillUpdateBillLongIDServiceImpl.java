/*
 * Upgrade step that copies digit-only values of the text column fbillid into the numeric column
 * fbilllongid, first for t_tk_task and then for t_tk_taskhistory. Each table is handled by its own
 * method inside a new transaction. Rows still lacking a long id are streamed from a DataSet, and
 * parsable ones are buffered as (value, fid) pairs and written in batched updates of at most 1000
 * rows. beforeExecuteSqlWithResult reports success once both methods return; an exception from
 * either one propagates instead.
 */
package kd.ssc.task.upgradeservice;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

import org.apache.commons.lang3.StringUtils;

//将字符型fbillid中的数字值拷贝到长整型fbilllongid字段，非数字的数据不处理
public class TaskBillUpdateBillLongIDServiceImpl implements IUpgradeService {
    private static final Log log = LogFactory.getLog("TaskBillUpdateBillLongIDServiceImpl");
    /**
     * Query key prefix built from the class's toString plus the method name; both table methods
     * append the same _0 suffix.
     */
    String algoKey = this.getClass() + ".beforeExecuteSqlWithResult()";

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        //更新任务数据
        updatetask();
        //更新任务历史数据
        updatetaskhistory();
        UpgradeResult upgradeResult = new UpgradeResult();
        upgradeResult.setSuccess(true);
        return upgradeResult;
    }

    private void updatetask() {
        // Only rows whose long id is still null or 0 and whose bill id is neither null nor a
        // single space are read, so a rerun skips rows already filled.
        String QUERY_SQL0 = "select tk.fid,tk.fbillid from t_tk_task tk where (tk.fbilllongid is null or tk.fbilllongid = 0) and tk.fbillid is not null and fbillid != ' '";
        String UPDATE_SQL_0 = "update t_tk_task set fbilllongid = ? where fid = ?";

        try (TXHandle txHandle = TX.requiresNew("ssc.task." + getClass().getName() + "#1");
             DataSet dSet0 = DB.queryDataSet(algoKey + "_0", DBRoute.of("ssc"), QUERY_SQL0);) {

            List<Object[]> extraParams = new ArrayList<>(1000);
            for (Row row : dSet0) {
                Long fid = row.getLong("fid");
                String fbillid = row.getString("fbillid");

                // StringUtils.isNumeric accepts digits only, so values such as "-5" or "12.0" are
                // left untouched without a log entry.
                if (StringUtils.isNumeric(fbillid)) {
                    // Digit strings beyond the long range, e.g. a 20-digit id, throw here and are
                    // logged and skipped instead of stopping the upgrade.
                    try {
                        long fbilllongid = Long.parseLong(fbillid);
                        extraParams.add(new Object[]{fbilllongid, fid});
                    } catch (NumberFormatException nfe) {
                        log.error(String.format("id=%1s,billid=%2s can not change to bigint type in t_tk_task", fid, fbillid));
                    }
                }

                // Flushing at 1000 pairs bounds memory; 2500 eligible rows give batches of 1000,
                // 1000 and a final 500 below.
                if (extraParams.size() >= 1000) {
                    DB.executeBatch(DBRoute.of("ssc"), UPDATE_SQL_0, extraParams);
                    extraParams.clear();
                }
            }

            // Writes the remainder left after the last full batch, and skips the call when nothing
            // was collected.
            if (extraParams.size() > 0) {
                DB.executeBatch(DBRoute.of("ssc"), UPDATE_SQL_0, extraParams);
            }

        }
    }

    /**
     * Same conversion for t_tk_taskhistory, under a separate new transaction named #2 so the two
     * tables are handled independently.
     */
    private void updatetaskhistory() {

        String QUERY_SQL0 = "select tk.fid,tk.fbillid from t_tk_taskhistory tk where (tk.fbilllongid is null or tk.fbilllongid = 0) and tk.fbillid is not null and fbillid != ' '";
        String UPDATE_SQL_0 = "update t_tk_taskhistory set fbilllongid = ? where fid = ?";

        try (TXHandle txHandle = TX.requiresNew("ssc.task." + getClass().getName() + "#2");
             DataSet dSet0 = DB.queryDataSet(algoKey + "_0", DBRoute.of("ssc"), QUERY_SQL0);) {

            List<Object[]> extraParams = new ArrayList<>(1000);
            for (Row row : dSet0) {
                Long fid = row.getLong("fid");
                String fbillid = row.getString("fbillid");

                if (StringUtils.isNumeric(fbillid)) {
                    try {
                        long fbilllongid = Long.parseLong(fbillid);
                        extraParams.add(new Object[]{fbilllongid, fid});
                    } catch (NumberFormatException nfe) {
                        log.error(String.format("id=%1s,billid=%2s can not change to bigint type in t_tk_taskhistory", fid, fbillid));
                    }
                }

                if (extraParams.size() >= 1000) {
                    DB.executeBatch(DBRoute.of("ssc"), UPDATE_SQL_0, extraParams);
                    extraParams.clear();
                }
            }

            if (extraParams.size() > 0) {
                DB.executeBatch(DBRoute.of("ssc"), UPDATE_SQL_0, extraParams);
            }

        }

    }
}
