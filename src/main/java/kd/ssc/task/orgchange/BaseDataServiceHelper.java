/*
 * Re-homes pending reasons when the root organization is reset. One parameterized query reads
 * every row created by the old root, and a batch update then points both the creating and the
 * owning organization of those rows at the new root. The non-private rows come back as report
 * details for the caller to warn about.
 */
package kd.ssc.task.orgchange;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.org.model.OrgChangeCheckDetail;

/**
 * @description:重置根组织时升级组织维护的基础资料。
 */
public class BaseDataServiceHelper {

    /**
     * Moves the pending reasons created by the old root to the new root and returns one detail for
     * each moved row that is not private.
     */
    public List<OrgChangeCheckDetail> changeRootOrgBdUp(long oldRootId, long newRootId) {
        // 原根组织创建的暂挂原因
        SqlBuilder query = new SqlBuilder();
        // The old root id is bound as a parameter rather than pasted into the SQL text.
        query.append("select fid,fnumber,fname,fctrlstrategy from t_tk_pendingreason where fcreateorgid = ?", new Object[]{oldRootId});
        String UPDATE_SQL = "update t_tk_pendingreason set fcreateorgid = ?, forgid = ? where fid = ?";

        List<Object[]> params = new ArrayList<>();
        List<OrgChangeCheckDetail> checkDetails = new ArrayList<>();
        try (DataSet dataSet = DB.queryDataSet("kd.ssc.task.orgchange.BaseDataServiceHelper.changeRootOrgBdUp", DBRoute.of("ssc"), query)) {
            for (Row row : dataSet) {
                // Every row is queued for the update, private ones included; only the detail list
                // is filtered.
                params.add(new Object[]{newRootId, newRootId, row.getLong("fid")});
                // 控制策略7为私有，非私有的基础资料需要提示
                if (!"7".equals(row.getString("fctrlstrategy"))) {
                    OrgChangeCheckDetail checkDetail = new OrgChangeCheckDetail();
                    checkDetail.setNumber(row.getString("fnumber"));
                    checkDetail.setName(row.getString("fname"));
                    checkDetails.add(checkDetail);
                }
            }
        }

        // 改为新根组织创建和维护
        if (!params.isEmpty()) {
            DB.executeBatch(DBRoute.of("ssc"), UPDATE_SQL, params);
        }
        // Never null; the list is empty when no non-private row was found.
        return checkDetails;
    }
}
