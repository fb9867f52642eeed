/*
 * The parameters of one reconciliation run, handed through rule loading; the common code reads
 * none of its members.
 */
package kd.fi.frm.common.model;

import java.io.Serializable;

/**
 *
 *对账参数模型
 */
public class ReconciliationParamModel implements Serializable {

    private static final long serialVersionUID = -1842296853157322746L;

}
