/*
 * Fills blank text columns in the task tables of the ssc database with the text stored for the
 * default locale in their matching `_l` tables. afterExecuteSqlWithResult reads the default locale
 * id once. It passes that id to 48 repair methods in a fixed order, then reports the outcome in an
 * UpgradeResult. Each repair method selects main-table rows whose column is '' or a single space
 * and whose `_l` row for that locale holds non-blank text. It collects (text, key) pairs, closes
 * the dataset and runs one batch update that writes each text back by its key. All but
 * repairBilliMageNameData do this inside their own TX.requiresNew handle, and the first exception
 * from any of them ends the whole run.
 */
package kd.ssc.task.upgradeservice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.mulilang.GLDataServiceHelper;
import kd.bos.util.ExceptionUtils;

/**
 * Declares no fields, so the repair methods share nothing but the locale id argument. Each repair
 * reads and writes only its own table and column, which lets any one of them run, or be rerun,
 * independently of the others.
 */
public class MultilingualFieldUpgradeServiceImpl implements IUpgradeService {
   /**
    * Returns an UpgradeResult. It is marked successful with the log text loaded under key
    * MultilingualFieldUpgradeServiceImpl_0 only when every repair returns normally. Otherwise it
    * is marked failed, with the log text under key MultilingualFieldUpgradeServiceImpl_1 and the
    * stack trace of the exception as error info.
    */
   @Override
   public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
      UpgradeResult result = new UpgradeResult();

      try {
         // The locale id is looked up once so that every repair compares against the same locale.
         // If this lookup throws, no repair runs and the result reports failure.
         String currecntLocalId = GLDataServiceHelper.getDefaultLocaleId();
         // Several tables are repaired more than once: t_tk_tasklevel, T_tk_billimagemap,
         // t_tk_creditarg, t_tk_sla_serbill, t_tk_scs_area, t_tk_scs_detail,
         // t_tk_approve_algorithm, t_tk_appvopinion and t_tk_satisfiedquestion. Each of those
         // calls fills a different column, so reordering them does not change what is written. A
         // throw stops the chain, and the repairs that already ran are not revisited here.
         this.repairCheckPointData(currecntLocalId);
         this.repairDisruleData(currecntLocalId);
         this.repairMainBillData(currecntLocalId);
         this.repairTaskLevelNameData(currecntLocalId);
         this.repairTaskLevelExplanationData(currecntLocalId);
         this.repairTaskTypeData(currecntLocalId);
         this.repairUserGroupData(currecntLocalId);
         this.repairWithDrawalData(currecntLocalId);
         this.repairBilliMageNameData(currecntLocalId);
         this.repairBilliMageDescData(currecntLocalId);
         this.repairCreditArgData(currecntLocalId);
         this.repairCreditArgExplanData(currecntLocalId);
         this.repairTaskSubjectData(currecntLocalId);
         this.repairUnQualifiedData(currecntLocalId);
         this.repairCtraDetailsData(currecntLocalId);
         this.repairSerBillNameData(currecntLocalId);
         this.repairSerBillContractNameData(currecntLocalId);
         this.repairSerContractData(currecntLocalId);
         this.repairIndicatorsGroupData(currecntLocalId);
         this.repairAreaData(currecntLocalId);
         this.repairAreaDescData(currecntLocalId);
         this.repairDetailNameData(currecntLocalId);
         this.repairDetailKeyWordData(currecntLocalId);
         this.repairDetailAnswerData(currecntLocalId);
         this.repairDetailLinkData(currecntLocalId);
         this.repairDetailQuestionData(currecntLocalId);
         this.repairDetailSimilarquesData(currecntLocalId);
         this.repairLeadWordData(currecntLocalId);
         this.repairLeadNameData(currecntLocalId);
         this.repairExtCaseData(currecntLocalId);
         this.repairCreditBoardData(currecntLocalId);
         this.repairAlgorithmNameData(currecntLocalId);
         this.repairAlgorithmDescData(currecntLocalId);
         this.repairAppvopinionNameData(currecntLocalId);
         this.repairAppvopinionFullNameData(currecntLocalId);
         this.repairAppvopinionOpinionData(currecntLocalId);
         this.repairBillClassifyData(currecntLocalId);
         this.repairBizTypeData(currecntLocalId);
         this.repairCreditQualityData(currecntLocalId);
         this.repairCreditWithdrawalData(currecntLocalId);
         this.repairPartaskflowData(currecntLocalId);
         this.repairPendingReasonData(currecntLocalId);
         this.repairQualityChecksData(currecntLocalId);
         this.repairSatisFiedNameData(currecntLocalId);
         this.repairSatisFiedData(currecntLocalId);
         this.repairRescanReasonData(currecntLocalId);
         this.repairSmartChecksData(currecntLocalId);
         this.repairTaskBillImptData(currecntLocalId);
         // Reached only after the last repair, repairTaskBillImptData, has returned without
         // throwing.
         result.setSuccess(true);
         result.setLog(ResManager.loadKDString("多语言字段数据升级完成。", "MultilingualFieldUpgradeServiceImpl_0", "ssc-task-upgradeservice", new Object[0]));
      } catch (Exception e) {
         // Only Exception and its subclasses are caught here, so an Error thrown by a repair
         // leaves this method instead of producing a failed result.
         result.setSuccess(false);
         result.setLog(ResManager.loadKDString("多语言字段数据升级失败。", "MultilingualFieldUpgradeServiceImpl_1", "ssc-task-upgradeservice", new Object[0]));
         result.setErrorInfo(ExceptionUtils.getExceptionStackTraceMessage(e));
      }

      // Whichever branch ran, the caller gets the result object rather than the exception.
      return result;
   }

   /**
    * Copies the default-locale name from t_tk_checkpoint_l into t_tk_checkpoint.fname where the
    * main name is blank, joining on fid. Example: main row fid 1001 has fname ' ', and its
    * localized row (1001, locale id, 'Check A') yields the pair {'Check A', 1001}. The batch then
    * sets fname = 'Check A' where fid = 1001.
    */
   private void repairCheckPointData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Blank means exactly '' or one space on the main side, and the localized side must be
      // neither. Under SQL comparison rules a NULL on either side makes the condition unknown. So
      // a NULL main name is never filled and a NULL localized name is never copied.
      query.append("select a.fid,b.fname from t_tk_checkpoint a inner join t_tk_checkpoint_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      // The locale id is bound as a parameter and limits the join to the one locale. Without this
      // condition, rows for every locale would produce pairs for the same fid and overwrite each
      // other. The preceding fragment ends in a space so the two appends join into valid SQL.
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      // Pairs are buffered so that the dataset can be closed before any update runs. 32 is only
      // the starting capacity, and the list grows with the row count.
      List<Object[]> rowDataList = new ArrayList<>(32);
      // The label joins the fixed prefix 'ssc.task.', the runtime class name and the method name.
      // For example, an instance of this exact class gets
      // 'ssc.task.kd.ssc.task.upgradeservice.MultilingualFieldUpgradeServiceImpl#repairCheckPointData()'.
      // Both the query and the batch update run before this handle is closed in the outer finally.
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairCheckPointData()");
      Throwable txError = null;

      try {
         // The query and the update both use the route named ssc, so they read and write the same
         // database.
         DataSet ds = DB.queryDataSet("repairCheckPointData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            // Each result row adds one pair. If the localized table held two rows for the same fid
            // and locale, both pairs would be added and both updates executed, so the text that
            // remains is the one applied last. No ORDER BY decides which one that is.
            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               // Element order matters: index 0 binds to the set value and index 1 to fid,
               // matching the placeholder order in the update statement.
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            // The throwable is recorded so that the finally block can attach a close failure to it
            // as suppressed instead of letting the close failure replace it.
            dsError = t;
            throw t;
         } finally {
            // When reading succeeded, a close failure propagates by itself. When reading failed,
            // the close failure is added to the original throwable, so the reported stack trace
            // still shows the root cause.
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         // An empty result skips the batch call, so a table with nothing to repair costs only the
         // query.
         if (!rowDataList.isEmpty()) {
            // After this update the main fname holds the non-blank localized text, so running the
            // upgrade again no longer selects these rows.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_checkpoint set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         // Any failure is rethrown unchanged. It leaves this method and reaches
         // afterExecuteSqlWithResult, which skips every later repair and records the stack trace.
         txError = t;
         throw t;
      } finally {
         // The handle is closed on both paths. A close failure after an earlier error is added as
         // suppressed, so the earlier error is the one that reaches the caller.
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_disrule_new.fname from t_tk_disrule_new_l for the given locale, by fid. It
    * uses the same select, buffer, close and batch steps as repairCheckPointData, inside its own
    * handle.
    */
   private void repairDisruleData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Example: three main rows are blank, but only two of them have a non-blank localized name
      // for this locale. The inner join and filters return two rows, only those two are updated,
      // and the third stays blank.
      query.append("select a.fid,b.fname from t_tk_disrule_new a inner join t_tk_disrule_new_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairDisruleData()");
      Throwable txError = null;

      try {
         // The dataset is read completely into rowDataList and closed before the batch update
         // below, so no result cursor is open while t_tk_disrule_new is written.
         DataSet ds = DB.queryDataSet("repairDisruleData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // The select and this update both name t_tk_disrule_new, so a rename of the table has
            // to change both strings together.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_disrule_new set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_taskmainbill.fname from the matching locale row of t_tk_taskmainbill_l,
    * keyed on fid.
    */
   private void repairMainBillData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // This fragment ends in two spaces. The appended locale condition still follows a separator,
      // so the joined SQL stays valid.
      query.append("select a.fid,b.fname from t_tk_taskmainbill a inner join t_tk_taskmainbill_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !=''  ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      // Each repair opens and closes its own handle before the next repair starts, so this handle
      // covers only the task main bill query and update.
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairMainBillData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairMainBillData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               // fid is read with getLong and stored as a boxed Long, matching the numeric key
               // bound into the where clause of the update.
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Runs one batch with one statement per collected pair. A main row whose localized
            // text was blank for this locale is left untouched.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_taskmainbill set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_tasklevel.fname from t_tk_tasklevel_l. repairTaskLevelExplanationData runs
    * next on the same two tables but touches only fexplanation, so neither overwrites the other's
    * column.
    */
   private void repairTaskLevelNameData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Only blank main values are filled. A main row with fname '' and localized name 'High'
      // yields {'High', fid}. A main row whose fname is already 'Low' is skipped even when its
      // localized name differs.
      query.append("select a.fid,b.fname from t_tk_tasklevel a inner join t_tk_tasklevel_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairTaskLevelNameData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairTaskLevelNameData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // The where clause uses the same fid that the join matched on, so each pair updates
            // exactly the main row it came from.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_tasklevel set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_tasklevel.fexplanation from the same column of t_tk_tasklevel_l for the
    * given locale.
    */
   private void repairTaskLevelExplanationData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Blankness is tested on fexplanation, not on fname. A task level whose name was just filled
      // by the previous repair can still be selected here when its explanation is blank.
      query.append("select a.fid,b.fexplanation from t_tk_tasklevel a inner join t_tk_tasklevel_l b on a.fid = b.fid where (a.fexplanation = '' or a.fexplanation = ' ') and b.fexplanation !=' ' and b.fexplanation!='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairTaskLevelExplanationData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairTaskLevelExplanationData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               // The local is named fname but holds the fexplanation text. It becomes the set
               // value of the update below.
               String fname = r.getString("fexplanation");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Writes fexplanation only. fname on the same rows is left as the previous repair
            // wrote it.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_tasklevel set fexplanation = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_taskType.fname from t_tk_taskType_l, joined and updated by fid.
    */
   private void repairTaskTypeData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // The table name is written with a capital T (t_tk_taskType), and the update below repeats
      // the same spelling, so both statements refer to the table the same way.
      query.append("select a.fid,b.fname from t_tk_taskType a inner join t_tk_taskType_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairTaskTypeData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairTaskTypeData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               // Pair order is {text, fid}, the same as the placeholder order of 'set fname = ?
               // where fid = ?'.
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Skipped when no task type needed repair. Otherwise one statement per collected row
            // runs in a single batch.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_taskType set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_usergroup.fname from t_tk_usergroup_l for the default locale, by fid.
    */
   private void repairUserGroupData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Example: with 0 matching rows the loop adds nothing, the emptiness check below skips the
      // update, and the method only opens and closes its handle.
      query.append("select a.fid,b.fname from t_tk_usergroup a inner join t_tk_usergroup_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairUserGroupData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairUserGroupData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // After this runs, the filled names no longer match a.fname = '' or ' ', so a repeated
            // upgrade finds these user groups already repaired.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_usergroup set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_withdrawal.fname from t_tk_withdrawal_l by fid, in its own handle.
    */
   private void repairWithDrawalData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // The localized-side conditions exclude '' and ' ', so a main name is never overwritten with
      // another blank value.
      query.append("select a.fid,b.fname from t_tk_withdrawal a inner join t_tk_withdrawal_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairWithDrawalData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairWithDrawalData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // This name repair shares no table with repairCreditWithdrawalData, which fills
            // t_tk_creditbywithdrawal instead.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_withdrawal set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank T_tk_billimagemap.fname from T_tk_billimagemap_l by fid. Unlike the other repairs
    * it opens no TXHandle: the query, the dataset close and the batch update run directly in the
    * caller's context.
    */
   private void repairBilliMageNameData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // The table is spelled T_tk_billimagemap with a capital T here and in the update, and
      // repairBilliMageDescData uses the same spelling.
      query.append("select a.fid,b.fname from T_tk_billimagemap a inner join T_tk_billimagemap_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      // The first argument is a label string. Here it reads 'repairBilliMagemapData' and does not
      // match the method name, so search for this exact string when tracing the query.
      DataSet ds = DB.queryDataSet("repairBilliMagemapData", DBRoute.of("ssc"), query);
      Throwable dsError = null;

      try {
         Iterator<Row> rows = ds.iterator();

         while(rows.hasNext()) {
            Row r = rows.next();
            String fname = r.getString("fname");
            long fid = r.getLong("fid");
            rowDataList.add(new Object[]{fname, fid});
         }
      } catch (Throwable t) {
         // The only try in this method guards the dataset. A read failure is rethrown after the
         // close, with any close failure attached as suppressed.
         dsError = t;
         throw t;
      } finally {
         if (ds != null) {
            if (dsError != null) {
               try {
                  ds.close();
               } catch (Throwable closeError) {
                  dsError.addSuppressed(closeError);
               }
            } else {
               ds.close();
            }
         }

      }

      // With no handle around it, a failure in this batch propagates straight to
      // afterExecuteSqlWithResult, and no handle is left to close.
      if (!rowDataList.isEmpty()) {
         DB.executeBatch(DBRoute.of("ssc"), "update T_tk_billimagemap set fname = ? where fid = ?", rowDataList);
      }
   }

   /**
    * Fills blank T_tk_billimagemap.fdescription from the localized description for the given
    * locale, keyed by fid. Unlike the name repair before it, this runs inside its own handle.
    */
   private void repairBilliMageDescData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // The two spaces before the first 'and' do not change the SQL. The filter tests fdescription
      // on both sides, independently of fname.
      query.append("select a.fid,b.fdescription from T_tk_billimagemap a inner join T_tk_billimagemap_l b on a.fid = b.fid where (a.fdescription = '' or a.fdescription = ' ')  and b.fdescription !=' ' and b.fdescription !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairBilliMageDescData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairBilliMageDescData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               // Holds the fdescription text despite its name, and is bound as the set value of
               // the update.
               String fname = r.getString("fdescription");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Writes fdescription only, so names filled by repairBilliMageNameData on the same
            // rows are left alone.
            DB.executeBatch(DBRoute.of("ssc"), "update T_tk_billimagemap set fdescription = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_creditarg.fname from t_tk_creditarg_l by fid. The next repair handles
    * fexplanation on the same tables.
    */
   private void repairCreditArgData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Example: fid 7 with a.fname ' ' and b.fname 'Score' for the locale gives {'Score', 7}. fid
      // 8 with b.fname ' ' fails the b.fname != ' ' test and is not collected.
      query.append("select a.fid,b.fname from t_tk_creditarg a inner join t_tk_creditarg_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairCreditArgData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairCreditArgData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // One statement per pair is run as a batch. Pairs with the same fid would all be
            // applied, and the last one applied wins.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_creditarg set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_creditarg.fexplanation from the same column of t_tk_creditarg_l for the
    * default locale.
    */
   private void repairCreditArgExplanData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Only the fexplanation column is tested and selected, so this picks rows by explanation
      // blankness regardless of whether the name was repaired.
      query.append("select a.fid,b.fexplanation from t_tk_creditarg a inner join t_tk_creditarg_l b on a.fid = b.fid where (a.fexplanation = '' or a.fexplanation = ' ') and b.fexplanation !=' ' and b.fexplanation !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairCreditArgExplanData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairCreditArgExplanData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               // The local is named fname but carries fexplanation, which the update writes back.
               String fname = r.getString("fexplanation");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Updates fexplanation by fid, and leaves fname as repairCreditArgData wrote it.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_creditarg set fexplanation = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank T_tk_TaskSubject.fname from T_tk_TaskSubject_l by fid, inside its own handle.
    */
   private void repairTaskSubjectData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // The mixed-case table name is repeated with the same spelling in the update below, so the
      // read and the write refer to the table the same way.
      query.append("select a.fid,b.fname from T_tk_TaskSubject a inner join T_tk_TaskSubject_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairTaskSubjectData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairTaskSubjectData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Runs only when at least one subject row was collected.
            DB.executeBatch(DBRoute.of("ssc"), "update T_tk_TaskSubject set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_unqualifiedreason.fname from t_tk_unqualifiedreason_l by fid.
    */
   private void repairUnQualifiedData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // The inner join drops any main row that has no localized row at all for this locale, so
      // such rows stay blank rather than being set to NULL.
      query.append("select a.fid,b.fname from t_tk_unqualifiedreason a inner join t_tk_unqualifiedreason_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairUnQualifiedData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairUnQualifiedData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Each update touches a single fid, so rows not returned by the query are never
            // written.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_unqualifiedreason set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_sla_ctradetails.fname from t_tk_sla_ctradetails_l by fid, inside its own
    * handle.
    */
   private void repairCtraDetailsData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Example: a.fname '' and b.fname 'Detail 1' for the locale yields {'Detail 1', fid}.
      // a.fname NULL is not equal to '' or ' ', so that row is not selected.
      query.append("select a.fid,b.fname from t_tk_sla_ctradetails a inner join t_tk_sla_ctradetails_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairCtraDetailsData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairCtraDetailsData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Skipped when the list is empty. Otherwise the whole batch is sent in one call.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_sla_ctradetails set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_sla_serbill.fname from t_tk_sla_serbill_l. The following repair fills
    * fcontractname on the same tables.
    */
   private void repairSerBillNameData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Selects by fname blankness only. A row's fcontractname is not considered here.
      query.append("select a.fid,b.fname from t_tk_sla_serbill a inner join t_tk_sla_serbill_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairSerBillNameData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairSerBillNameData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Writes fname only, so fcontractname stays untouched until the next repair runs.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_sla_serbill set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_sla_serbill.fcontractname from the localized contract name for the default
    * locale, by fid.
    */
   private void repairSerBillContractNameData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Both the blankness test and the selected column are fcontractname. A row can qualify here
      // whether or not its fname was just filled.
      query.append("select a.fid,b.fcontractname from t_tk_sla_serbill a inner join t_tk_sla_serbill_l b on a.fid = b.fid where (a.fcontractname = '' or a.fcontractname = ' ') and b.fcontractname !=' ' and b.fcontractname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairSerBillContractNameData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairSerBillContractNameData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               // Holds fcontractname, which is bound as the first update parameter.
               String fname = r.getString("fcontractname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // The where clause keys on fid, the same column used by the join above.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_sla_serbill set fcontractname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_sla_sercontract.fname from t_tk_sla_sercontract_l by fid, in its own handle.
    */
   private void repairSerContractData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Only the default locale's text is copied. A row that has text only under other locales
      // stays blank.
      query.append("select a.fid,b.fname from t_tk_sla_sercontract a inner join t_tk_sla_sercontract_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairSerContractData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairSerContractData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Applied as one batch after the dataset is closed.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_sla_sercontract set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_indicatorsgroup.fname from t_tk_indicatorsgroup_l by fid.
    */
   private void repairIndicatorsGroupData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Example: 5 blank main rows, 4 with a non-blank localized name, give 4 pairs and a
      // 4-statement batch.
      query.append("select a.fid,b.fname from t_tk_indicatorsgroup a inner join t_tk_indicatorsgroup_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairIndicatorsGroupData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairIndicatorsGroupData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Rows whose localized name was blank are neither collected nor written.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_indicatorsgroup set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_scs_area.fname from t_tk_scs_area_l by fid. repairAreaDescData then fills
    * fdescription on the same tables.
    */
   private void repairAreaData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // The join condition a.fid = b.fid plus the locale filter pairs each main row with its
      // localized row for one locale.
      query.append("select a.fid,b.fname from t_tk_scs_area a inner join t_tk_scs_area_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairAreaData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairAreaData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Touches only fname, which lets the description repair run afterwards without
            // conflict.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_scs_area set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_scs_area.fdescription from the localized description for the default locale.
    */
   private void repairAreaDescData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // The filter tests fdescription, so an area selected here may already have had its name
      // filled by repairAreaData.
      query.append("select a.fid,b.fdescription from t_tk_scs_area a inner join t_tk_scs_area_l b on a.fid = b.fid where (a.fdescription = '' or a.fdescription = ' ') and b.fdescription !=' ' and b.fdescription !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairAreaDescData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairAreaDescData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               // Holds the fdescription value that the update below writes.
               String fname = r.getString("fdescription");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Updates fdescription by fid only.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_scs_area set fdescription = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * First of five repairs on t_tk_scs_detail. Each one covers a different column (fname,
    * fkeyword, fanswer, flinktitle, fquestion) with its own query, handle and batch.
    */
   private void repairDetailNameData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Selects by fname only. The other detail columns are checked by their own repairs.
      query.append("select a.fid,b.fname from t_tk_scs_detail a inner join t_tk_scs_detail_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairDetailNameData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairDetailNameData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Writes fname by fid, and leaves the four other detail columns alone.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_scs_detail set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_scs_detail.fkeyword from t_tk_scs_detail_l for the default locale.
    */
   private void repairDetailKeyWordData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Example: a.fkeyword ' ' with b.fkeyword 'invoice' yields {'invoice', fid}. A non-blank
      // a.fkeyword is never replaced.
      query.append("select a.fid,b.fkeyword from t_tk_scs_detail a inner join t_tk_scs_detail_l b on a.fid = b.fid where (a.fkeyword = '' or a.fkeyword = ' ') and b.fkeyword !=' ' and b.fkeyword !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairDetailKeyWordData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairDetailKeyWordData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               // Holds fkeyword text, which is bound as the set value.
               String fname = r.getString("fkeyword");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Runs after the dataset is closed and before the handle is closed.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_scs_detail set fkeyword = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_scs_detail.fanswer from the localized answer for the given locale, by fid.
    */
   private void repairDetailAnswerData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Blankness is tested only on fanswer. The name and keyword columns of the same row do not
      // affect selection.
      query.append("select a.fid,b.fanswer from t_tk_scs_detail a inner join t_tk_scs_detail_l b on a.fid = b.fid where (a.fanswer = '' or a.fanswer = ' ') and b.fanswer !=' ' and b.fanswer !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairDetailAnswerData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairDetailAnswerData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               // Holds the fanswer text from the localized row.
               String fname = r.getString("fanswer");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Updates fanswer only. Rows not returned by the query keep whatever answer they had.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_scs_detail set fanswer = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_scs_detail.flinktitle from t_tk_scs_detail_l for the default locale.
    */
   private void repairDetailLinkData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // The same two blank values, '' and ' ', are recognised on the main side. Any longer
      // whitespace is compared by the database's own string rules.
      query.append("select a.fid,b.flinktitle from t_tk_scs_detail a inner join t_tk_scs_detail_l b on a.fid = b.fid where (a.flinktitle = '' or a.flinktitle = ' ') and b.flinktitle !=' ' and b.flinktitle !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairDetailLinkData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairDetailLinkData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               // Holds the flinktitle text, which the update writes back.
               String fname = r.getString("flinktitle");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Skipped when no link title needed filling.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_scs_detail set flinktitle = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Last of the t_tk_scs_detail repairs: fills blank fquestion from the localized question for
    * the given locale.
    */
   private void repairDetailQuestionData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Example: a row with a.fquestion '' and b.fquestion 'How to submit?' for the locale yields
      // {'How to submit?', fid}.
      query.append("select a.fid,b.fquestion from t_tk_scs_detail a inner join t_tk_scs_detail_l b on a.fid = b.fid where (a.fquestion = '' or a.fquestion = ' ') and b.fquestion !=' ' and b.fquestion !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairDetailQuestionData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairDetailQuestionData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               // Holds the fquestion text bound into the update.
               String fname = r.getString("fquestion");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Updates fquestion by fid after the dataset is closed.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_scs_detail set fquestion = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_scs_simques.fsimilarques from t_tk_scs_simques_l. It is keyed on fentryid
    * rather than fid, both in the join and in the update.
    */
   private void repairDetailSimilarquesData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // The join uses a.fentryid = b.fentryid. Rows are therefore matched per entry, not per
      // parent record.
      query.append("select a.fentryid,b.fsimilarques from t_tk_scs_simques a inner join t_tk_scs_simques_l b on a.fentryid = b.fentryid where (a.fsimilarques = '' or a.fsimilarques = ' ') and b.fsimilarques !=' ' and b.fsimilarques !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairDetailSimilarquesData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairDetailSimilarquesData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fsimilarques");
               // Reads fentryid into the variable named fid. It is bound as the second parameter,
               // which the update compares against fentryid.
               long fid = r.getLong("fentryid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // The where clause uses fentryid to match the key collected above. Binding a parent id
            // here would update the wrong rows or none.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_scs_simques set fsimilarques = ? where fentryid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_scs_leadword.fname from t_tk_scs_leadword_l by fid, inside its own handle.
    */
   private void repairLeadWordData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Selects by fname on the lead-word table. Entry-level lead names are repaired separately by
      // repairLeadNameData.
      query.append("select a.fid,b.fname from t_tk_scs_leadword a inner join t_tk_scs_leadword_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairLeadWordData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairLeadWordData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Writes fname by fid when at least one pair was collected.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_scs_leadword set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_scs_lwentry.fleadname from t_tk_scs_lwentry_l, keyed on fentryid.
    */
   private void repairLeadNameData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Joins on fentryid, so each entry row is paired with its own localized entry row for the
      // locale.
      query.append("select a.fentryid,b.fleadname from t_tk_scs_lwentry a inner join t_tk_scs_lwentry_l b on a.fentryid = b.fentryid where (a.fleadname = '' or a.fleadname = ' ') and b.fleadname !=' ' and b.fleadname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairLeadNameData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairLeadNameData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fleadname");
               // The fentryid value goes into the variable named fid and is bound against fentryid
               // in the update.
               long fid = r.getLong("fentryid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Example: entry 55 with a.fleadname ' ' and localized 'Start' yields {'Start', 55},
            // and the batch sets fleadname = 'Start' where fentryid = 55.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_scs_lwentry set fleadname = ? where fentryid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_bizextcase.fdescription from t_tk_bizextcase_l by fid. Only the description
    * column is repaired for this table.
    */
   private void repairExtCaseData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // The selected and tested column is fdescription. Names on this table are not read or
      // written here.
      query.append("select a.fid,b.fdescription from t_tk_bizextcase a inner join t_tk_bizextcase_l b on a.fid = b.fid where (a.fdescription = '' or a.fdescription = ' ') and b.fdescription !=' ' and b.fdescription !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairExtCaseData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairExtCaseData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               // Holds the fdescription text for the update.
               String fname = r.getString("fdescription");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Writes fdescription by fid when any rows were found.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_bizextcase set fdescription = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_creditboard_detail.fbiztypename from t_tk_creditboard_detail_l, keyed on
    * fentryid.
    */
   private void repairCreditBoardData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Joins on fentryid, so each localized detail entry is matched to its own main entry.
      query.append("select a.fentryid,b.fbiztypename from t_tk_creditboard_detail a inner join t_tk_creditboard_detail_l b on a.fentryid = b.fentryid where (a.fbiztypename = '' or a.fbiztypename = ' ') and b.fbiztypename !=' ' and b.fbiztypename !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairCreditBoardData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairCreditBoardData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fbiztypename");
               // fentryid is read into the variable named fid and bound against fentryid below.
               long fid = r.getLong("fentryid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Example: two entries with blank fbiztypename and localized values 'A' and 'B' yield
            // a 2-statement batch keyed by their fentryid values.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_creditboard_detail set fbiztypename = ? where fentryid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_approve_algorithm.fname from t_tk_approve_algorithm_l by fid.
    * repairAlgorithmDescData handles fdescription next.
    */
   private void repairAlgorithmNameData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Tests only fname blankness. Description blankness is checked by the next repair.
      query.append("select a.fid,b.fname from t_tk_approve_algorithm a inner join t_tk_approve_algorithm_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairAlgorithmNameData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairAlgorithmNameData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Writes fname only, so the description repair that follows sees its own column
            // unchanged.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_approve_algorithm set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_approve_algorithm.fdescription from the localized description for the
    * default locale.
    */
   private void repairAlgorithmDescData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // A row is picked when its description is blank, regardless of its name.
      query.append("select a.fid,b.fdescription from t_tk_approve_algorithm a inner join t_tk_approve_algorithm_l b on a.fid = b.fid where (a.fdescription = '' or a.fdescription = ' ') and b.fdescription !=' ' and b.fdescription !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairAlgorithmDescData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairAlgorithmDescData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               // Holds the fdescription value bound into the update.
               String fname = r.getString("fdescription");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Updates fdescription by fid only.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_approve_algorithm set fdescription = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * First of three repairs on t_tk_appvopinion: fills blank fname from t_tk_appvopinion_l by fid.
    */
   private void repairAppvopinionNameData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Selects by fname. ffullname and fopinions are filled by the next two repairs.
      query.append("select a.fid,b.fname from t_tk_appvopinion a inner join t_tk_appvopinion_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairAppvopinionNameData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairAppvopinionNameData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Writes fname only, and leaves ffullname and fopinions for their own repairs.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_appvopinion set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_appvopinion.ffullname from the localized full name for the given locale.
    */
   private void repairAppvopinionFullNameData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Example: a.ffullname '' with b.ffullname 'Approved by manager' yields {'Approved by
      // manager', fid}.
      query.append("select a.fid,b.ffullname from t_tk_appvopinion a inner join t_tk_appvopinion_l b on a.fid = b.fid where (a.ffullname = '' or a.ffullname = ' ') and b.ffullname !=' ' and b.ffullname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairAppvopinionFullNameData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairAppvopinionFullNameData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               // Holds ffullname text despite the variable name.
               String fname = r.getString("ffullname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Updates ffullname by fid after the dataset is closed.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_appvopinion set ffullname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_appvopinion.fopinions from the localized opinions text, by fid.
    */
   private void repairAppvopinionOpinionData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Blankness is tested on fopinions alone, so a row may qualify even after its name and full
      // name were filled.
      query.append("select a.fid,b.fopinions from t_tk_appvopinion a inner join t_tk_appvopinion_l b on a.fid = b.fid where (a.fopinions = '' or a.fopinions = ' ') and b.fopinions !=' ' and b.fopinions !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairAppvopinionOpinionData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairAppvopinionOpinionData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               // Holds the fopinions text bound as the set value.
               String fname = r.getString("fopinions");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Writes fopinions by fid. This is the last write to t_tk_appvopinion in the run.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_appvopinion set fopinions = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_billclassify.ffullname from t_tk_billclassify_l by fid. For this table
    * ffullname is the only column repaired.
    */
   private void repairBillClassifyData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Selects and tests ffullname. fname on this table is not touched by any repair here.
      query.append("select a.fid,b.ffullname from t_tk_billclassify a inner join t_tk_billclassify_l b on a.fid = b.fid where (a.ffullname = '' or a.ffullname = ' ') and b.ffullname !=' ' and b.ffullname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairBillClassifyData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairBillClassifyData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               // Holds the ffullname text for the update.
               String fname = r.getString("ffullname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Writes ffullname by fid.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_billclassify set ffullname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_biztype.fname from t_tk_biztype_l for the default locale, by fid.
    */
   private void repairBizTypeData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Example: 0 qualifying rows leave rowDataList empty, and the update below is never sent.
      query.append("select a.fid,b.fname from t_tk_biztype a inner join t_tk_biztype_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairBizTypeData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairBizTypeData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // One batch statement per collected business-type row.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_biztype set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_creditbyquality.fname from t_tk_creditbyquality_l by fid, in its own handle.
    */
   private void repairCreditQualityData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Only rows whose localized name is non-blank for the locale are returned, so no blank value
      // is written back.
      query.append("select a.fid,b.fname from t_tk_creditbyquality a inner join t_tk_creditbyquality_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairCreditQualityData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairCreditQualityData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Skipped when nothing matched.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_creditbyquality set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_creditbywithdrawal.fname from t_tk_creditbywithdrawal_l by fid.
    */
   private void repairCreditWithdrawalData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // This table is separate from t_tk_withdrawal, which repairWithDrawalData filled earlier in
      // the chain.
      query.append("select a.fid,b.fname from t_tk_creditbywithdrawal a inner join t_tk_creditbywithdrawal_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairCreditWithdrawalData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairCreditWithdrawalData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Writes fname by fid for each collected pair.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_creditbywithdrawal set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_partaskflowdef.fname from t_tk_partaskflowdef_l by fid.
    */
   private void repairPartaskflowData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // The inner join excludes main rows that lack a localized row for this locale.
      query.append("select a.fid,b.fname from t_tk_partaskflowdef a inner join t_tk_partaskflowdef_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairPartaskflowData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairPartaskflowData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Writes fname by fid, once per collected row.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_partaskflowdef set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_pendingreason.fname from t_tk_pendingreason_l for the default locale.
    */
   private void repairPendingReasonData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Example: fid 31 with a.fname ' ' and b.fname 'Waiting' yields {'Waiting', 31}, and the
      // batch sets fname = 'Waiting' where fid = 31.
      query.append("select a.fid,b.fname from t_tk_pendingreason a inner join t_tk_pendingreason_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairPendingReasonData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairPendingReasonData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Runs only with at least one pair.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_pendingreason set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_qualitycheckscheme.fname from t_tk_qualitycheckscheme_l by fid. Here the
    * batch update runs inside the dataset's try, before the dataset is closed, rather than after
    * it.
    */
   private void repairQualityChecksData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Same blankness and locale filter as the other name repairs.
      query.append("select a.fid,b.fname from t_tk_qualitycheckscheme a inner join t_tk_qualitycheckscheme_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairQualityChecksData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairQualityChecksData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }

            // Because this call sits inside the inner try, a failure here is recorded as dsError.
            // The dataset is then closed with any close failure attached before the error reaches
            // the outer handlers.
            if (!rowDataList.isEmpty()) {
               DB.executeBatch(DBRoute.of("ssc"), "update t_tk_qualitycheckscheme set fname = ? where fid = ?", rowDataList);
            }
         } catch (Throwable t) {
            // Covers both read and update failures, since the update sits in the same try.
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

      } catch (Throwable t) {
         // Receives the failure after the dataset's finally has run, and rethrows it once the
         // handle is closed.
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_satisfiedquestion.fname from t_tk_satisfiedquestion_l by fid.
    * repairSatisFiedData then fills fdelivertype.
    */
   private void repairSatisFiedNameData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Tests fname only. fdelivertype is handled by the next repair.
      query.append("select a.fid,b.fname from t_tk_satisfiedquestion a inner join t_tk_satisfiedquestion_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairSatisFiedNameData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairSatisFiedNameData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Writes fname only, and leaves fdelivertype for the following repair.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_satisfiedquestion set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_satisfiedquestion.fdelivertype from the localized value for the default
    * locale, by fid.
    */
   private void repairSatisFiedData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Selection depends only on fdelivertype being blank on the main row and non-blank on the
      // localized row.
      query.append("select a.fid,b.fdelivertype from t_tk_satisfiedquestion a inner join t_tk_satisfiedquestion_l b on a.fid = b.fid where (a.fdelivertype = '' or a.fdelivertype = ' ') and b.fdelivertype !=' ' and b.fdelivertype !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairSatisFiedData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairSatisFiedData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               // Holds the fdelivertype text bound into the update.
               String fname = r.getString("fdelivertype");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Updates fdelivertype by fid.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_satisfiedquestion set fdelivertype = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_rescanreason.fname from t_tk_rescanreason_l by fid, in its own handle.
    */
   private void repairRescanReasonData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Example: three localized rows for other locales and none for this one produce no pair, so
      // the main name stays blank.
      query.append("select a.fid,b.fname from t_tk_rescanreason a inner join t_tk_rescanreason_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairRescanReasonData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairRescanReasonData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Runs when any rescan reason was collected.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_rescanreason set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Fills blank t_tk_smartcheckscheme.fname from t_tk_smartcheckscheme_l by fid.
    */
   private void repairSmartChecksData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Same filters as the quality-check scheme repair. Unlike that repair, the update here waits
      // until the dataset is closed.
      query.append("select a.fid,b.fname from t_tk_smartcheckscheme a inner join t_tk_smartcheckscheme_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairSmartChecksData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairSmartChecksData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Sent after the dataset's finally has closed it.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_smartcheckscheme set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }

   /**
    * Last repair in the chain: fills blank t_tk_taskbill4impt.fname from t_tk_taskbill4impt_l by
    * fid. The success result is set only after this returns.
    */
   private void repairTaskBillImptData(String currecntLocalId) {
      SqlBuilder query = new SqlBuilder();
      // Selects by fname blankness with the same locale filter as the other name repairs.
      query.append("select a.fid,b.fname from t_tk_taskbill4impt a inner join t_tk_taskbill4impt_l b on a.fid = b.fid where (a.fname = '' or a.fname = ' ') and b.fname !=' ' and b.fname !='' ");
      query.append("and b.flocaleid = ? ", new Object[]{currecntLocalId});
      List<Object[]> rowDataList = new ArrayList<>(32);
      TXHandle required = TX.requiresNew("ssc.task." + this.getClass().getName() + "#repairTaskBillImptData()");
      Throwable txError = null;

      try {
         DataSet ds = DB.queryDataSet("repairTaskBillImptData", DBRoute.of("ssc"), query);
         Throwable dsError = null;

         try {
            Iterator<Row> rows = ds.iterator();

            while(rows.hasNext()) {
               Row r = rows.next();
               String fname = r.getString("fname");
               long fid = r.getLong("fid");
               rowDataList.add(new Object[]{fname, fid});
            }
         } catch (Throwable t) {
            dsError = t;
            throw t;
         } finally {
            if (ds != null) {
               if (dsError != null) {
                  try {
                     ds.close();
                  } catch (Throwable closeError) {
                     dsError.addSuppressed(closeError);
                  }
               } else {
                  ds.close();
               }
            }

         }

         if (!rowDataList.isEmpty()) {
            // Writes fname by fid for each collected pair.
            DB.executeBatch(DBRoute.of("ssc"), "update t_tk_taskbill4impt set fname = ? where fid = ?", rowDataList);
         }
      } catch (Throwable t) {
         // A failure here still reaches afterExecuteSqlWithResult, so the run is reported as
         // failed even though every earlier repair returned.
         txError = t;
         throw t;
      } finally {
         if (required != null) {
            if (txError != null) {
               try {
                  required.close();
               } catch (Throwable closeError) {
                  txError.addSuppressed(closeError);
               }
            } else {
               required.close();
            }
         }

      }
   }
}
