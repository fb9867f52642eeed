/*
 * Stand-in for the platform's kd.bos.dataentity.metadata.dynamicobject.DynamicProperty: a property
 * of an entity type, with the name of its database column (its alias).
 */
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty {
    private final String name;
    private final String alias;

    public DynamicProperty(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }
}
