/*
 * Stand-in for the platform's kd.bos.servicehelper.QueryServiceHelper: reads the table named like
 * the entity from the "fi" database, filter values bound as parameters. Each row comes back as a
 * DynamicObject keyed by the lower-case column names.
 */
package kd.bos.servicehelper;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    private static final DBRoute ROUTE = DBRoute.of("fi");

    public static boolean exists(String entityName, QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        String sql = "SELECT COUNT(*) FROM " + entityName + where(filters, params);
        return DB.query(ROUTE, sql, params.toArray(), rs -> rs.next() && rs.getLong(1) > 0);
    }

    public static List<DynamicObject> query(String entityName, String selectFields, QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        // The entity name is used as the table name and selectFields as raw SQL columns, always on
        // the fixed "fi" route, whereas the platform's QueryServiceHelper resolves the table,
        // fields and route through the entity's metadata.
        String sql = "SELECT " + selectFields + " FROM " + entityName + where(filters, params);
        return DB.query(ROUTE, sql, params.toArray(), rs -> {
            List<DynamicObject> rows = new ArrayList<>();
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                DynamicObject row = new DynamicObject();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.set(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        });
    }

    private static String where(QFilter[] filters, List<Object> params) {
        if (filters == null || filters.length == 0) {
            return "";
        }
        StringJoiner where = new StringJoiner(" AND ", " WHERE ", "");
        for (QFilter filter : filters) {
            where.add(toSql(filter, params));
        }
        return where.toString();
    }

    private static String toSql(QFilter filter, List<Object> params) {
        StringBuilder sql = new StringBuilder("(").append(filter.getProperty()).append(' ').append(filter.getCP()).append(' ');
        if (filter.getValue() instanceof Collection) {
            StringJoiner marks = new StringJoiner(", ", "(", ")");
            for (Object item : (Collection<?>) filter.getValue()) {
                marks.add("?");
                params.add(item);
            }
            sql.append(marks);
        } else {
            sql.append('?');
            params.add(filter.getValue());
        }
        for (QFilter.QFilterNest nest : filter.getNests(false)) {
            sql.append(' ').append(nest.getOp()).append(' ').append(toSql(nest.getFilter(), params));
        }
        return sql.append(')').toString();
    }
}
