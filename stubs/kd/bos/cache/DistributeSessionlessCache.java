/*
 * Stand-in for the platform's kd.bos.cache.DistributeSessionlessCache: one region of the
 * distributed cache, held in memory. It keeps plain values and lists of text, each under a key.
 */
package kd.bos.cache;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DistributeSessionlessCache {
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final Map<String, List<String>> lists = new ConcurrentHashMap<>();

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void addList(String key, String value) {
        lists.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(value);
    }

    public String[] getList(String key) {
        return lists.getOrDefault(key, Collections.emptyList()).toArray(new String[0]);
    }

    public void remove(String key) {
        values.remove(key);
        lists.remove(key);
    }
}
