package kd.fi.frm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

class FrmPkTableUtilTest {

    @Test
    void tableIsCreatedOnceWithItsIndex() {
        assertEquals("创建对账临时表成功（业务系统：[pk_a]）。", FrmPkTableUtil.createPkTable(Collections.singleton("pk_a")));
        assertTrue(DB.exitsTable(DBRoute.of("pk_a"), "t_frm_pktable"));
        // The index is looked up in H2's own catalogue because the DB class offers a public
        // existence check only for tables.
        boolean indexed = DB.query(DBRoute.of("pk_a"), "SELECT 1 FROM INFORMATION_SCHEMA.INDEXES WHERE INDEX_NAME = ?",
                new Object[] { "IDX_FRM_PKTABLE_FUNC" }, rs -> rs.next());
        assertTrue(indexed);

        assertEquals("已存在对账临时表（业务系统：[pk_a]），无需创建。", FrmPkTableUtil.createPkTable(Collections.singleton("pk_a")));
    }

    @Test
    void emptyAppSetIsRefused() {
        assertEquals("创建对账临时表参数错误，请检查。", FrmPkTableUtil.createPkTable(Collections.emptySet()));
    }
}
