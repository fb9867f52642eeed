/*
 * Loads reconciliation schemes from frm_reconciliation_scheme into plan models.
 */
package kd.fi.frm.common.util;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.frm.common.model.bizdata.BizReconPlanModel;

/**
 * 对账方案工具
 */
public class ReconciliationUtil {

    /**
     * Returns null when no scheme has that id.
     */
    public static BizReconPlanModel loadPlanModel(Long planId) {
        // The query is by id, and only the first returned row is read. When no row matches, the
        // list is empty rather than null.
        List<DynamicObject> rows = QueryServiceHelper.query("frm_reconciliation_scheme", "id, number, name",
                new QFilter[] { new QFilter("id", "=", planId) });
        // An unknown id ends here with null, so callers must check the result before using the
        // model.
        if (rows.isEmpty()) {
            return null;
        }
        DynamicObject row = rows.get(0);
        BizReconPlanModel planModel = new BizReconPlanModel();
        // The id is read with getLong, while number and name are read raw and cast to String.
        planModel.setId(row.getLong("id"));
        planModel.setNumber((String) row.get("number"));
        planModel.setName((String) row.get("name"));
        return planModel;
    }
}
