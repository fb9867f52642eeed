/*
 * Names the forms in which business data is fetched for reconciliation: summarized, status only,
 * or bill by bill in detail. FRMDataSetModel.getBizRowMeta picks the row layout from it.
 */
package kd.fi.frm.common.enums;

/**
 * 取数数据类型枚举
 */
public enum DataTypeEnum {
    // 汇总
    NotDetail,
    // 仅状态
    OnlyStatus,
    // 明细
    Detail
}
