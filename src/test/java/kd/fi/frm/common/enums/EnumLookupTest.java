/*
 * Checks the code-to-constant lookups of the reconciliation enums and what each one does with an
 * unknown or null code. Some lookups fall back to a default constant, some return null, and the
 * result lookup throws.
 */
package kd.fi.frm.common.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.fi.frm.common.model.bizdata.BizDataTypeEnum;

class EnumLookupTest {

    @Test
    void codesMapToConstantsAndLabels() {
        assertEquals(AssistDataType.ASSISTASNT, AssistDataType.fromString("2"));
        assertTrue(AssistDataType.isBaseDataType("3"));
        assertTrue(AssistDataType.isAssistantDataType("2"));
        // In the assist key, code 3 is written with prefix 1 and code 2 keeps prefix 2, followed
        // by a dot and the entity name.
        assertEquals("1.bd_customer", AssistDataType.makeAssistKey("3", "bd_customer"));
        assertEquals("2.bd_project", AssistDataType.makeAssistKey("2", "bd_project"));
        assertEquals("借方+贷方", BalanceBasisEnum.getEnum(2).getDisplayName());
        assertEquals(BalanceDcEnum.CREDIT, BalanceDcEnum.getEnum("2"));
        assertEquals(FrmTaskStageEnum.CAL_SHARDING_QUERY, FrmTaskStageEnum.getEnum("10"));
        assertEquals(ReconAmountTypeEnum.DEBIT_CREDIT_CLOSE, ReconAmountTypeEnum.getEnum(3));
        assertEquals(ReconAmountTypeEnum.DEBIT, ReconAmountTypeEnum.getReconAmountTypeByBizDataType(BizDataTypeEnum.Debit));
        assertEquals(ReconcilationResultEnum.fail, ReconcilationResultEnum.getOrgTypeEnumByIndex(2));
        assertEquals("对不平", ReconcilationResultEnum.fail.getName());
        // closeParamOff is the result at index 10. Its index is also available as the text "10".
        assertEquals("10", ReconcilationResultEnum.closeParamOff.getIndexString());
    }

    @Test
    void unknownCodesFallBack() {
        // An unknown assist code falls back to BASEDATA, and a null code is not base data.
        assertEquals(AssistDataType.BASEDATA, AssistDataType.fromString("9"));
        assertFalse(AssistDataType.isBaseDataType(null));
        assertEquals(BalanceBasisEnum.ALL, BalanceBasisEnum.getEnum(9));
        assertEquals(BalanceDcEnum.EMPTY, BalanceDcEnum.getEnum(null));
        // Stage and amount-type lookups return null for unknown codes, while the balance lookups
        // fall back to ALL and EMPTY.
        assertNull(FrmTaskStageEnum.getEnum(null));
        assertNull(ReconAmountTypeEnum.getEnum(7));
        // A Balance rule maps to the CREDIT amount type.
        assertEquals(ReconAmountTypeEnum.CREDIT, ReconAmountTypeEnum.getReconAmountTypeByBizDataType(BizDataTypeEnum.Balance));
        // No result constant has index 11, so the lookup throws. Index 0 is the "no reconciliation
        // needed" result.
        assertThrows(KDBizException.class, () -> ReconcilationResultEnum.getOrgTypeEnumByIndex(11));
        assertEquals("无需对账", ReconcilationResultEnum.getOrgTypeEnumByIndex(0).getName());
    }
}
