/*
 * The parameters of one data rule entry's query: its source config, the currencies, the handling
 * of empty rows, the assist type and the dimension filter built from its common filter. A bean,
 * because the rule cache copies it through JSON.
 */
package kd.fi.frm.common.model.bizdata;

import java.util.Set;

import kd.bos.orm.query.QFilter;

/**
 *
 *业务数据取数参数
 */
public class BizDataParam {

    // 数据来源配置
    private BizDataSourceConfig sourceConfig;

    // 币别
    private Set<Long> currencyIds;

    // 是否忽略空值
    private boolean ignoreEmpty;

    // 辅助核算类型
    private String assistType;

    // 核算维度过滤条件
    private QFilter dimFilter;

    public BizDataSourceConfig getSourceConfig() {
        return sourceConfig;
    }

    public void setSourceConfig(final BizDataSourceConfig sourceConfig) {
        this.sourceConfig = sourceConfig;
    }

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

    public QFilter getDimFilter() {
        return dimFilter;
    }

    public void setDimFilter(final QFilter dimFilter) {
        this.dimFilter = dimFilter;
    }

}
