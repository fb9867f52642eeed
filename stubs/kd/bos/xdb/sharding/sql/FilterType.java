/*
 * Stand-in for the platform's kd.bos.xdb.sharding.sql.FilterType: how a sharding hint limits a
 * field.
 */
package kd.bos.xdb.sharding.sql;

public enum FilterType {
    in_range, ge, le
}
