/*
 * Builds the row metadata for the datasets that reconciliation handles: general ledger balances,
 * business data in summary or detail form, detail relations between bills and vouchers, detail
 * export rows, DAP relation rows, voucher rows and base data id mapping. Each factory method pairs
 * a static array of field names with a parallel array of DataType values and passes both to
 * RowMetaFactory.createRowMeta. The n-th name takes the n-th type, so the two arrays must keep the
 * same length and order. Adding a field means inserting its type at the same position.
 */
package kd.fi.frm.common.model;

import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.fi.frm.common.enums.DataTypeEnum;

/**
 *
 *对账结果集的行元数据模型
 */
public class FRMDataSetModel {

    /**
     * 总账中间表字段
     */
    private static final String[] FIELDNAMES_GL_RESULT =
            new String[] { "currency_gl", "assist1_gl", "assist2_gl", "assist3_gl", "assist4_gl",
                    "assist5_gl", "assist6_gl", "assist7_gl", "assist8_gl", "openingbalance_gl",
                    "debitamount_gl", "creditamount_gl", "closingbalance_gl", "glassgrps",
                    "account" };

    /**
     * 总账中间表字段对应类型
     */
    private static final DataType[] FIELDNAMES_GL_META = new DataType[] { DataType.LongType,
            DataType.LongType, DataType.LongType, DataType.LongType, DataType.LongType,
            DataType.LongType, DataType.LongType, DataType.LongType, DataType.LongType,
            DataType.BigDecimalType, DataType.BigDecimalType, DataType.BigDecimalType,
            DataType.BigDecimalType, DataType.StringType, DataType.LongType };

    /**
     * 总账中间表字段-科目
     */
    private static final String[] FIELDNAMES_GL_RESULT_ACCT = new String[] { "currency_gl",
            "openingbalance_gl", "debitamount_gl", "creditamount_gl", "closingbalance_gl" };

    /**
     * 总账中间表字段对应类型-科目
     */
    private static final DataType[] FIELDNAMES_GL_META_ACCT = new DataType[] { DataType.LongType,
            DataType.BigDecimalType, DataType.BigDecimalType, DataType.BigDecimalType,
            DataType.BigDecimalType };

    /**
     * Account-level ledger layout with 5 columns and no assist columns: the currency id as Long,
     * then the opening, debit, credit and closing amounts as BigDecimal.
     */
    public static RowMeta getGLAcctRowMeta() {
        return RowMetaFactory.createRowMeta(FIELDNAMES_GL_RESULT_ACCT, FIELDNAMES_GL_META_ACCT);
    }

    /**
     * Full ledger layout with 15 columns: currency and eight assist ids as Long, four BigDecimal
     * amounts, glassgrps as String and account as Long. Its columns carry the _gl suffix, unlike
     * the _app suffix of the business layouts.
     */
    public static RowMeta getGLRowMeta() {
        return RowMetaFactory.createRowMeta(FIELDNAMES_GL_RESULT, FIELDNAMES_GL_META);
    }

    /**
     * 业务数据查询结果模型（汇总对账）
     */
    private static final String[] FIELDNAMES_BIZ_RESULT =
            new String[] { "rule", "currency", "assist1_app", "assist2_app", "assist3_app",
                    "assist4_app", "assist5_app", "assist6_app", "assist7_app", "assist8_app",
                    "openingbalance_app", "debitamount_app", "creditamount_app", "closingbalance_app" };

    /**
     * 业务数据查询结果模型（汇总对账）对应类型
     */
    private static final DataType[] FIELDNAMES_BIZ_META = new DataType[] { DataType.StringType,
            DataType.LongType, DataType.LongType, DataType.LongType, DataType.LongType,
            DataType.LongType, DataType.LongType, DataType.LongType, DataType.LongType,
            DataType.LongType, DataType.BigDecimalType, DataType.BigDecimalType,
            DataType.BigDecimalType, DataType.BigDecimalType };


    /**
     * 业务数据查询结果模型（明细对账）
     */
    private static final String[] FIELD_NAME_DETAIL_BIZ =
            new String[] { "rule", "currency", "assist1_app", "assist2_app", "assist3_app",
                    "assist4_app", "assist5_app", "assist6_app", "assist7_app", "assist8_app",
                    "billentity", "billid", "billno", "bizdc", "billamount", "billorg" };

    /**
     * 业务数据查询结果模型（明细对账）对应类型
     */
    private static final DataType[] FIELD_NAME_DETAIL_BIZ_META =
            new DataType[] { DataType.StringType, DataType.LongType, DataType.LongType,
                    DataType.LongType, DataType.LongType, DataType.LongType, DataType.LongType,
                    DataType.LongType, DataType.LongType, DataType.LongType, DataType.StringType,
                    DataType.LongType, DataType.StringType, DataType.IntegerType,
                    DataType.BigDecimalType, DataType.LongType };

    /**
     * 关联关系模型（明细对账）
     */
    private static final String[] FIELD_NAME_DETAIL_RELATE = new String[] { "currency", "billorg",
            "assist1_app", "assist2_app", "assist3_app", "assist4_app", "assist5_app",
            "assist6_app", "assist7_app", "assist8_app", "billentity", "billid", "billno",
            "bizdc", "billamount", "account", "vchid", "vchdc", "glamount", "bizamt", "glamt",
            "diff", "pid", "rid", "nodesize", "rptvchid", "rptvchno" };

    /**
     * 关联关系模型（明细对账）对应类型
     */
    private static final DataType[] FIELD_NAME_DETAIL_RELATE_META =
            new DataType[] { DataType.LongType, DataType.LongType, DataType.LongType,
                    DataType.LongType, DataType.LongType, DataType.LongType, DataType.LongType,
                    DataType.LongType, DataType.LongType, DataType.LongType, DataType.StringType,
                    DataType.LongType, DataType.StringType, DataType.IntegerType,
                    DataType.BigDecimalType, DataType.LongType, DataType.StringType,
                    DataType.IntegerType, DataType.BigDecimalType, DataType.BigDecimalType,
                    DataType.BigDecimalType, DataType.BigDecimalType, DataType.LongType,
                    DataType.LongType, DataType.IntegerType, DataType.StringType,
                    DataType.StringType };

    /**
     * 明细导出所用字段
     */
    public static final String[] EXPORT_FIELD = new String[] { "billorg", "billentity", "billno",
            "billassist", "billamount", "bizdc", "acctnum", "vchno", "dc", "bizamt", "glamt",
            "diff", "pid" };

    /**
     * 明细导出所用字段类型
     */
    private static final DataType[] EXPORT_FIELD_DATATYPE =
            new DataType[] { DataType.StringType, DataType.StringType, DataType.StringType,
                    DataType.StringType, DataType.BigDecimalType, DataType.IntegerType,
                    DataType.LongType, DataType.StringType, DataType.IntegerType,
                    DataType.BigDecimalType, DataType.BigDecimalType, DataType.BigDecimalType,
                    DataType.LongType };

    /**
     * 业务数据关联关系表 relation DAP字段
     */
    private static final String[] DAP_FIELD =
            new String[] { "entity", "voucherid", "sourcebillid" };

    /**
     * 业务数据关联关系表 relation DAP字段类型
     */
    private static final DataType[] DAP_DATATYPE =
            new DataType[] { DataType.StringType, DataType.LongType, DataType.LongType };


    /**
     * 业务数据关联关系表 relation DAP字段类型（凭证id为字符串）
     */
    private static final DataType[] DAP_VCH_STR_DATATYPE =
            new DataType[] { DataType.StringType, DataType.StringType, DataType.LongType };

    /**
     * 凭证字段
     */
    private static final String[] VCH_FIELD =
            new String[] { "id", "debit", "credit", "account", "srcentity", "rptvchid", "rptvchno" };

    /**
     * 凭证字段类型
     */
    private static final DataType[] VCH_DATATYPE =
            new DataType[] { DataType.LongType, DataType.BigDecimalType, DataType.BigDecimalType,
                    DataType.LongType, DataType.StringType, DataType.StringType,
                    DataType.StringType };

    /**
     * 凭证字段类型（id为字符串）
     */
    private static final DataType[] VCH_DATATYPE_STR =
            new DataType[] { DataType.StringType, DataType.BigDecimalType, DataType.BigDecimalType,
                    DataType.LongType, DataType.StringType, DataType.StringType,
                    DataType.StringType };


    /**
     * Picks the business layout from the data type. Detail gets the 16-column bill layout, which
     * ends with billentity, billid, billno, bizdc, billamount and billorg. NotDetail, OnlyStatus
     * and every other value, including null, get the 14-column summary layout of rule, currency,
     * eight assists and four amounts.
     */
    public static RowMeta getBizRowMeta(final DataTypeEnum dataTypeEnum) {
        // Both the else of this test and the non-Detail inner branch return the summary layout, so
        // only Detail changes the result.
        if (DataTypeEnum.NotDetail != dataTypeEnum && DataTypeEnum.OnlyStatus != dataTypeEnum) {
            if (DataTypeEnum.Detail == dataTypeEnum) {
                return RowMetaFactory.createRowMeta(FIELD_NAME_DETAIL_BIZ,
                        FIELD_NAME_DETAIL_BIZ_META);
            } else {
                return RowMetaFactory.createRowMeta(FIELDNAMES_BIZ_RESULT,
                        FIELDNAMES_BIZ_META);
            }
        } else {
            return RowMetaFactory.createRowMeta(FIELDNAMES_BIZ_RESULT,
                    FIELDNAMES_BIZ_META);
        }
    }

    /**
     * Two Long columns, id and masterid, pairing each base data id with its master id.
     */
    public static RowMeta getBaseDataMasterMeta() {
        return RowMetaFactory.createRowMeta(new String[] { "id", "masterid" },
                new DataType[] { DataType.LongType, DataType.LongType });
    }

    /**
     * Relation layout with 27 columns linking a business bill to a voucher. It holds the bill
     * fields, the account, vchid as String with its Integer direction and glamount, then bizamt,
     * glamt and diff as BigDecimal, pid and rid as Long, nodesize as Integer, and the report
     * voucher id and number as String. Unlike the business detail layout, billorg comes second,
     * right after currency.
     */
    public static RowMeta getDetailRelateRowMeta() {
        return RowMetaFactory.createRowMeta(FIELD_NAME_DETAIL_RELATE,
                FIELD_NAME_DETAIL_RELATE_META);
    }

    /**
     * Export layout with 13 columns, where organization, bill entity and bill assists are readable
     * strings rather than ids; acctnum and pid stay Long, and bizdc and dc are Integer.
     */
    public static RowMeta getDetailExportRowMeta() {
        return RowMetaFactory.createRowMeta(EXPORT_FIELD, EXPORT_FIELD_DATATYPE);
    }

    /**
     * DAP relation layout of entity, voucherid and sourcebillid, with voucherid as Long.
     */
    public static RowMeta getDapRelationRowMeta() {
        return RowMetaFactory.createRowMeta(DAP_FIELD, DAP_DATATYPE);
    }

    /**
     * Differs from getDapRelationRowMeta only in typing voucherid as String; entity and
     * sourcebillid keep the same types.
     */
    public static RowMeta getVchStrDapRelationRowMeta() {
        return RowMetaFactory.createRowMeta(DAP_FIELD, DAP_VCH_STR_DATATYPE);
    }

    /**
     * 凭证行元数据，isStrType 为 true 时 id 为字符串类型
     */
    public static RowMeta getVchRowMeta(boolean isStrType) {
        // Both variants share the seven VCH_FIELD names. Apart from id, debit and credit are
        // BigDecimal, account is Long, and srcentity, rptvchid and rptvchno are String.
        if (isStrType) {
            return RowMetaFactory.createRowMeta(VCH_FIELD, VCH_DATATYPE_STR);
        }
        return RowMetaFactory.createRowMeta(VCH_FIELD, VCH_DATATYPE);
    }
}
