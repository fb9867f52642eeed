/*
 * Keeps lists of text in the application's distributed cache, one list per key, so that every
 * instance of the app appends to and reads the same list.
 */
package kd.fi.frm.common.cache.frm;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;

/**
 * 应用缓存工具
 */
public class AppCacheHelper {
    private static final DistributeSessionlessCache APP_CACHE = CacheFactory.getCommonCacheFactory()
            .getDistributeSessionlessCache("frm-appcache");

    public static void addList(String key, String value) {
        APP_CACHE.addList(key, value);
    }

    /**
     * The values in the order they were added; empty when nothing is held under the key.
     */
    public static String[] getList(String key) {
        return APP_CACHE.getList(key);
    }

    public static void removeAll(String key) {
        APP_CACHE.remove(key);
    }
}
