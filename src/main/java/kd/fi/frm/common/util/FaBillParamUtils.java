/*
 * Reads the application parameters of the reconciliation module, stored per organization in
 * frm_param.
 */
package kd.fi.frm.common.util;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 应用参数工具
 */
public class FaBillParamUtils {

    /**
     * The parameter's stored value for the organization; false when none is stored.
     */
    public static boolean getBooleanValue(Long orgId, String key) {
        List<DynamicObject> rows = QueryServiceHelper.query("frm_param", "paramvalue",
                new QFilter[] { new QFilter("orgid", "=", orgId), new QFilter("paramkey", "=", key) });
        return !rows.isEmpty() && Boolean.TRUE.equals(rows.get(0).get("paramvalue"));
    }
}
