/*
 * Upgrade step that gives tasks outside the quality sample library a missing first-receive time,
 * using the earliest state change time of the same task. It runs first for t_tk_task and then for
 * t_tk_taskhistory with its own _q and state change history tables. Each method runs three plain
 * queries and combines them in memory with DataSet joins and a grouped minimum. It then writes all
 * results in one batch inside a new transaction, and beforeExecuteSqlWithResult reports success
 * once both methods return.
 */
package kd.ssc.task.upgradeservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

//对未进入质量抽检库且ffirstreceivetime为空的任务，使用状态变更时间的最小值为ffirstreceivetime赋值
public class TaskBillUpdateFirstReceiveTimeServiceImpl implements IUpgradeService {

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

        String QUERY_SQL0 = "select tk.fid from t_tk_task tk where tk.fqualitysamplelibraryid=0";
        String QUERY_SQL1 = "select tkq.fid from t_tk_task_q tkq where ffirstreceivetime is null";
        // The whole state change table is read; the per-job minimum is computed afterwards by
        // groupBy rather than in SQL.
        String QUERY_SQL2 = "select sc.fchangetime,sc.fjobid from t_tk_statechange sc";
        String UPDATE_SQL_0 = "update t_tk_task_q set ffirstreceivetime = ? where fid = ?";

        // Task ids with library id 0 are inner-joined with _q ids whose first-receive time is
        // null, then joined on fid = fjobid with each job's minimum change time; e.g. task 7 with
        // changes at 08:30 and 09:00 gets 08:30, while a task with no state change rows drops out
        // and stays null.
        try (TXHandle txHandle = TX.requiresNew("ssc.task." + getClass().getName() + "#1");
             DataSet dSet0 = DB.queryDataSet(algoKey + "_0", DBRoute.of("ssc"), QUERY_SQL0);
             DataSet dSet1 = DB.queryDataSet(algoKey + "_1", DBRoute.of("ssc"), QUERY_SQL1);
             DataSet dSet2 = DB.queryDataSet(algoKey + "_2", DBRoute.of("ssc"), QUERY_SQL2);

             DataSet innerjoinDataSet = dSet0.join(dSet1).on("fid", "fid").select(new String[]{"fid"}).finish();
             DataSet dataSet2Min = dSet2.groupBy(new String[]{"fjobid"}).min("fchangetime").finish();
             DataSet innerjoinDataSet01 = innerjoinDataSet.join(dataSet2Min).on("fid", "fjobid").select(new String[]{"fid"}, new String[]{"fchangetime"}).finish();
        ) {

            // All matches are held in one list and written by a single executeBatch, with no size
            // limit.
            List<Object[]> extraParams = new ArrayList<>(10);
            for (Row row : innerjoinDataSet01) {
                Long fid = row.getLong("fid");
                Date fchangetime = row.getDate("fchangetime");
                // Order matches the update's placeholders: change time first, then fid.
                extraParams.add(new Object[]{fchangetime, fid});
            }

            // Skips the database call when no task qualifies.
            if (extraParams.size() > 0) {
                DB.executeBatch(DBRoute.of("ssc"), UPDATE_SQL_0, extraParams);
            }

        }
    }

    /**
     * Same steps on the history tables, in a separate new transaction named #2.
     */
    private void updatetaskhistory() {

        String QUERY_SQL0 = "select tk.fid from t_tk_taskhistory tk where tk.fqualitysamplelibraryid=0";
        String QUERY_SQL1 = "select tkq.fid from t_tk_taskhistory_q tkq where ffirstreceivetime is null";
        String QUERY_SQL2 = "select sc.fchangetime,sc.fjobid from t_tk_statechangehis sc";
        String UPDATE_SQL_0 = "update t_tk_taskhistory_q set ffirstreceivetime = ? where fid = ?";

        try (TXHandle txHandle = TX.requiresNew("ssc.task." + getClass().getName() + "#2");
             DataSet dSet0 = DB.queryDataSet(algoKey + "_0", DBRoute.of("ssc"), QUERY_SQL0);
             DataSet dSet1 = DB.queryDataSet(algoKey + "_1", DBRoute.of("ssc"), QUERY_SQL1);
             DataSet dSet2 = DB.queryDataSet(algoKey + "_2", DBRoute.of("ssc"), QUERY_SQL2);

             DataSet innerjoinDataSet = dSet0.join(dSet1).on("fid", "fid").select(new String[]{"fid"}).finish();
             DataSet dataSet2Min = dSet2.groupBy(new String[]{"fjobid"}).min("fchangetime").finish();
             DataSet innerjoinDataSet01 = innerjoinDataSet.join(dataSet2Min).on("fid", "fjobid").select(new String[]{"fid"}, new String[]{"fchangetime"}).finish();
        ) {

            List<Object[]> extraParams = new ArrayList<>(10);
            for (Row row : innerjoinDataSet01) {
                Long fid = row.getLong("fid");
                Date fchangetime = row.getDate("fchangetime");
                extraParams.add(new Object[]{fchangetime, fid});
            }

            if (extraParams.size() > 0) {
                DB.executeBatch(DBRoute.of("ssc"), UPDATE_SQL_0, extraParams);
            }

        }
    }
}
