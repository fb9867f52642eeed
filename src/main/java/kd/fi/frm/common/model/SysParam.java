/*
 * Holds the system parameters that shape a reconciliation query: the rule entries whose date
 * filter may be split, the earliest date and the month step of that split, and the enabled period
 * before which bills are queried as opening data.
 */
package kd.fi.frm.common.model;

import java.io.Serializable;
import java.util.Date;

/**
 *
 *对账系统参数
 */
public class SysParam implements Serializable {

    private static final long serialVersionUID = 2153078326651384621L;

    // 需要拆分日期的规则分录id集合
    private String ruleEntryIdStr;

    // 拆分的最小日期
    private Date minDate;

    // 拆分步长（月）
    private int splitStep;

    // 启用期间
    private Long beginPeriod;

    public String getRuleEntryIdStr() {
        return ruleEntryIdStr;
    }

    public void setRuleEntryIdStr(final String ruleEntryIdStr) {
        this.ruleEntryIdStr = ruleEntryIdStr;
    }

    public Date getMinDate() {
        return minDate;
    }

    public void setMinDate(final Date minDate) {
        this.minDate = minDate;
    }

    public int getSplitStep() {
        return splitStep;
    }

    public void setSplitStep(final int splitStep) {
        this.splitStep = splitStep;
    }

    public Long getBeginPeriod() {
        return beginPeriod;
    }

    public void setBeginPeriod(final Long beginPeriod) {
        this.beginPeriod = beginPeriod;
    }

}
