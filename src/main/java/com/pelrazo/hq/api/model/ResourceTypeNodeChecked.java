package com.pelrazo.hq.api.model;

/**
 * A node of the resource type tree that is checked for a subject.
 */
public class ResourceTypeNodeChecked extends ResourceTypeNode {
}
