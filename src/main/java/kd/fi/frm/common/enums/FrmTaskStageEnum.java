/*
 * Names the stages of a reconciliation task, from getting the reconciling organization to
 * computing shards and storing results. Each stage is keyed by a string code from "0" to "10", and
 * getEnum maps a stored code back to its stage.
 */
package kd.fi.frm.common.enums;

/**
 * 任务阶段枚举类
 */
public enum FrmTaskStageEnum {

    // 获取对账组织
    GET_BIZ_ORG_ID("0"),
    // 制定执行方案
    BUILD_PLAN_MODEL("1"),
    // 校验取数规则
    CHECK_DATA_RULE("2"),
    // 预查基础资料
    PRE_QUERY_BASE_DATA("3"),
    // 处理辅助资料
    DEAL_ASSIST("4"),
    // 构建自定义参数
    CUSTOM_PARAM("5"),
    // 构建执行模型
    BUILD_DATA_RULE_MODEL("6"),
    // 查询业务数据
    QUERY_BIZ_DATA("7"),
    // 查询总账数据
    QUERY_GL_DATA("8"),
    // 核对业务数据
    BIZ_GL_COMPARE("9"),
    // 计算分片信息、存储结果
    CAL_SHARDING_QUERY("10");

    // 枚举的value
    private final String value;

    private FrmTaskStageEnum(final String value) {
        this.value = value;
    }

    /**
     * Unlike the other lookups that fall back to a default, an unknown or null code returns null
     * here, so callers must check the result before using it.
     */
    public static FrmTaskStageEnum getEnum(final String value) {
        for (final FrmTaskStageEnum s : FrmTaskStageEnum.values()) {
            if (s.getValue().equals(value)) {
                return s;
            }
        }

        return null;
    }

    public String getValue() {
        return this.value;
    }


}
