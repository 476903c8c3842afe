/*
 * Holds RoleNodeBase elements, so RoleNode tree nodes fit as well.
 */
package com.pelrazo.hq.api.model;

/**
 * A list of roles.
 */
public class RoleList extends ModelObjectsList<RoleNodeBase> {

    public RoleList() {
        super();
    }

    public RoleList(int size) {
        super(size);
    }
}
