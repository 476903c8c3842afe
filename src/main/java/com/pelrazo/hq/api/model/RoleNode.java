/*
 * One node of a role tree, shaped like ResourceTypeNode; the child list starts empty, so addChild
 * works at once on a new node.
 */
package com.pelrazo.hq.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the role tree.
 */
public class RoleNode extends RoleNodeBase {

    private List<RoleNode> children = new ArrayList<RoleNode>();

    public List<RoleNode> getChildren() {
        return children;
    }

    public void setChildren(List<RoleNode> children) {
        this.children = children;
    }

    public void addChild(RoleNode child) {
        children.add(child);
    }
}
