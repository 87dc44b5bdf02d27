/*
 * Turns a root-organization reset event into a check report. returnCheckReport parses the event's
 * variables JSON and copies the subscription id and change record id onto the report. It stops
 * early when the variables or the base_orgchange_resetroot block are absent. With no sync views
 * the report passes at once; otherwise doReturnCheckReport takes the old and new root ids from
 * view 01 or 15, asks BaseDataServiceHelper for check details and sets status P or W.
 * updatePendingReasonData then points one fixed t_tk_pendingreason row at the current root org; a
 * failed check becomes a W report, while a failed update is only logged.
 */
package kd.ssc.task.orgchange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.event.AbstractOrgChangeEventServicePlugin;
import kd.bos.org.model.OrgChangeCheckDetail;
import kd.bos.org.model.OrgChangeCheckReport;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/**
 * @description:根组织变更扩展服务实现的service。
 */
public class OrgRootChangeServicePlugin extends AbstractOrgChangeEventServicePlugin {

    private static final Log log= LogFactory.getLog(OrgRootChangeServicePlugin.class);

    @Override
    protected OrgChangeCheckReport handleEventAndReturnCheckReport(KDBizEvent evt) {
        // 根组织变更事件，返回检查报告。
        return returnCheckReport(evt);
    }

    /**
     * Early returns leave status and result unset, so a caller gets an empty report when the event
     * carries no usable variables.
     */
    public OrgChangeCheckReport returnCheckReport(KDBizEvent evt) {
        log.info("returnCheckReport start");
        OrgChangeCheckReport orgChangeCheckReport = new OrgChangeCheckReport();

        String variableStr = evt.getVariables();
        JSONObject variables = SerializationUtils.fromJsonString(variableStr, JSONObject.class);
        if (variables == null) {
            log.info("returnCheckReport end");
            return orgChangeCheckReport;
        }
        log.info("returnCheckReport variables = {}", variables.toJSONString());
        final Object subscriptionId = variables.get("subscription_id");// 订阅事件ID
        // The subscription id is optional; when present it goes through toString and Long.valueOf,
        // so it must be a decimal number, e.g. "123" gives 123L.
        if(Objects.nonNull(subscriptionId)) {
            orgChangeCheckReport.setEventId(Long.valueOf(subscriptionId.toString()));
        }

        JSONObject operationParams = variables.getJSONObject("base_orgchange_resetroot");
        if (operationParams == null) {
            log.info("returnCheckReport end");
            return orgChangeCheckReport;
        }
        String changeRecordId = operationParams.getString("changerecordid");    // 重置根组织记录

        // Unlike the subscription id, changerecordid is not null-checked before conversion, so the
        // reset block must carry a numeric record id.
        orgChangeCheckReport.setChangeRecordId(Long.valueOf(changeRecordId));           // 重置根组织记录id

        JSONArray synViewArray = operationParams.getJSONArray("synviews");  // 同步结果

        // A missing or empty synviews array passes straight away and skips both the base data
        // check and the pending reason update.
        if(CollectionUtils.isEmpty(synViewArray)) {
            orgChangeCheckReport.setCheckStatus("P");
            orgChangeCheckReport.setCheckResult(ResManager.loadKDString("通过",
                            "OrgRootChangeServicePlugin_1",
                            "ssc-task-upgradeservice", new Object[0]));
        } else {
            // Any exception from the check is caught and reported as status W with its message, so
            // the event still gets a report.
            try {
                doReturnCheckReport(orgChangeCheckReport,synViewArray);
            } catch (Exception e) {
                log.error("重置根组织升级过程中出现失败。", e);
                String result = ResManager.loadKDString(
                        "重置根组织升级过程中出现失败，失败原因：%s", "OrgRootChangeServicePlugin_2",
                        "ssc-task-upgradeservice", new Object[]{e.getMessage()});
                orgChangeCheckReport.setCheckStatus("W");
                orgChangeCheckReport.setCheckResult(result);
            }
            // Runs after the check whatever its outcome, in its own try so a database failure here
            // cannot change the report already built.
            try {
                updatePendingReasonData();
            } catch (Exception e) {
                log.error("更新暂挂原因数据过程中出现失败。", e);
            }
        }
        log.info("returnCheckReport end");
        return orgChangeCheckReport;
    }

    /**
     * Only the first entry whose viewid is 01 or 15 is used, e.g. [{viewid 02}, {viewid 15,
     * oldrootid 100, newrootid 200}] yields 100 and 200; later matches are ignored.
     */
    private void doReturnCheckReport(OrgChangeCheckReport orgChangeCheckReport,JSONArray synViewArray) {
        long oldRootId = 0L;
        long newRootId = 0L;
        // 取视图01或15的新旧根组织
        for (int i = 0; i < synViewArray.size(); i++) {
            JSONObject jsonObject = synViewArray.getJSONObject(i);
            String viewId = jsonObject.getString("viewid");
            if ("01".equals(viewId) || "15".equals(viewId)) {
                oldRootId = jsonObject.getLong("oldrootid");
                newRootId = jsonObject.getLong("newrootid");
                break;
            }
        }
        // Zero marks an id as not found, so when no matching view exists or either id is 0 the
        // report is left without status or result.
        if(oldRootId != 0L && newRootId != 0L) {
            BaseDataServiceHelper baseDataServiceHelper = new BaseDataServiceHelper();
            List<OrgChangeCheckDetail> checkDetails = baseDataServiceHelper.changeRootOrgBdUp(oldRootId,newRootId);
            // An empty details list means no findings and the report passes; any detail makes it a
            // warning with the details attached.
            if (CollectionUtils.isEmpty(checkDetails)) {
                orgChangeCheckReport.setCheckStatus("P");
                orgChangeCheckReport.setCheckResult(ResManager.loadKDString("通过",
                                "OrgRootChangeServicePlugin_1",
                        "ssc-task-upgradeservice", new Object[0]));
            } else {
                orgChangeCheckReport.setCheckStatus("W");
                orgChangeCheckReport.setCheckResult(ResManager.loadKDString("存在根组织维护的非私有基础资料。",
                        "OrgRootChangeServicePlugin_3",
                        "ssc-task-upgradeservice", new Object[0]));
                orgChangeCheckReport.setDetails(checkDetails);
            }
        }
    }

    /**
     * 更新暂挂原因数据
     */
    private void updatePendingReasonData() {
        final String UPDATE_SQL = "UPDATE t_tk_pendingreason SET FCREATEORGID = ?, FORGID = ? WHERE FID = 1950795026489448448";
        List<Object[]> params = new ArrayList<>(2);
        // Both the creator org and the org column of the single row with that FID are set to the
        // current root org id, sent as a one-row batch on the ssc route.
        long rootOrgId = OrgUnitServiceHelper.getRootOrgId();
        params.add(new Object[]{rootOrgId, rootOrgId});
        DB.executeBatch(DBRoute.of("ssc"), UPDATE_SQL, params);
    }

}
