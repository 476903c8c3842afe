/*
 * Holds ResourceTypeNodeBase elements, so ResourceTypeNode tree nodes fit in it too.
 */
package com.pelrazo.hq.api.model;

/**
 * A list of resource types.
 */
public class ResourceTypeNodeList extends ModelObjectsList<ResourceTypeNodeBase> {

    public ResourceTypeNodeList() {
        super();
    }

    public ResourceTypeNodeList(int size) {
        super(size);
    }
}
