/*
 * Builds the query parameters of data rules: one BizDataParam per source entry of a rule, read from
 * frm_datarule_entry, and the dimension filters that come from the common filters in
 * frm_commonfilter.
 */
package kd.fi.frm.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.frm.common.model.ReconciliationParamModel;
import kd.fi.frm.common.model.bizdata.BizDataParam;
import kd.fi.frm.common.model.bizdata.BizDataSourceConfig;
import kd.fi.frm.common.model.bizdata.BizReconPlanDetailModel;

/**
 * 取数规则参数工具
 */
public class ReconciliationParmUtil {

    /**
     * One parameter per source entry of the data rule, each with a source config that holds the
     * entry's common filter id.
     */
    public static List<BizDataParam> loadDataRuleParam(DynamicObject dataRule, ReconciliationParamModel paramModel,
            Long orgId) {
        List<DynamicObject> entries = QueryServiceHelper.query("frm_datarule_entry", "id, commonfilterid",
                new QFilter[] { new QFilter("ruleid", "=", dataRule.getLong("id")) });
        List<BizDataParam> bizDataParams = new ArrayList<>(entries.size());
        for (DynamicObject entry : entries) {
            BizDataSourceConfig sourceConfig = new BizDataSourceConfig();
            sourceConfig.setCommonFilterId((Long) entry.get("commonfilterid"));
            BizDataParam bizDataParam = new BizDataParam();
            bizDataParam.setSourceConfig(sourceConfig);
            bizDataParams.add(bizDataParam);
        }
        return bizDataParams;
    }

    /**
     * Every common filter row, keyed by its id.
     */
    public static Map<Object, DynamicObject> getAllCommonFilter() {
        List<DynamicObject> rows = QueryServiceHelper.query("frm_commonfilter", "id, condition", null);
        Map<Object, DynamicObject> commonFilterMap = new HashMap<>(rows.size());
        for (DynamicObject row : rows) {
            commonFilterMap.put(row.get("id"), row);
        }
        return commonFilterMap;
    }

    /**
     * Puts the common filter's stored condition on the parameter as its dimension filter; without
     * a common filter the parameter is left as it is.
     */
    public static void buildDimsAndItemClassPropFilter(BizReconPlanDetailModel detailModel,
            ReconciliationParamModel paramModel, BizDataParam param, DynamicObject commonFilter) {
        if (commonFilter == null) {
            return;
        }
        param.setDimFilter(QFilter.of((String) commonFilter.get("condition")));
    }
}
