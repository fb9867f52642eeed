/*
 * Stand-in for the platform's kd.bos.algo.RowMeta: the names and types of a dataset's columns, in
 * order, the n-th name paired with the n-th type.
 */
package kd.bos.algo;

public class RowMeta {
    private final String[] fieldNames;
    private final DataType[] dataTypes;

    public RowMeta(String[] fieldNames, DataType[] dataTypes) {
        this.fieldNames = fieldNames.clone();
        this.dataTypes = dataTypes.clone();
    }

    public String[] getFieldNames() {
        return fieldNames.clone();
    }

    public DataType[] getDataTypes() {
        return dataTypes.clone();
    }
}
