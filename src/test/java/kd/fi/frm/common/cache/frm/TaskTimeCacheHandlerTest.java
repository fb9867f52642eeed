/*
 * Checks that timing rows buffered per task are written to t_frm_task_timespent exactly once, with
 * null ids read back as 0 and null times as null. It also checks that saving with no buffered rows
 * or with no task id writes nothing.
 */
package kd.fi.frm.common.cache.frm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import example.ReconExample;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

class TaskTimeCacheHandlerTest {

    @BeforeAll
    static void loadSchema() throws IOException {
        ReconExample.loadSchema();
    }

    /**
     * Rows are read back by fid and persist between tests, so each test uses its own task id.
     */
    private static List<DynamicObject> rows(long taskId) {
        return QueryServiceHelper.query("t_frm_task_timespent", "fentryid, fstage, fplandetailid, fruleentryid, fbegin, fend",
                new QFilter[] { new QFilter("fid", "=", taskId) });
    }

    @Test
    void cachedRowsAreSavedOnceWithNullsMapped() {
        TaskTimeCacheHandler.addTaskTimeCacheRow(801L, "7", 12L, null, 1000L, 2000L);
        TaskTimeCacheHandler.addTaskTimeCacheRow(801L, "9", null, 5L, null, null);
        TaskTimeCacheHandler.saveTaskTimeEntry(801L);
        // The second save must find the buffer already emptied by the first, so task 801 ends with
        // two rows, not four.
        TaskTimeCacheHandler.saveTaskTimeEntry(801L);

        List<DynamicObject> rows = rows(801L);
        assertEquals(2, rows.size());
        assertEquals("7", rows.get(0).get("fstage"));
        assertEquals(12L, rows.get(0).getLong("fplandetailid"));
        // A null rule entry id reads back as 0, while a null begin or end stays null.
        assertEquals(0L, rows.get(0).getLong("fruleentryid"));
        assertEquals(1000L, rows.get(0).getDate("fbegin").getTime());
        assertEquals(2000L, rows.get(0).getDate("fend").getTime());
        assertEquals(0L, rows.get(1).getLong("fplandetailid"));
        assertEquals(5L, rows.get(1).getLong("fruleentryid"));
        assertNull(rows.get(1).getDate("fbegin"));
        assertNull(rows.get(1).getDate("fend"));
    }

    @Test
    void emptyCacheOrNoTaskInsertsNothing() {
        // Counts every row in the table, so any write by the calls below would raise the total.
        int before = QueryServiceHelper.query("t_frm_task_timespent", "fentryid", null).size();
        TaskTimeCacheHandler.saveTaskTimeEntry(802L);
        // A row buffered under a null task and then saved under null must leave the table
        // unchanged.
        TaskTimeCacheHandler.addTaskTimeCacheRow(null, "7", 1L, 1L, 1L, 1L);
        TaskTimeCacheHandler.saveTaskTimeEntry(null);

        assertEquals(before, QueryServiceHelper.query("t_frm_task_timespent", "fentryid", null).size());
    }
}
