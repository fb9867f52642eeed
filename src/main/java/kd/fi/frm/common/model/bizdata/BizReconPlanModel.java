/*
 * A reconciliation scheme as loaded from frm_reconciliation_scheme: its id, number and name. It is
 * serializable because the plan cache hands out Base64 copies of it.
 */
package kd.fi.frm.common.model.bizdata;

import java.io.Serializable;

/**
 *
 *对账方案模型
 */
public class BizReconPlanModel implements Serializable {

    private static final long serialVersionUID = 6510442916310283385L;

    // 方案id
    private Long id;

    // 方案编码
    private String number;

    // 方案名称
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(final String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

}
