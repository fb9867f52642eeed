/*
 * Lists reconciliation outcomes, each with an integer index from 0 to 10 and a message loaded
 * through ResManager. The message passed to the constructor is loaded once, when the enum class
 * initializes. getName instead reloads the text on each call through getEnumName, which switches
 * on the index. getOrgTypeEnumByIndex turns a stored index back into a constant and rejects
 * indexes it does not know.
 */
package kd.fi.frm.common.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

public enum ReconcilationResultEnum {
	/**
	 * Each constant calls a private static getter during enum initialization; this compiles
	 * because static methods, unlike static fields, need no earlier initialization.
	 */
	ignore(getIgnore(), 0),
    Pass(getPass(), 1), 
    fail(getFail(), 2), 
    noBook(getNobook(), 3),
    noExecPlan(getNoExecPlan(), 4), 
    moreBook(getMoreBook(),5), 
    notonly(getNotOnly(),6),
    error(getError(),7),
    noInit(getNoinit(),8),
    noExecRule(getNoExecRule(),9),
    closeParamOff(getCloseParamOff(),10);

	private static String getIgnore() {
		return ResManager.loadKDString("无需对账", "ReconcilationResultEnum_8", "fi-frm-common");
	}

	private static String getPass() {
		return ResManager.loadKDString("对平", "ReconcilationResultEnum_0", "fi-frm-common");
	}

	private static String getFail() {
		return ResManager.loadKDString("对不平", "ReconcilationResultEnum_1", "fi-frm-common");
	}

	private static String getNobook() {
		return ResManager.loadKDString("找不到“会计账簿”关联的“业务系统账簿”或“业务系统组织”，请联系管理员。", "ReconcilationResultEnum_2", "fi-frm-common");
	}

	private static String getNoExecPlan() {
		return ResManager.loadKDString("未包含对账方案", "ReconcilationResultEnum_3", "fi-frm-common");
	}

	private static String getMoreBook() {
		return ResManager.loadKDString("匹配到多个“会计账簿”，暂不支持对账。", "ReconcilationResultEnum_4", "fi-frm-common");
	}

	private static String getNotOnly() {
		return ResManager.loadKDString("找到多个“业务组织”或“业务账簿”，暂不支持由月结发起对账。", "ReconcilationResultEnum_5", "fi-frm-common");
	}

	private static String getNoinit() {
		return ResManager.loadKDString("总账未结束初始化", "ReconcilationResultEnum_6", "fi-frm-common");
	}
	
	private static String getNoExecRule() {
		return ResManager.loadKDString("“对账方案”未配置“取数规则”，请检查。", "ReconcilationResultEnum_7", "fi-frm-common");
	}

	private static String getError() {
		return ResManager.loadKDString("系统异常", "ReconcilationResultEnum_10", "fi-frm-common");
	}
	
	private static String getCloseParamOff() {
		return ResManager.loadKDString("对账方案未开启“期末对平才允许结账”，不支持对账。", "ReconcilationResultEnum_12", "fi-frm-common");
	}

    private String name;
    private int index;

    private ReconcilationResultEnum(String displayName, int index) {
        this.name = displayName;
        this.index = index;
    }

    /**
     * An index outside 0 to 10, for example 11, throws KDBizException instead of returning null.
     */
    public static ReconcilationResultEnum getOrgTypeEnumByIndex(int index) {
        for (ReconcilationResultEnum resultEnum : values()) {
            if (resultEnum.index == index) {
                return resultEnum;
            }
        }
        throw new KDBizException("error org type : " + index);
    }

    public String getName() {
        return getEnumName();
    }

    public int getIndex() {
        return index;
    }

    /**
     * The index is concatenated with an empty string, so index 10 gives "10".
     */
    public String getIndexString() {
        return index + "";
    }

    /**
     * Indexes 1 to 10 re-read their text through the matching getter. Index 0 (ignore) has no
     * case, so it returns the text stored at initialization. A new constant also needs a case
     * here, or it falls to the default and returns its stored text.
     */
    private String getEnumName() {
    	switch (index) {
    	case 1:
    		return getPass();
    	case 2:
    		return getFail();
    	case 3:
    		return getNobook();
    	case 4:
    		return getNoExecPlan();
    	case 5:
    		return getMoreBook();
    	case 6:
    		return getNotOnly();
    	case 7:
    		return getError();
    	case 8:
    		return getNoinit();
    	case 9:
    		return getNoExecRule();
    	case 10:
    		return getCloseParamOff();
		default:
			return this.name;
		}
    }
}
