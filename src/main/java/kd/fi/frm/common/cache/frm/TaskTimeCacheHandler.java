/*
 * Collects timing rows for the stages of a reconciliation task in an application cache list, then
 * writes them all to t_frm_task_timespent in a single batch. Each row is cached as comma-joined
 * text under the task id plus "_timeSpend", and saving parses those rows back into typed columns.
 * Errors on both paths are logged and swallowed, so timing never interrupts the task itself.
 */
package kd.fi.frm.common.cache.frm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.frm.common.util.ThrowableHelper;

/**
 * 对账任务处理耗时缓存
 */
public class TaskTimeCacheHandler {
    private static final Log logger = LogFactory.getLog(TaskTimeCacheHandler.class);
    private static final String CACHE_TAG = "_timeSpend";
    private static final DBRoute DB_ROUTE = new DBRoute("fi");

    /**
     * Appends "stage,planDetailId,ruleEntryId,begin,end", with begin and end as epoch
     * milliseconds; null arguments become the text "null". The stage must not contain a comma, or
     * the fields shift when the row is parsed.
     */
    public static void addTaskTimeCacheRow(Object taskId, String stage, Long planDetailId, Long ruleEntryId, Long begin,
            Long end) {
        try {
            String key = taskId + CACHE_TAG;
            String value = stage + "," + planDetailId + "," + ruleEntryId + "," + begin + "," + end;
            AppCacheHelper.addList(key, value);
        } catch (Throwable t) {
            logger.error(">>>>>>>>>AddTaskTimeCacheRow failed !<<<<<<<<<");
            logger.error(ThrowableHelper.toString(t));
        }
        
    }

    /**
     * Call once the task's rows are complete; the whole cached list is inserted and then cleared.
     */
    public static void saveTaskTimeEntry(Object taskId) {
        try {
            if (taskId == null) {
                logger.info("SaveTaskTimeEntry failed, taskId is null.");
                return;
            }
            String cacheKey = taskId + CACHE_TAG;
            String[] cacheList = AppCacheHelper.getList(cacheKey);
            if (cacheList.length == 0) {
                logger.info("SaveTaskTimeEntry failed, cache is empty.");
                return;
            }
            // Entry ids are generated in one request, one for each cached row, and handed out in
            // order through index.
            long[] entryIds = DB.genLongIds("t_frm_task_timespent", cacheList.length);
            int index = 0;
            List<Object[]> taskTimeSaveParams = new ArrayList<>(cacheList.length);
            for (String cacheStr : cacheList) {
                // Example: "match,12,null,1000,2000" gives stage "match", plan detail 12, rule
                // entry 0, begin Date(1000) and end Date(2000).
                String[] split = cacheStr.split(",");
                Object[] param = new Object[7];
                param[0] = taskId;
                param[1] = entryIds[index++];
                param[2] = split[0];
                // Null values were cached as the text "null" by addTaskTimeCacheRow.
                String planDetailIdStr = split[1];
                param[3] = planDetailIdStr == null || "null".equals(planDetailIdStr) ? 0L
                        : Long.parseLong(planDetailIdStr);
                String ruleEntryIdStr = split[2];
                param[4] = ruleEntryIdStr == null || "null".equals(ruleEntryIdStr) ? 0L
                        : Long.parseLong(ruleEntryIdStr);
                String beginStr = split[3];
                // Unlike the two ids, which fall back to 0, a missing begin or end time is stored
                // as a database null.
                param[5] = beginStr == null || "null".equals(beginStr) ? null : new Date(Long.parseLong(beginStr));
                String endStr = split[4];
                param[6] = endStr == null || "null".equals(endStr) ? null : new Date(Long.parseLong(endStr));
                taskTimeSaveParams.add(param);
            }
            if (taskTimeSaveParams.size() > 0) {
                String sql = "INSERT INTO t_frm_task_timespent(fid,fentryid,fstage,fplandetailid,fruleentryid,fbegin,fend) values (?,?,?,?,?,?,?)";
                DB.executeBatch(DB_ROUTE, sql, taskTimeSaveParams);
            }
            // Reached only after the insert succeeds; if the batch throws, the cached rows remain.
            AppCacheHelper.removeAll(cacheKey);
        } catch (Throwable t) {
            logger.error(">>>>>>>>>SaveTaskTimeEntry failed !<<<<<<<<<");
            logger.error(ThrowableHelper.toString(t));
        }
    }

}
