/*
 * Maps the string codes "0", "1" and "2" of a balance direction to empty, debit and credit.
 */
package kd.fi.frm.common.enums;

/**
 * 科目余额查询 余额方向枚举
 */
public enum BalanceDcEnum {

    // 空
    EMPTY("0"),

    // 1 借
    DEBIT("1"),

    // 2 贷
    CREDIT("2");

    private final String value;

    private BalanceDcEnum(final String value) {
        this.value = value;
    }

    /**
     * Matching calls equals on each constant's code, so a null or unknown code returns EMPTY.
     */
    public static BalanceDcEnum getEnum(final String value) {
        for (final BalanceDcEnum s : BalanceDcEnum.values()) {
            if (s.getValue().equals(value)) {
                return s;
            }
        }

        return EMPTY;
    }

    public String getValue() {
        return this.value;
    }

}
