/*
 * Stand-in for the platform's kd.bos.dlock.DLock: one lock per key, shared by the JVM. With a
 * single JVM there is no slower mode to leave, so fastMode keeps the same lock.
 */
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class DLock implements AutoCloseable {
    private static final Map<String, ReentrantLock> LOCKS = new ConcurrentHashMap<>();
    private final ReentrantLock lock;
    private boolean locked;

    private DLock(ReentrantLock lock) {
        this.lock = lock;
    }

    public static DLock create(String key) {
        return new DLock(LOCKS.computeIfAbsent(key, k -> new ReentrantLock()));
    }

    public DLock fastMode() {
        return this;
    }

    public boolean tryLock(long waitMillis) {
        try {
            locked = lock.tryLock(waitMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return locked;
    }

    @Override
    public void close() {
        if (locked) {
            locked = false;
            lock.unlock();
        }
    }
}
