/*
 * Stand-in for the platform's kd.bos.db.tx.TXHandle: one transaction, with a connection per
 * database. Closing it commits, or rolls back once markRollback was called, and restores the
 * scope it was opened in.
 */
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class TXHandle implements AutoCloseable {
    private final TXHandle outer;
    private final Map<String, Connection> connections = new HashMap<>();
    private boolean rollback;

    TXHandle(TXHandle outer) {
        this.outer = outer;
    }

    public Connection getConnection(String url) throws SQLException {
        Connection connection = connections.get(url);
        if (connection == null) {
            connection = DriverManager.getConnection(url);
            connection.setAutoCommit(false);
            connections.put(url, connection);
        }
        return connection;
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        TX.CURRENT.set(outer);
        try {
            for (Connection connection : connections.values()) {
                try (Connection closing = connection) {
                    if (rollback) {
                        closing.rollback();
                    } else {
                        closing.commit();
                    }
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
