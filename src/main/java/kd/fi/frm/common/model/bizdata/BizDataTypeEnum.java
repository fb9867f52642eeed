/*
 * The direction of a data rule's business data: debit amounts, credit amounts, or a balance. Only
 * a balance rule's "date < con_startdate" filter may be split into date windows.
 */
package kd.fi.frm.common.model.bizdata;

/**
 * 业务数据类型
 */
public enum BizDataTypeEnum {
    // 借方
    Debit,
    // 贷方
    Credit,
    // 余额
    Balance
}
