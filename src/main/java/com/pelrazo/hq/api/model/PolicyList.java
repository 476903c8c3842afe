/*
 * Holds PolicyBase elements, so full Policy objects fit as well.
 */
package com.pelrazo.hq.api.model;

/**
 * A list of policies.
 */
public class PolicyList extends ModelObjectsList<PolicyBase> {

    public PolicyList() {
        super();
    }

    public PolicyList(int size) {
        super(size);
    }
}
