/*
 * Stand-in for the platform's kd.bos.db.DB: runs SQL on H2 in memory, one database per route key,
 * kept for the life of the JVM. Inside TX.requiresNew() the statements of a route share the
 * handle's connection. execute understands the KSQL guard "IF NOT EXISTS (SELECT 1 FROM
 * KSQL_USERTABLES WHERE KSQL_TABNAME = 'T') stmt" and its KSQL_INDEXES / KSQL_INDNAME form: it runs
 * stmt only when the table or index is absent.
 */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;

public class DB {
    private static final Pattern KSQL_GUARD = Pattern.compile("\\s*IF NOT EXISTS \\(SELECT 1 FROM (KSQL_USERTABLES|KSQL_INDEXES)"
            + " WHERE KSQL_(?:TABNAME|INDNAME) = '([^']+)'\\)\\s*(.*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final AtomicLong IDS = new AtomicLong();

    private interface Work<T> {
        T run(Connection connection) throws SQLException;
    }

    public static boolean exitsTable(DBRoute route, String tableName) {
        return run(route, connection -> exists(connection, "TABLES", "TABLE_NAME", tableName));
    }

    public static void execute(DBRoute route, String sql, Object... params) {
        run(route, connection -> {
            String statement = sql;
            Matcher guard = KSQL_GUARD.matcher(sql);
            if (guard.matches()) {
                boolean table = "KSQL_USERTABLES".equalsIgnoreCase(guard.group(1));
                if (exists(connection, table ? "TABLES" : "INDEXES", table ? "TABLE_NAME" : "INDEX_NAME", guard.group(2))) {
                    return null;
                }
                statement = guard.group(3);
            }
            try (PreparedStatement ps = prepare(connection, statement, params)) {
                ps.execute();
            }
            return null;
        });
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        return run(route, connection -> {
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                for (Object[] params : paramsList) {
                    bind(ps, params);
                    ps.addBatch();
                }
                return ps.executeBatch();
            }
        });
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        return run(route, connection -> {
            try (PreparedStatement ps = prepare(connection, sql, params); ResultSet rs = ps.executeQuery()) {
                return handler.handle(rs);
            }
        });
    }

    /**
     * The table name is ignored here, and ids restart at 1 with each JVM, unlike the platform,
     * whose generated ids stay unique across runs and servers.
     */
    public static long[] genLongIds(String tableName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = IDS.incrementAndGet();
        }
        return ids;
    }

    private static boolean exists(Connection connection, String view, String column, String name) throws SQLException {
        String sql = "SELECT COUNT(*) FROM INFORMATION_SCHEMA." + view + " WHERE UPPER(" + column + ") = UPPER(?)";
        try (PreparedStatement ps = prepare(connection, sql, new Object[] { name }); ResultSet rs = ps.executeQuery()) {
            return rs.next() && rs.getInt(1) > 0;
        }
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        bind(ps, params);
        return ps;
    }

    private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        for (int i = 0; params != null && i < params.length; i++) {
            Object value = params[i];
            if (value instanceof Date && !(value instanceof java.sql.Date || value instanceof Timestamp)) {
                value = new Timestamp(((Date) value).getTime());
            }
            ps.setObject(i + 1, value);
        }
    }

    private static <T> T run(DBRoute route, Work<T> work) {
        String url = "jdbc:h2:mem:" + route.getRouteKey() + ";DB_CLOSE_DELAY=-1";
        TXHandle handle = TX.current();
        try {
            if (handle != null) {
                return work.run(handle.getConnection(url));
            }
            try (Connection connection = DriverManager.getConnection(url)) {
                return work.run(connection);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
