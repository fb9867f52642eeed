/*
 * Lists the bases a balance query can use, each with an integer code and a label resolved through
 * MultiLangEnumBridge; getEnum turns a stored code back into a constant.
 */
package kd.fi.frm.common.enums;

/**
 * 科目余额查询——余额方向枚举类
 */
public enum BalanceBasisEnum {

    //借方
    DEBIT(0,new MultiLangEnumBridge("借方","BalanceBasisEnum_0","fi-frm-common")),

    //贷方
    CREDIT(1,new MultiLangEnumBridge("贷方","BalanceBasisEnum_1","fi-frm-common")),

    //借方+贷方
    DEBIT_CREDIT(2,new MultiLangEnumBridge("借方+贷方","BalanceBasisEnum_2","fi-frm-common")),

    //期初余额
    OPENING(3,new MultiLangEnumBridge("期初余额","BalanceBasisEnum_3","fi-frm-common")),

    //期末余额
    CLOSE(4,new MultiLangEnumBridge("期末余额","BalanceBasisEnum_4","fi-frm-common")),

    //全部
    ALL(5,new MultiLangEnumBridge("全部","BalanceBasisEnum_5","fi-frm-common"));



    private final int value;
    private final MultiLangEnumBridge langBridge;

    BalanceBasisEnum(final int value,final MultiLangEnumBridge langBridge) {
        this.value = value;
        this.langBridge = langBridge;
    }

    /**
     * An unknown code, such as 9, returns ALL rather than null.
     */
    public static BalanceBasisEnum getEnum(final Integer value) {
        for (final BalanceBasisEnum s : BalanceBasisEnum.values()) {
            // The Integer argument is unboxed for the comparison with the int code, so a null
            // value throws NullPointerException and never reaches the ALL fallback.
            if (s.getValue() == value) {
                return s;
            }
        }

        return ALL;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * The label is resolved through the bridge on every call rather than held as a string.
     */
    public String getDisplayName(){
    	return langBridge.loadKDString();
    }

}
