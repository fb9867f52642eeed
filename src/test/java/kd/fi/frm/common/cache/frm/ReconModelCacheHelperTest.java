/*
 * Tests the caching of plan models and rule parameters against the "fi" schema, which is loaded
 * once per class; each test runs under account acct1. The frm_plan_cache_enable row for
 * organization 0 turns plan caching on or off. MERGE statements rewrite the same scheme row, so a
 * test can tell whether a read came from the cache or from the database. The tests check that
 * callers get copies, that removal or a new version stamp in "frm-modelcache" forces a reload, and
 * that rule parameters receive the plan detail and common filter without storing them in the
 * cache.
 */
package kd.fi.frm.common.cache.frm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import example.ReconExample;
import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.DBServiceHelper;
import kd.fi.frm.common.model.ReconciliationParamModel;
import kd.fi.frm.common.model.bizdata.BizDataParam;
import kd.fi.frm.common.model.bizdata.BizReconPlanDetailModel;
import kd.fi.frm.common.model.bizdata.BizReconPlanModel;

class ReconModelCacheHelperTest {

    @BeforeAll
    static void loadSchema() throws IOException {
        ReconExample.loadSchema();
    }

    @BeforeEach
    void openRequest() {
        // The version key written in versionPublishedElsewhereEvictsLocalCopy is built from this
        // account id and the plan id, so the two must change together.
        RequestContext.get().setAccountId("acct1");
    }

    private static void setPlanCache(boolean enabled) {
        // MERGE on (orgid, paramkey) replaces the flag instead of adding a row, so tests can flip
        // it in any order.
        DB.execute(ReconExample.FI, "MERGE INTO frm_param KEY (orgid, paramkey) VALUES (?, ?, ?)", 0L,
                "frm_plan_cache_enable", enabled);
    }

    private static void saveScheme(long id, String number) {
        // Rewriting a scheme id changes its number in place. Rows persist between tests, so each
        // test uses its own scheme id.
        DB.execute(ReconExample.FI, "MERGE INTO frm_reconciliation_scheme KEY (id) VALUES (?, ?, ?)", id, number, "n");
    }

    private static void saveRuleEntry(long id, long ruleId, Long commonFilterId) {
        // A plain INSERT, so each entry id may be saved only once across the whole class.
        DB.execute(ReconExample.FI, "INSERT INTO frm_datarule_entry (id, ruleid, commonfilterid) VALUES (?, ?, ?)", id,
                ruleId, commonFilterId);
    }

    private static DynamicObject rule(long id) {
        // Only id is set, because loading rule parameters reads nothing else from the rule.
        DynamicObject rule = new DynamicObject();
        rule.set("id", id);
        return rule;
    }

    @Test
    void planIsServedFromCacheUntilRemoved() {
        setPlanCache(true);
        saveScheme(101, "P-1");
        BizReconPlanModel first = ReconModelCacheHelper.getPlanModel("101");
        // A change to the returned model must not reach the cache: the next read still sees P-1.
        first.setNumber("changed by the caller");
        saveScheme(101, "P-2");

        // The database now holds P-2, yet the cached copy is served until removePlanModel drops
        // it.
        assertEquals("P-1", ReconModelCacheHelper.getPlanModel("101").getNumber());
        ReconModelCacheHelper.removePlanModel("101");
        assertEquals("P-2", ReconModelCacheHelper.getPlanModel("101").getNumber());
    }

    @Test
    void planLoadsOnEveryCallWithCachingOff() {
        setPlanCache(false);
        saveScheme(102, "A");
        ReconModelCacheHelper.getPlanModel("102");
        saveScheme(102, "B");

        // With caching off, every call queries frm_reconciliation_scheme, so this read sees B.
        assertEquals("B", ReconModelCacheHelper.getPlanModel("102").getNumber());
    }

    @Test
    void versionPublishedElsewhereEvictsLocalCopy() {
        setPlanCache(true);
        saveScheme(103, "A");
        ReconModelCacheHelper.getPlanModel("103");
        saveScheme(103, "B");
        // A new global id under acct1_103 no longer matches the version the local copy was taken
        // at. The next read therefore reloads and sees B.
        CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("frm-modelcache")
                .put("acct1_103", String.valueOf(DBServiceHelper.genGlobalLongId()));

        assertEquals("B", ReconModelCacheHelper.getPlanModel("103").getNumber());
    }

    @Test
    void missingOrUncachedSchemeCountsAsModified() {
        setPlanCache(true);
        // An unknown id does not come back as null. It is raised as KDBizException with this
        // message.
        KDBizException missing = assertThrows(KDBizException.class, () -> ReconModelCacheHelper.getPlanModel("999"));
        assertEquals("“对账方案”不存在或已被删除。", missing.getMessage());
        assertTrue(ReconModelCacheHelper.isPlanModified(999L));

        saveScheme(104, "A");
        // A plan that was never loaded counts as modified whether or not it exists; after one load
        // it no longer does.
        assertTrue(ReconModelCacheHelper.isPlanModified(104L));
        ReconModelCacheHelper.getPlanModel("104");
        assertFalse(ReconModelCacheHelper.isPlanModified(104L));
    }

    @Test
    void ruleParamsCarryDetailAndCommonFilterWithoutChangingTheCache() {
        DB.execute(ReconExample.FI, "INSERT INTO frm_commonfilter (id, condition) VALUES (?, ?)", 501L,
                "fentry.fassist in (1, 2)");
        saveRuleEntry(601, 700, 501L);
        // Entry 602 has no common filter, so its parameter keeps a null dimension filter.
        saveRuleEntry(602, 700, null);
        BizReconPlanDetailModel detail = new BizReconPlanDetailModel();
        detail.setCurrencyIds(Collections.singleton(1L));
        detail.setIgnoreEmpty(true);
        detail.setAssistType("2");
        detail.setTaskEntryId(77L);

        // Entries come back in insert order here, so index 0 is entry 601 with the condition and
        // index 1 is entry 602.
        List<BizDataParam> params = ReconModelCacheHelper.getRuleParam(1L, rule(700), new ReconciliationParamModel(), detail);
        assertEquals(2, params.size());
        assertEquals(Collections.singleton(1L), params.get(0).getCurrencyIds());
        assertTrue(params.get(0).isIgnoreEmpty());
        assertEquals("2", params.get(0).getAssistType());
        assertEquals(77L, params.get(1).getSourceConfig().getTaskEntryId());
        assertEquals("fentry.fassist in (1, 2)", params.get(0).getDimFilter().toString());
        assertNull(params.get(1).getDimFilter());

        // A second call with no detail sees no currencies, task entry or dimension filter, only
        // the common filter id. So the first call filled copies, and the cache kept only what came
        // from frm_datarule_entry.
        List<BizDataParam> cached = ReconModelCacheHelper.getRuleParam(1L, rule(700), new ReconciliationParamModel(), null);
        assertNull(cached.get(0).getCurrencyIds());
        assertNull(cached.get(0).getSourceConfig().getTaskEntryId());
        assertNull(cached.get(0).getDimFilter());
        assertEquals(501L, cached.get(0).getSourceConfig().getCommonFilterId());
    }

    @Test
    void removedRuleCacheReloads() {
        saveRuleEntry(611, 710, null);
        ReconModelCacheHelper.getRuleParam(1L, rule(710), null, null);
        saveRuleEntry(612, 710, null);
        // Entry 612 stays unseen until removeRuleCache drops rule 710's cached parameters.
        assertEquals(1, ReconModelCacheHelper.getRuleParam(1L, rule(710), null, null).size());

        ReconModelCacheHelper.removeRuleCache("710");
        assertEquals(2, ReconModelCacheHelper.getRuleParam(1L, rule(710), null, null).size());
    }
}
