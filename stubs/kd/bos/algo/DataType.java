/*
 * Stand-in for the platform's kd.bos.algo.DataType: the column types that the row layouts name.
 */
package kd.bos.algo;

public enum DataType {
    LongType, BigDecimalType, StringType, IntegerType
}
