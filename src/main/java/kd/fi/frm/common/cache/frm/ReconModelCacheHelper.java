/*
 * Keeps per-account caches of loaded reconciliation plan models and data-rule parameters, kept in
 * step across instances through version numbers held in the distributed "frm-modelcache" cache.
 * Each instance holds the loaded objects in local maps, together with the version it last saw for
 * each "accountId_id" key. A read compares that local version with the distributed one, drops the
 * local copy on a mismatch, reloads under a lock and then records the distributed version locally.
 * Removal publishes a fresh global id as the new version, so every other instance's next read sees
 * a mismatch and reloads.
 */
package kd.fi.frm.common.cache.frm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.instance.Instance;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.frm.common.model.ReconciliationParamModel;
import kd.fi.frm.common.model.bizdata.BizDataParam;
import kd.fi.frm.common.model.bizdata.BizDataSourceConfig;
import kd.fi.frm.common.model.bizdata.BizReconPlanDetailModel;
import kd.fi.frm.common.model.bizdata.BizReconPlanModel;
import kd.fi.frm.common.util.FaBillParamUtils;
import kd.fi.frm.common.util.ReconciliationParmUtil;
import kd.fi.frm.common.util.ReconciliationUtil;

public class ReconModelCacheHelper {
    // App version cache to manage the version of cache.
    private static final DistributeSessionlessCache APP_MODEL_CACHE = CacheFactory.getCommonCacheFactory()
            .getDistributeSessionlessCache("frm-modelcache");
    // Plan model cache.
    private static final Map<String, BizReconPlanModel> PLAN_MODEL_CACHE = new ConcurrentHashMap<>(20);
    // Plan model version cache to manage the version of plan model cache in local
    // runtime.
    private static final Map<String, Long> PLAN_MODEL_CACHE_VERSION = new ConcurrentHashMap<>(20);
    private static final Object PLAN_LOCK = new Object();
    /**
     * Distributed lock key prefix for writing a plan's version; it holds only the plan id, while
     * the version entry it guards is keyed by account and id.
     */
    private static final String APP_MODEL_VERSION_LOCK_PREFIX = "UPDATE_PLAN_CACHE:";
    // Rule param cache.
    private static final Map<String, List<BizDataParam>> RULE_PARAM_CACHE = new ConcurrentHashMap<>(20);
    // Rule param version cache to manage the version of rule param cache in local
    // runtime.
    private static final Map<String, Long> RULE_PARAM_CACHE_VERSION = new ConcurrentHashMap<>(20);
    private static final Object RULE_LOCK = new Object();
    private static final String APP_RULE_VERSION_LOCK_PREFIX = "UPDATE_RULE_CACHE:";
    private static final Log logger = LogFactory.getLog(ReconModelCacheHelper.class);

    /**
     * Drops this instance's copy, then publishes a new version so other instances drop theirs on
     * their next getPlanModel call.
     */
    public static void removePlanModel(String planId) {
        String key = RequestContext.get().getAccountId() + "_" + planId;
        PLAN_MODEL_CACHE.remove(key);
        PLAN_MODEL_CACHE_VERSION.remove(key);
        String dLockKey = APP_MODEL_VERSION_LOCK_PREFIX + planId;
        increaseCacheVersion(key, dLockKey);

    }

    /**
     * Throws KDBizException when the scheme row is gone, before any cache is consulted; otherwise
     * returns a private copy of the plan model, cached or freshly loaded.
     */
    public static BizReconPlanModel getPlanModel(String planId) {
        boolean planExists = QueryServiceHelper.exists("frm_reconciliation_scheme",
                new QFilter[] { new QFilter("id", "=", Long.valueOf(planId)) });

        if (!planExists) {
            throw new KDBizException(ResManager.loadKDString("“对账方案”不存在或已被删除。", "ReconModelCacheHelper_0",
                    "fi-frm-common"));
        }
        // With the frm_plan_cache_enable parameter off, every call loads the plan and no cache is
        // read or written.
        boolean planCacheEnable = FaBillParamUtils.getBooleanValue(0L, "frm_plan_cache_enable");
        if (planCacheEnable) {
            String key = RequestContext.get().getAccountId() + "_" + planId;
            // A missing entry on either side counts as version 0: distributed "0" against local 0L
            // is a match, so nothing is evicted and the null lookup below still forces a load.
            String appCacheVersion = APP_MODEL_CACHE.get(key) == null ? "0" : (String) APP_MODEL_CACHE.get(key);
            long localCacheVersion = PLAN_MODEL_CACHE_VERSION.get(key) == null ? 0L
                    : PLAN_MODEL_CACHE_VERSION.get(key);
            boolean sameVersion = Long.parseLong(appCacheVersion) == localCacheVersion;
            // Example: this instance recorded 5 but another instance's removePlanModel published
            // 9, so 9 != 5 evicts the stale model.
            if (!sameVersion) {
                PLAN_MODEL_CACHE.remove(key);
                PLAN_MODEL_CACHE_VERSION.remove(key);
            }
            BizReconPlanModel planModel = PLAN_MODEL_CACHE.get(key);
            if (planModel == null) {
                // The lock name carries only the instance id, so it serialises plan loads within
                // this instance for all plans, not across instances.
                String planLockKey = "plan_lock" + Instance.getInstanceId();
                try (DLock dLock = DLock.create(planLockKey).fastMode()) {
                    boolean getLock = dLock.tryLock(10000L);
                    // A failed tryLock is only logged; the load below still runs without the lock.
                    if (!getLock) {
                        logger.error("Get plan lock failed ! InstanceId : {}", Instance.getInstanceId());
                    }
                    // Checked again because another thread may have loaded the model while this
                    // one waited for the lock.
                    planModel = PLAN_MODEL_CACHE.get(key);
                    if (planModel == null) {
                        planModel = ReconciliationUtil.loadPlanModel(Long.valueOf(planId));
                        PLAN_MODEL_CACHE.put(key, planModel);
                    }
                }
                String dLockKey = APP_MODEL_VERSION_LOCK_PREFIX + planId;
                // Runs on every miss, after the load, so the local version matches the distributed
                // one and later calls hit the cache.
                updateCacheVersion(dLockKey, key, PLAN_MODEL_CACHE_VERSION);
            }
            // Returns a Base64 round-trip copy so callers cannot change the shared cached
            // instance.
            String copyString = SerializationUtils.serializeToBase64(planModel);
            return (BizReconPlanModel) SerializationUtils.deSerializeFromBase64(copyString);

        } else {
            return ReconciliationUtil.loadPlanModel(Long.valueOf(planId));
        }

    }

    /**
     * Returns true when the scheme no longer exists, or when plan caching is on and the
     * distributed cache holds no version for this account and plan; otherwise false.
     */
    public static boolean isPlanModified(Long planId) {
        boolean planExists = QueryServiceHelper.exists("frm_reconciliation_scheme",
                new QFilter[] { new QFilter("id", "=", planId) });

        if (!planExists) {
            return true;
        }
        boolean planCacheEnable = FaBillParamUtils.getBooleanValue(0L, "frm_plan_cache_enable");
        // Determine the current plan is exists in cache.
        String key = RequestContext.get().getAccountId() + "_" + planId;
        if (!APP_MODEL_CACHE.contains(key) && planCacheEnable) {
            logger.info("对账方案[{}]在缓存中不存在", planId);
            return true;
        }
        return false;
    }

    public static void removeRuleCache(String ruleId) {
        String key = RequestContext.get().getAccountId() + "_" + ruleId;
        RULE_PARAM_CACHE.remove(key);
        RULE_PARAM_CACHE_VERSION.remove(key);
        String dLockKey = APP_RULE_VERSION_LOCK_PREFIX + ruleId;
        // Publishing a new version makes every other instance evict its copy of these rule
        // parameters on its next getRuleParam call.
        increaseCacheVersion(key, dLockKey);

    }

    /**
     * Each call writes a new global id as the version, so any local version an instance recorded
     * earlier no longer matches.
     */
    private static void increaseCacheVersion(String cacheKey, String dLockKey) {
        try (DLock dLock = DLock.create(dLockKey).fastMode()) {
            boolean getLock = dLock.tryLock(10000L);
            if (!getLock) {
                logger.error("本次更新对账方案缓存版本号获取锁失败,缓存key={} !", cacheKey);
            }
            long newVersion = DBServiceHelper.genGlobalLongId();
            APP_MODEL_CACHE.put(cacheKey, String.valueOf(newVersion));
        } catch (Exception ex) {
            logger.error("Update plan version cache failed !", ex);
        }
    }

    /**
     * Unlike getPlanModel, this path always uses the cache, without reading frm_plan_cache_enable,
     * and it does not check whether the rule exists.
     */
    public static List<BizDataParam> getRuleParam(Long orgId, DynamicObject dataRule,
            ReconciliationParamModel paramModel, BizReconPlanDetailModel detailModel) {
        long ruleId = dataRule.getLong("id");
        String key = RequestContext.get().getAccountId() + "_" + ruleId;
        String appCacheVersion = APP_MODEL_CACHE.get(key) == null ? "0" : (String) APP_MODEL_CACHE.get(key);
        long localCacheVersion = RULE_PARAM_CACHE_VERSION.get(key) == null ? 0L : RULE_PARAM_CACHE_VERSION.get(key);
        boolean sameVersion = Long.parseLong(appCacheVersion) == localCacheVersion;
        if (!sameVersion) {
            RULE_PARAM_CACHE.remove(key);
            RULE_PARAM_CACHE_VERSION.remove(key);
        }
        List<BizDataParam> bizDataParams = RULE_PARAM_CACHE.get(key);
        if (bizDataParams == null) {
            String ruleLockKey = "rule_lock" + Instance.getInstanceId();
            try (DLock dLock = DLock.create(ruleLockKey).fastMode()) {
                boolean getLock = dLock.tryLock(10000L);
                if (!getLock) {
                    logger.error("Get rule lock failed ! InstanceId : {}", Instance.getInstanceId());
                }
                bizDataParams = RULE_PARAM_CACHE.get(key);
                if (bizDataParams == null) {
                    // Loaded with the orgId and paramModel of the first caller after a miss; later
                    // callers with other values get those same cached parameters until the version
                    // changes.
                    bizDataParams = ReconciliationParmUtil.loadDataRuleParam(dataRule, paramModel, orgId);
                }
                RULE_PARAM_CACHE.put(key, bizDataParams);
            }
            String dLockKey = APP_RULE_VERSION_LOCK_PREFIX + ruleId;
            // Records the distributed version locally, creating one if it is absent, just as in
            // the plan path.
            updateCacheVersion(dLockKey, key, RULE_PARAM_CACHE_VERSION);
        }
        // Fetched once per call and shared by every parameter in the loop below.
        Map<Object, DynamicObject> commonFilterMap = ReconciliationParmUtil.getAllCommonFilter();
        List<BizDataParam> result = new ArrayList<>(bizDataParams.size());
        for (BizDataParam bizDataParam : bizDataParams) {
            BizDataSourceConfig sourceConfig = bizDataParam.getSourceConfig();
            // The parameter and its source config are serialised to JSON separately, and the
            // copied config is set on the copy, so per-call changes below never touch the cached
            // objects.
            String bizDataParamStr = SerializationUtils.toJsonString(bizDataParam);
            String sourceConfigStr = SerializationUtils.toJsonString(sourceConfig);
            BizDataParam tmpBizDataParam = SerializationUtils.fromJsonString(bizDataParamStr, BizDataParam.class);
            tmpBizDataParam.setSourceConfig(
                    SerializationUtils.fromJsonString(sourceConfigStr, BizDataSourceConfig.class));

            // Without a detail model the copies are returned with their cached currency,
            // empty-handling, assist-type and task-entry values.
            if (detailModel != null) {
                tmpBizDataParam.setCurrencyIds(detailModel.getCurrencyIds());
                tmpBizDataParam.setIgnoreEmpty(detailModel.isIgnoreEmpty());
                tmpBizDataParam.setAssistType(detailModel.getAssistType());
                tmpBizDataParam.getSourceConfig().setTaskEntryId(detailModel.getTaskEntryId());
            }
            if (detailModel != null) {
                // The common filter is looked up by the filter id from the copy's source config,
                // and its dimension filter is built on the copy.
                ReconciliationParmUtil.buildDimsAndItemClassPropFilter(detailModel, paramModel, tmpBizDataParam,
                        commonFilterMap.get(tmpBizDataParam.getSourceConfig().getCommonFilterId()));
            }
            result.add(tmpBizDataParam);
        }

        return result;
    }

    /**
     * Adopts the distributed version if one exists; otherwise it mints a global id, publishes it
     * and adopts that, so both sides end up holding the same number.
     */
    private static void updateCacheVersion(String dLockKey, String cacheKey, Map<String, Long> localVersionCache) {
        try (DLock dLock = DLock.create(dLockKey).fastMode()) {
            boolean getLock = dLock.tryLock(10000L);
            if (!getLock) {
                logger.error("本次更新取数规则缓存获取锁失败,本地缓存key={} !", cacheKey);
            }
            String appCacheVersion = (String) APP_MODEL_CACHE.get(cacheKey);
            boolean appVersionEmpty = appCacheVersion == null;
            // Example: no entry yet, so a new id such as 123 is written to the distributed cache
            // as "123" and locally as 123L.
            long cacheVersion = appVersionEmpty ? DBServiceHelper.genGlobalLongId() : Long.parseLong(appCacheVersion);
            if (appVersionEmpty) {
                APP_MODEL_CACHE.put(cacheKey, String.valueOf(cacheVersion));
            }
            localVersionCache.put(cacheKey, cacheVersion);
        } catch (Exception ex) {
            logger.error("Update app cache version failed !", ex);
        }

    }

}
