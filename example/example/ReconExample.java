/*
 * Plays the host platform's part on the stand-ins in stubs/: loads the schema into the "fi"
 * database, opens a request for an account, stores one reconciliation scheme with plan caching on,
 * then calls the library and prints what comes back.
 */
package example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.frm.common.cache.frm.ReconModelCacheHelper;
import kd.fi.frm.common.cache.frm.TaskTimeCacheHandler;
import kd.fi.frm.common.enums.FrmTaskStageEnum;
import kd.fi.frm.common.util.FrmPkTableUtil;

public class ReconExample {
    public static final DBRoute FI = DBRoute.of("fi");

    /**
     * Runs each statement of frm_schema.sql on the "fi" database; the script only creates what is
     * missing, so loading it again changes nothing.
     */
    public static void loadSchema() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ReconExample.class.getResourceAsStream("/frm_schema.sql"), StandardCharsets.UTF_8))) {
            for (String statement : reader.lines().collect(Collectors.joining("\n")).split(";")) {
                if (!statement.trim().isEmpty()) {
                    DB.execute(FI, statement);
                }
            }
        }
    }

    public static void main(String[] args) throws IOException {
        loadSchema();
        RequestContext.get().setAccountId("1000001");
        DB.execute(FI, "INSERT INTO frm_reconciliation_scheme (id, number, name) VALUES (?, ?, ?)",
                1L, "RP-001", "Receivables against the ledger");
        DB.execute(FI, "INSERT INTO frm_param (orgid, paramkey, paramvalue) VALUES (?, ?, ?)",
                0L, "frm_plan_cache_enable", true);

        System.out.println("Plan: " + ReconModelCacheHelper.getPlanModel("1").getNumber());
        System.out.println("Temp table: " + FrmPkTableUtil.createPkTable(new HashSet<>(Arrays.asList("ar", "gl"))));

        long taskId = 9001L;
        long now = System.currentTimeMillis();
        TaskTimeCacheHandler.addTaskTimeCacheRow(taskId, FrmTaskStageEnum.QUERY_BIZ_DATA.getValue(), 11L, null, now - 900, now - 400);
        TaskTimeCacheHandler.addTaskTimeCacheRow(taskId, FrmTaskStageEnum.BIZ_GL_COMPARE.getValue(), 11L, 21L, now - 400, now);
        TaskTimeCacheHandler.saveTaskTimeEntry(taskId);
        for (DynamicObject row : QueryServiceHelper.query("t_frm_task_timespent",
                "fentryid, fstage, fplandetailid, fruleentryid, fbegin, fend", new QFilter[] { new QFilter("fid", "=", taskId) })) {
            Date begin = row.getDate("fbegin");
            Date end = row.getDate("fend");
            System.out.println("Timing: entry " + row.getLong("fentryid") + ", stage "
                    + FrmTaskStageEnum.getEnum((String) row.get("fstage")) + ", plan detail " + row.getLong("fplandetailid")
                    + ", rule entry " + row.getLong("fruleentryid") + ", " + (end.getTime() - begin.getTime()) + " ms");
        }
    }
}
