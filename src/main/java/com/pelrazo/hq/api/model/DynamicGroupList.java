package com.pelrazo.hq.api.model;

/**
 * A list of dynamic groups.
 */
public class DynamicGroupList extends ModelObjectsList<DynamicGroupBase> {

    public DynamicGroupList() {
        super();
    }

    public DynamicGroupList(int size) {
        super(size);
    }
}
