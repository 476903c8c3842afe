/*
 * One node of a resource type tree; the child list starts empty, so addChild works on a new node
 * with no setter call first.
 */
package com.pelrazo.hq.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the resource type tree.
 */
public class ResourceTypeNode extends ResourceTypeNodeBase {

    private List<ResourceTypeNode> children = new ArrayList<ResourceTypeNode>();

    public List<ResourceTypeNode> getChildren() {
        return children;
    }

    public void setChildren(List<ResourceTypeNode> children) {
        this.children = children;
    }

    public void addChild(ResourceTypeNode child) {
        children.add(child);
    }
}
