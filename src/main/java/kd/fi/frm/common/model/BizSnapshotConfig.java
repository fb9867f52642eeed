/*
 * Holds three flags that control business data snapshots: whether to read a snapshot, whether to
 * save one, and whether to query by rule even when a snapshot matches. It is a serializable bean
 * with plain getters and setters, and all three flags start false.
 */
package kd.fi.frm.common.model;

import java.io.Serializable;

/**
 *
 *业务数据快照配置
 */
public class BizSnapshotConfig implements Serializable {

    private static final long serialVersionUID = -5389557951854745169L;

    // 是否强制使用规则取数，命中业务数据快照时
    private boolean forceUseRule;

    // 参数控制是否使用快照
    private boolean useSnapshot;

    // 参数控制是否保存快照
    private boolean saveSnapshot;

    public boolean isForceUseRule() {
        return forceUseRule;
    }

    public void setForceUseRule(final boolean forceUseRule) {
        this.forceUseRule = forceUseRule;
    }

    public boolean isUseSnapshot() {
        return useSnapshot;
    }

    public void setUseSnapshot(final boolean useSnapshot) {
        this.useSnapshot = useSnapshot;
    }

    public boolean isSaveSnapshot() {
        return saveSnapshot;
    }

    public void setSaveSnapshot(final boolean saveSnapshot) {
        this.saveSnapshot = saveSnapshot;
    }

}
