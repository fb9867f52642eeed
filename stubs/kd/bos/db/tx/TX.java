/*
 * Stand-in for the platform's kd.bos.db.tx.TX: opens a transaction scope on the current thread.
 */
package kd.bos.db.tx;

public class TX {
    static final ThreadLocal<TXHandle> CURRENT = new ThreadLocal<>();

    public static TXHandle requiresNew() {
        TXHandle handle = new TXHandle(CURRENT.get());
        CURRENT.set(handle);
        return handle;
    }

    /**
     * The scope that the DB stand-in runs its statements in, or null outside any.
     */
    public static TXHandle current() {
        return CURRENT.get();
    }
}
