/*
 * One detail line of a reconciliation plan, as its caller fills it: the currencies to reconcile,
 * whether empty rows are ignored, the assist type and the task entry it runs under.
 */
package kd.fi.frm.common.model.bizdata;

import java.io.Serializable;
import java.util.Set;

/**
 *
 *对账方案明细模型
 */
public class BizReconPlanDetailModel implements Serializable {

    private static final long serialVersionUID = -4473140839917431526L;

    // 币别
    private Set<Long> currencyIds;

    // 是否忽略空值
    private boolean ignoreEmpty;

    // 辅助核算类型
    private String assistType;

    // 任务分录id
    private Long taskEntryId;

    public Set<Long> getCurrencyIds() {
        return currencyIds;
    }

    public void setCurrencyIds(final Set<Long> currencyIds) {
        this.currencyIds = currencyIds;
    }

    public boolean isIgnoreEmpty() {
        return ignoreEmpty;
    }

    public void setIgnoreEmpty(final boolean ignoreEmpty) {
        this.ignoreEmpty = ignoreEmpty;
    }

    public String getAssistType() {
        return assistType;
    }

    public void setAssistType(final String assistType) {
        this.assistType = assistType;
    }

    public Long getTaskEntryId() {
        return taskEntryId;
    }

    public void setTaskEntryId(final Long taskEntryId) {
        this.taskEntryId = taskEntryId;
    }

}
