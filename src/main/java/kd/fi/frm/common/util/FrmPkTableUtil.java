/*
 * Creates the reconciliation temp table T_FRM_PKTABLE, with its index on function id, in each
 * listed application's database, which is the table getPkTableFilter joins on fdataid and
 * ffunctionid. It returns a localized summary naming the apps that got a new table and those that
 * already had one. The work runs under a distributed lock, and each creation gets its own
 * transaction.
 */
package kd.fi.frm.common.util;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;

/**
 * 创建预对账临时表 公共类
 *
 */
public class FrmPkTableUtil {

    private final static Log logger = LogFactory.getLog(FrmPkTableUtil.class);
    /**
     * Guarded by IF NOT EXISTS, so running it against a database that already has the table does
     * nothing.
     */
    private final static String CREATE_TABLE_SQL = "IF NOT EXISTS (SELECT 1 FROM KSQL_USERTABLES WHERE KSQL_TABNAME = 'T_FRM_PKTABLE') " +
            "CREATE TABLE T_FRM_PKTABLE( fid bigint DEFAULT 0 not null primary key,ffunctionid bigint DEFAULT 0 not null,fdataid bigint default 0 not null)";//创建临时表
    private final static String CREATE_INDEX_SQL = "IF NOT EXISTS (SELECT 1 FROM KSQL_INDEXES WHERE KSQL_INDNAME = 'IDX_FRM_PKTABLE_FUNC') " +
            "CREATE INDEX IDX_FRM_PKTABLE_FUNC ON T_FRM_PKTABLE ( FFUNCTIONID )"; //创建索引

    /**
     * 对账临时表创建
     *
     * @param appNumberSet
     * @return
     */
    public static String createPkTable(Set<String> appNumberSet) {
        // An empty or null set returns an error message instead of throwing.
        if (CollectionUtils.isEmpty(appNumberSet)) {
            return ResManager.loadKDString("创建对账临时表参数错误，请检查。", "ReconciliationServiceImpl_3", "fi-frm-mservice");
        }

        Set<String> successApp = new HashSet<>(appNumberSet.size());
        Set<String> existApp = new HashSet<>(appNumberSet.size());
        DLock dLock = null;
        try {
            dLock = DLock.create("frm_api_createPkTable").fastMode();
            // Waits up to 10000 ms; if the lock is not obtained, the failure is only logged, and
            // creation still goes ahead.
            boolean getLock = dLock.tryLock(10000L); //等待
            if (!getLock) {
                logger.error("创建对账临时表获取锁失败,appNumberSet={} !", appNumberSet);
            }
            for (String appNumber : appNumberSet) {
                // Each app number is used directly as the database route.
                DBRoute dbRoute = DBRoute.of(appNumber);
                boolean success = checkAndCreatePkTable(dbRoute);
                if (success) {
                    successApp.add(appNumber);
                } else {
                    existApp.add(appNumber);
                }
            }
        } catch (Throwable t) {
            logger.error("接口对账异常", t);
            throw new KDBizException(ThrowableHelper.toString(t));
        } finally {
            if (dLock != null) {
                dLock.close();
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (successApp.size() > 0) {
            stringBuilder.append(String.format(ResManager.loadKDString("创建对账临时表成功（业务系统：%1$s）。", "ReconciliationServiceImpl_4", "fi-frm-mservice"), successApp.toString()));
        }
        if (existApp.size() > 0) {
            stringBuilder.append(String.format(ResManager.loadKDString("已存在对账临时表（业务系统：%1$s），无需创建。", "ReconciliationServiceImpl_5", "fi-frm-mservice"), existApp.toString()));
        }
        return stringBuilder.toString();
    }

    /**
     * Returns false when the table already exists and true after creating it. A failure marks the
     * new transaction for rollback and is rethrown to createPkTable.
     */
    private static boolean checkAndCreatePkTable(DBRoute dbRoute) {
        boolean exitsTable = DB.exitsTable(dbRoute, "T_FRM_PKTABLE");
        if (exitsTable) {
            return false;
        }
        try (TXHandle handle = TX.requiresNew()) {
            try {
                DB.execute(dbRoute, CREATE_TABLE_SQL);
                DB.execute(dbRoute, CREATE_INDEX_SQL);
            } catch (Throwable t) {
                logger.error("Create t_frm_pktable error : " + t.getMessage());
                handle.markRollback();
                throw t;
            }
        }
        return true;
    }
}
