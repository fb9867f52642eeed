/*
 * Defines the amount types of a reconciliation result with integer codes, and derives debit or
 * credit from the direction of the business data.
 */
package kd.fi.frm.common.enums;

import kd.fi.frm.common.model.bizdata.BizDataTypeEnum;

/**
 * 对账结果的借贷金额类型：业务数据为借方时，对账结果的借贷金额类型是借方，否则是贷方
 */
public enum ReconAmountTypeEnum {
    DEBIT(0), CREDIT(1), DEBIT_CREDIT(2), DEBIT_CREDIT_CLOSE(3);

    private final int value;

    private ReconAmountTypeEnum(final int value) {
        this.value = value;
    }

    public static ReconAmountTypeEnum getEnum(final Integer value) {
        for (final ReconAmountTypeEnum s : ReconAmountTypeEnum.values()) {
            // The Integer argument is unboxed, so null throws NullPointerException; an unknown
            // code such as 7 returns null.
            if (s.getValue() == value) {
                return s;
            }
        }

        return null;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Only BizDataTypeEnum.Debit yields DEBIT; every other value, including null, yields CREDIT,
     * and the two combined types never come from here.
     */
    public static ReconAmountTypeEnum getReconAmountTypeByBizDataType(
            final BizDataTypeEnum bizDataTypeEnum) {
        if (BizDataTypeEnum.Debit == bizDataTypeEnum) {
            return DEBIT;
        } else {
            return CREDIT;
        }
    }
}
