/*
 * Returns the resource type tree from ResourceTypeTransfer with the flag set to false, the
 * counterpart of the checked service that passes true; no errors are caught or mapped here.
 */
package com.pelrazo.hq.api.services.impl;

import com.pelrazo.hq.api.model.ResourceTypeNode;
import com.pelrazo.hq.api.services.ResourceTypeNodeService;
import com.pelrazo.hq.api.transfer.ResourceTypeTransfer;

import org.springframework.beans.factory.annotation.Autowired;

public class ResourceTypeNodeServiceImpl extends UiRestApiService implements ResourceTypeNodeService {

    @Autowired
    private ResourceTypeTransfer resourceTypeTransfer;

    @Override
    public ResourceTypeNode getAll() {
        return resourceTypeTransfer.getResourceTypes(false);
    }
}
