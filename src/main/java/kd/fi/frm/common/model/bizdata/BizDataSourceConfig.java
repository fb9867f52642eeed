/*
 * The source side of a data rule entry: the common filter it applies and the task entry it runs
 * under. A bean, because the rule cache copies it through JSON.
 */
package kd.fi.frm.common.model.bizdata;

/**
 *
 *业务数据来源配置
 */
public class BizDataSourceConfig {

    // 通用过滤条件id
    private Long commonFilterId;

    // 任务分录id
    private Long taskEntryId;

    public Long getCommonFilterId() {
        return commonFilterId;
    }

    public void setCommonFilterId(final Long commonFilterId) {
        this.commonFilterId = commonFilterId;
    }

    public Long getTaskEntryId() {
        return taskEntryId;
    }

    public void setTaskEntryId(final Long taskEntryId) {
        this.taskEntryId = taskEntryId;
    }

}
