/*
 * Declares one lookup returning resource types as a single ResourceTypeNode, given a withChecked
 * flag.
 */
package com.pelrazo.hq.api.transfer;

import com.pelrazo.hq.api.model.ResourceTypeNode;

public interface ResourceTypeTransfer {

    ResourceTypeNode getResourceTypes(boolean withChecked);
    
}
