/*
 * Checks the row layouts FRMDataSetModel hands out. The business layout depends on the data type,
 * and every layout pairs each field name with exactly one data type.
 */
package kd.fi.frm.common.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.fi.frm.common.enums.DataTypeEnum;

class FRMDataSetModelTest {

    @Test
    void bizLayoutFollowsTheDataType() {
        RowMeta detail = FRMDataSetModel.getBizRowMeta(DataTypeEnum.Detail);
        // Detail rows have 16 fields, ending in billorg, with an integer at index 13.
        assertEquals(16, detail.getFieldNames().length);
        assertEquals("billorg", detail.getFieldNames()[15]);
        assertEquals(DataType.IntegerType, detail.getDataTypes()[13]);
        // Summary, status-only and null data types all get the summary layout, whose field 13 is
        // closingbalance_app.
        for (DataTypeEnum summary : new DataTypeEnum[] { DataTypeEnum.NotDetail, DataTypeEnum.OnlyStatus, null }) {
            assertEquals("closingbalance_app", FRMDataSetModel.getBizRowMeta(summary).getFieldNames()[13]);
        }
    }

    @Test
    void everyLayoutPairsEachNameWithAType() {
        for (RowMeta meta : Arrays.asList(FRMDataSetModel.getGLAcctRowMeta(), FRMDataSetModel.getGLRowMeta(),
                FRMDataSetModel.getBizRowMeta(DataTypeEnum.Detail), FRMDataSetModel.getBizRowMeta(null),
                FRMDataSetModel.getBaseDataMasterMeta(), FRMDataSetModel.getDetailRelateRowMeta(),
                FRMDataSetModel.getDetailExportRowMeta(), FRMDataSetModel.getDapRelationRowMeta(),
                FRMDataSetModel.getVchStrDapRelationRowMeta(), FRMDataSetModel.getVchRowMeta(true),
                FRMDataSetModel.getVchRowMeta(false))) {
            // A name without a type, or a type without a name, would misalign every column built
            // from the layout.
            assertEquals(meta.getFieldNames().length, meta.getDataTypes().length);
        }
        // The flag chooses the type of the voucher id: text when true, long when false. The two
        // relation layouts differ the same way at field 1.
        assertEquals(DataType.StringType, FRMDataSetModel.getVchRowMeta(true).getDataTypes()[0]);
        assertEquals(DataType.LongType, FRMDataSetModel.getVchRowMeta(false).getDataTypes()[0]);
        assertEquals(DataType.StringType, FRMDataSetModel.getVchStrDapRelationRowMeta().getDataTypes()[1]);
        assertEquals(DataType.LongType, FRMDataSetModel.getDapRelationRowMeta().getDataTypes()[1]);
    }
}
