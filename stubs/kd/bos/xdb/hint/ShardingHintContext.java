/*
 * Stand-in for the platform's kd.bos.xdb.hint.ShardingHintContext: the sharding hint of the current
 * thread, a table and its field limits, which the query side reads until the hint is closed.
 */
package kd.bos.xdb.hint;

public class ShardingHintContext implements AutoCloseable {
    private static final ThreadLocal<ShardingHintContext> CURRENT = new ThreadLocal<>();
    private final String tableName;
    private final HintCondition[] conditions;

    private ShardingHintContext(String tableName, HintCondition[] conditions) {
        this.tableName = tableName;
        this.conditions = conditions;
    }

    public static ShardingHintContext createAndSet(String tableName, HintCondition... conditions) {
        ShardingHintContext context = new ShardingHintContext(tableName, conditions);
        CURRENT.set(context);
        return context;
    }

    public static ShardingHintContext get() {
        return CURRENT.get();
    }

    public String getTableName() {
        return tableName;
    }

    public HintCondition[] getConditions() {
        return conditions.clone();
    }

    @Override
    public void close() {
        CURRENT.remove();
    }
}
