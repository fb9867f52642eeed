/*
 * Maps auxiliary accounting item type codes onto two kinds. Codes "0", "1" and "3" all count as
 * base data, and "2" counts as an accounting dimension; the static helpers classify a raw code or
 * build a lookup key from it.
 */
package kd.fi.frm.common.enums;

/**
 * 辅助核算项类型。
 */
public enum AssistDataType {
    /**
     * 基础资料。
     */
    BASEDATA("1"),

    /**
     * 核算维度。
     */
    ASSISTASNT("2");

    private String bdType;

    private AssistDataType(final String bdtype) {
        this.bdType = bdtype;
    }

    public String getBdType() {
        return this.bdType;
    }

    /**
     * Any code other than "2", including null or an unknown value, falls back to BASEDATA.
     */
    public static AssistDataType fromString(final String bdtype) {
        if("0".equals(bdtype) || "1".equals(bdtype) || "3".equals(bdtype)) {
            return BASEDATA;
        } else if("2".equals(bdtype)) {
            return ASSISTASNT;
        }

        return BASEDATA;
    }

    public static boolean isBaseDataType(final String bdtype) {
        if("0".equals(bdtype) || "1".equals(bdtype) || "3".equals(bdtype)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAssistantDataType(final String bdtype) {
        if("2".equals(bdtype)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Base-data codes collapse to the prefix "1", so code "3" with entity "x" gives "1.x"; code
     * "2" or any other code keeps its own prefix.
     */
    public static String makeAssistKey(final String bdtype, final String entityId) {
        if("0".equals(bdtype) || "1".equals(bdtype) || "3".equals(bdtype)) {
            return "1." + entityId;
        }

        return bdtype + "." + entityId;
    }
}
