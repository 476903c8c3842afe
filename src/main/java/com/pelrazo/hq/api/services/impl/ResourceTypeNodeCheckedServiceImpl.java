/*
 * Returns the resource type tree from ResourceTypeTransfer with the flag set to true. It differs
 * from the service that passes false only in that flag, which alone sets the two outputs apart.
 */
package com.pelrazo.hq.api.services.impl;

import com.pelrazo.hq.api.model.ResourceTypeNode;
import com.pelrazo.hq.api.services.ResourceTypeNodeCheckedService;
import com.pelrazo.hq.api.transfer.ResourceTypeTransfer;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implementation responsible for rendering the ResourceTypeNodeChecked object.
 */
public class ResourceTypeNodeCheckedServiceImpl extends UiRestApiService implements ResourceTypeNodeCheckedService {

    @Autowired
    private ResourceTypeTransfer resourceTypeTransfer;

    @Override
    public ResourceTypeNode getAll() {
        return resourceTypeTransfer.getResourceTypes(true);
    }
}
