/*
 * Stand-in for the platform's kd.bos.entity.MainEntityType: the type of a main entity (a bill or
 * base data), as the host registers it with MetadataServiceHelper.
 */
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MainEntityType extends DynamicObjectType {

    public MainEntityType(String name, DynamicProperty... properties) {
        super(name, properties);
    }
}
