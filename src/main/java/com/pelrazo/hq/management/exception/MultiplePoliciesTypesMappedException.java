package com.pelrazo.hq.management.exception;

/**
 * More than one policy of one resource type is assigned to a group.
 */
public class MultiplePoliciesTypesMappedException extends RuntimeException {

    public MultiplePoliciesTypesMappedException(String resourceTypeName) {
        super("More than one policy of resource type " + resourceTypeName);
    }
}
