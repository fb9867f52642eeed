/*
 * Stand-in for the platform's kd.bos.servicehelper.DBServiceHelper.
 */
package kd.bos.servicehelper;

import kd.bos.db.DB;

public class DBServiceHelper {

    /**
     * A new id, unique in this JVM, drawn from the same sequence as DB.genLongIds.
     */
    public static long genGlobalLongId() {
        return DB.genLongIds(null, 1)[0];
    }
}
