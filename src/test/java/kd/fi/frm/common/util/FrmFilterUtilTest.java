/*
 * Tests how FrmFilterUtil splits and rewrites queries. It covers when a balance rule's date filter
 * may be split, how date and period filters are cut into windows, and how dimension filters on the
 * same entry move into a join on t_frm_pktable. It also covers how sharding hints are set, either
 * from an entity key or from business service info. BILL describes an ar_bill entity with an
 * fentry entry, base data org and a plain billno field, each mapped to its column. Hints live in
 * ShardingHintContext, which clearHint closes before each test so that no hint carries over.
 */
package kd.fi.frm.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.xdb.hint.HintCondition;
import kd.bos.xdb.hint.ShardingHintContext;
import kd.bos.xdb.sharding.sql.FilterType;
import kd.fi.frm.common.model.SysParam;
import kd.fi.frm.common.model.bizdata.BizDataTypeEnum;

class FrmFilterUtilTest {
    /**
     * Property names map to columns, such as fentry.fassist to fassistid, and the join text below
     * is built from those columns.
     */
    private static final MainEntityType BILL = new MainEntityType("ar_bill",
            new EntryProp("fentry", "t_ar_billentry", new DynamicObjectType("fentry",
                    new DynamicProperty("fplan", "fplanid"), new DynamicProperty("fassist", "fassistid"),
                    new DynamicProperty("fname", "fnametext"))),
            new BasedataProp("org", "forgid", "bos_org"), new DynamicProperty("billno", "fbillno"));

    private static Date day(String text) {
        // Parses yyyy-mm-dd to midnight of that day in the default time zone, so it compares equal
        // to split bounds that also fall at midnight.
        return java.sql.Date.valueOf(text);
    }

    /**
     * beginPeriod is left unset because needSplit only reads the split fields.
     */
    private static SysParam splitParam(String ruleEntryIds, Date minDate, int splitStep) {
        SysParam sysParam = new SysParam();
        sysParam.setRuleEntryIdStr(ruleEntryIds);
        sysParam.setMinDate(minDate);
        sysParam.setSplitStep(splitStep);
        return sysParam;
    }

    @BeforeEach
    void clearHint() {
        // A hint left by an earlier test would break the null checks in the sharding tests.
        if (ShardingHintContext.get() != null) {
            ShardingHintContext.get().close();
        }
    }

    @Test
    void needSplitAcceptsBalanceRulesWithLessThanPlaceholder() {
        SysParam sysParam = splitParam("11,12", day("2024-01-01"), 3);
        Date max = day("2024-12-31");
        // The placeholder may stand alone or follow other conditions, with or without spaces
        // around <.
        assertTrue(FrmFilterUtil.needSplit(BizDataTypeEnum.Balance, 12L, "fbizdate < con_startdate", sysParam, max));
        assertTrue(FrmFilterUtil.needSplit(BizDataTypeEnum.Balance, 12L, "forg = 1 AND fbizdate<con_startdate", sysParam, max));
    }

    @Test
    void needSplitRefuses() {
        Date max = day("2024-12-31");
        SysParam sysParam = splitParam("12", day("2024-01-01"), 3);
        // Each call breaks exactly one condition: no rule entry list, an entry missing from the
        // list, a debit rule, a zero step, a min date after the max date, <= or >= instead of <,
        // or a literal date instead of con_startdate.
        assertFalse(FrmFilterUtil.needSplit(BizDataTypeEnum.Balance, 12L, "fbizdate < con_startdate",
                splitParam(null, day("2024-01-01"), 3), max));
        assertFalse(FrmFilterUtil.needSplit(BizDataTypeEnum.Balance, 13L, "fbizdate < con_startdate", sysParam, max));
        assertFalse(FrmFilterUtil.needSplit(BizDataTypeEnum.Debit, 12L, "fbizdate < con_startdate", sysParam, max));
        assertFalse(FrmFilterUtil.needSplit(BizDataTypeEnum.Balance, 12L, "fbizdate < con_startdate",
                splitParam("12", day("2024-01-01"), 0), max));
        assertFalse(FrmFilterUtil.needSplit(BizDataTypeEnum.Balance, 12L, "fbizdate < con_startdate",
                splitParam("12", day("2025-01-01"), 3), max));
        assertFalse(FrmFilterUtil.needSplit(BizDataTypeEnum.Balance, 12L, "fbizdate <= con_startdate", sysParam, max));
        assertFalse(FrmFilterUtil.needSplit(BizDataTypeEnum.Balance, 12L, "forg = 1 AND fbizdate >= con_startdate", sysParam, max));
        assertFalse(FrmFilterUtil.needSplit(BizDataTypeEnum.Balance, 12L, "fbizdate < '2024-01-01'", sysParam, max));
    }

    @Test
    void dateSplitWithTopLevelPlaceholder() {
        // The placeholder filter comes first and carries a nested forg = 1, while the status
        // filter is a separate array entry.
        QFilter[] filters = { QFilter.of("fbizdate < con_startdate AND forg = 1"), new QFilter("fstatus", "=", "C") };
        List<QFilter[]> split = FrmFilterUtil.getSplitFiltersByDate(Collections.singletonList(filters), true,
                day("2024-07-01"), day("2024-01-01"), 3);

        // Going from July back to January in 3-month steps gives the windows [Apr, Jul) and [Jan,
        // Apr), plus an open part before January: 3 arrays in all.
        assertEquals(3, split.size());
        QFilter[] first = split.get(0);
        // Each window holds the < bound with its nested forg = 1, then the added >= bound, then
        // the untouched status filter.
        assertEquals(3, first.length);
        assertEquals(day("2024-07-01"), first[0].getValue());
        assertEquals("forg = 1", first[0].getNests(false).get(0).getFilter().toString());
        assertEquals(">=", first[1].getCP());
        assertEquals(day("2024-04-01"), first[1].getValue());
        assertEquals("fstatus = 'C'", first[2].toString());
        QFilter[] last = split.get(2);
        // The last part has no lower bound, so it keeps only two entries, the first being <
        // January 1.
        assertEquals(2, last.length);
        assertEquals("<", last[0].getCP());
        assertEquals(day("2024-01-01"), last[0].getValue());
    }

    @Test
    void dateSplitWithNestedPlaceholder() {
        // Here the placeholder sits inside one compound filter, so the bounds are written into its
        // nests instead of into new array entries.
        QFilter[] filters = { QFilter.of("forg = 1 AND fbizdate < con_startdate AND fstatus = 'C'") };
        List<QFilter[]> split = FrmFilterUtil.getSplitFiltersByDate(Collections.singletonList(filters), true,
                day("2024-04-01"), day("2024-01-01"), 3);

        // April back to January with step 3 gives one window plus the open part before January.
        assertEquals(2, split.size());
        List<QFilter.QFilterNest> window = split.get(0)[0].getNests(false);
        // The three nests are the < bound, the added >= bound and the status condition.
        assertEquals(3, window.size());
        assertEquals(day("2024-04-01"), window.get(0).getFilter().getValue());
        assertEquals(">=", window.get(1).getFilter().getCP());
        assertEquals(day("2024-01-01"), window.get(1).getFilter().getValue());
        assertEquals("fstatus = 'C'", window.get(2).getFilter().toString());
        List<QFilter.QFilterNest> last = split.get(1)[0].getNests(false);
        // The open part has no >= nest, so only the < bound and the status condition remain.
        assertEquals(2, last.size());
        assertEquals(day("2024-01-01"), last.get(0).getFilter().getValue());
    }

    @Test
    void noDateSplitKeepsTheArrays() {
        List<QFilter[]> all = Collections.singletonList(new QFilter[] { new QFilter("forg", "=", 1L) });
        // With splitting off, the input arrays are returned as they are, not copied.
        assertSame(all.get(0), FrmFilterUtil.getSplitFiltersByDate(all, false, null, null, 3).get(0));
    }

    @Test
    void periodSplitStepsBackAcrossTheYear() {
        SysParam sysParam = new SysParam();
        sysParam.setBeginPeriod(202311L);
        // For bills before period 2 of 2024 with enabled period 202311, there is one equality per
        // period from 202401 back across the year to 202311. The original < filter is then moved
        // to 202311 for opening data.
        Set<QFilter> filters = FrmFilterUtil.getSplitPeriodFilter(true, new QFilter("fperiod", "<", 202402L), sysParam, 2024, 2);

        Set<String> texts = filters.stream().map(QFilter::toString).collect(Collectors.toSet());
        assertEquals(new HashSet<>(Arrays.asList("fperiod = 202401", "fperiod = 202312", "fperiod = 202311",
                "fperiod < 202311")), texts);
    }

    @Test
    void periodSplitAtTheEnabledPeriodKeepsTheFilter() {
        SysParam sysParam = new SysParam();
        sysParam.setBeginPeriod(202403L);
        QFilter billFilter = new QFilter("fperiod", "<", 202403L);
        // When the period is the enabled period itself, there is nothing to split, and the same
        // filter object comes back alone.
        Set<QFilter> filters = FrmFilterUtil.getSplitPeriodFilter(true, billFilter, sysParam, 2024, 3);

        assertEquals(1, filters.size());
        assertSame(billFilter, filters.iterator().next());
    }

    @Test
    void pkTableFilterMovesSameAliasFiltersIntoTheJoin() {
        // billno belongs to the main entity rather than to fentry, so it has a different alias
        // from the other filters.
        QFilter otherAlias = new QFilter("billno", "=", "X");
        List<QFilter> dims = new ArrayList<>(Arrays.asList(new QFilter("fentry.fassist", "in", Arrays.asList(1L, 2L)),
                new QFilter("fentry.fname", "=", "a'b"), new QFilter("fentry.fassist", "not in", Collections.emptyList()),
                otherAlias));
        // The tuple's filter is on fentry.fplan with the value plan_123. The number after the
        // underscore becomes ffunctionid, and the property's column becomes fdataid.
        QFilter join = FrmFilterUtil.getPkTableFilter(
                new Tuple<>(null, new QFilter("fentry.fplan", "in", Collections.singletonList("plan_123"))), dims, BILL);

        assertEquals("ar_bill.fentry", join.getProperty());
        // Each fentry filter is written with its column: an in list, a text value with its quote
        // doubled, and an empty not in list written as not in (0).
        assertEquals("INNER JOIN t_frm_pktable tfpk ON tfpk.fdataid = ar_bill.fentry.fplanid AND tfpk.ffunctionid = 123"
                + " and ar_bill.fentry.fassistid in (1, 2) and ar_bill.fentry.fnametext = 'a''b'"
                + " and ar_bill.fentry.fassistid not in (0)", join.getValue());
        // Filters moved into the join are removed from the caller's list, so only the billno
        // filter remains.
        assertEquals(Collections.singletonList(otherAlias), dims);
        // Without a tuple, no join filter is built.
        assertNull(FrmFilterUtil.getPkTableFilter(null, dims, BILL));
    }

    @Test
    void pkTableFilterResolvesBaseDataThroughMetadata() {
        // org is base data of bos_org, so org.number resolves through bos_org's metadata to
        // fnumber.
        MetadataServiceHelper.register(new MainEntityType("bos_org", new DynamicProperty("number", "fnumber")));
        QFilter join = FrmFilterUtil.getPkTableFilter(
                new Tuple<>(null, new QFilter("org.number", "in", Collections.singletonList("org_9"))), new ArrayList<>(), BILL);

        assertEquals("INNER JOIN t_frm_pktable tfpk ON tfpk.fdataid = ar_bill.org.fnumber AND tfpk.ffunctionid = 9",
                join.getValue());
    }

    @Test
    void shardingHintsByEntityKey() {
        Set<Long> orgs = Collections.singleton(5L);
        // For t_cal_costadjustbill, the hint goes on t_cal_calcostrecord with three conditions,
        // the last one an upper bound <= the end date.
        FrmFilterUtil.createAndSetShardingHintContext("t_cal_costadjustbill", orgs, day("2024-01-01"), day("2024-01-31"));
        HintCondition[] conditions = ShardingHintContext.get().getConditions();
        assertEquals("t_cal_calcostrecord", ShardingHintContext.get().getTableName());
        assertEquals(3, conditions.length);
        assertEquals(FilterType.le, conditions[2].getFilterType());
        assertEquals(day("2024-01-31"), conditions[2].getValue());

        DynamicObject period = new DynamicObject();
        // cal_bal is hinted on t_cal_bal with the org set as its first condition, even with an
        // empty period and no service info.
        FrmFilterUtil.createShardingHintContest("cal_bal", "fbookdate", orgs, period, null);
        assertEquals("t_cal_bal", ShardingHintContext.get().getTableName());
        assertEquals(orgs, ShardingHintContext.get().getConditions()[0].getValue());

        ShardingHintContext.get().close();
        // ap_finapbill with no dates sets no hint, so the context stays null after the close
        // above.
        FrmFilterUtil.createAndSetShardingHintContext("ap_finapbill", orgs, null, null);
        assertNull(ShardingHintContext.get());
    }

    @Test
    void shardingHintsFromBizServiceInfo() {
        DynamicObject period = new DynamicObject();
        period.set("id", 3L);
        Map<String, Object> info = new HashMap<>();
        // Keys join the org, the period id, the entity and the date field with @. Each value holds
        // a table name and an array of condition triples.
        info.put("5@3@ar_bill@fbizdate", new Object[] { "t_ar_bill_2024",
                new Object[] { new Object[] { "fbizdate", FilterType.ge, day("2024-01-01") } } });
        info.put("6@3@ar_bill@fbizdate", new Object[] { "t_ar_bill_2024", new Object[] { "not a condition" } });

        FrmFilterUtil.createShardingHintContest("ar_bill", "fbizdate", Collections.singleton(7L), period, info);
        // Org 7 has no entry in the info, so no hint is set.
        assertNull(ShardingHintContext.get());
        FrmFilterUtil.createShardingHintContest("ar_bill", "fbizdate", Collections.singleton(6L), period, info);
        // Org 6's entry holds text instead of a condition triple, so no hint is set either.
        assertNull(ShardingHintContext.get());

        FrmFilterUtil.createShardingHintContest("ar_bill", "fbizdate", Collections.singleton(5L), period, info);
        // Org 5 gets a hint on the listed table, with the field, filter type and value taken from
        // its triple.
        assertEquals("t_ar_bill_2024", ShardingHintContext.get().getTableName());
        assertArrayEquals(new Object[] { "fbizdate", FilterType.ge, day("2024-01-01") },
                new Object[] { ShardingHintContext.get().getConditions()[0].getField(),
                        ShardingHintContext.get().getConditions()[0].getFilterType(),
                        ShardingHintContext.get().getConditions()[0].getValue() });
    }
}
