/*
 * Returns the resource type tree for the API by handing the list from findAllAppdefPrototypes to
 * ResourceTypeMapper, with withChecked passed through unchanged.
 */
package com.pelrazo.hq.api.transfer.impl;

import com.pelrazo.hq.api.model.ResourceTypeNode;
import com.pelrazo.hq.api.transfer.ResourceTypeTransfer;
import com.pelrazo.hq.api.transfer.mapping.ResourceTypeMapper;

import java.util.List;

import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.shared.ResourceManager;
import org.springframework.beans.factory.annotation.Autowired;

public class ResourceTypeTransferImpl implements ResourceTypeTransfer {

    @Autowired
    private ResourceManager resourceManager;
    
    @Override
    public ResourceTypeNode getResourceTypes(boolean withChecked) {
        List<Resource> prototypes = resourceManager.findAllAppdefPrototypes();
        
        return ResourceTypeMapper.map(prototypes,withChecked);
    }

}
