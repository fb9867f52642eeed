/*
 * Stand-in for the platform's kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType: an entity
 * type with its properties by name.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.HashMap;
import java.util.Map;

public class DynamicObjectType {
    private final String name;
    private final Map<String, DynamicProperty> properties = new HashMap<>();

    public DynamicObjectType(String name, DynamicProperty... properties) {
        this.name = name;
        for (DynamicProperty property : properties) {
            this.properties.put(property.getName(), property);
        }
    }

    public String getName() {
        return name;
    }

    public DynamicProperty getProperty(String name) {
        return properties.get(name);
    }
}
