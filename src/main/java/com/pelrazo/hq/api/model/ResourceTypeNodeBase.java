package com.pelrazo.hq.api.model;

/**
 * The id and name of a resource type.
 */
public class ResourceTypeNodeBase extends AbstractModel {
}
