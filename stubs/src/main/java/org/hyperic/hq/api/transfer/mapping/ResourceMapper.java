// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.api.transfer.mapping;

import org.hyperic.hq.api.model.ResourceModel;
import org.hyperic.hq.authz.server.session.Resource;

public class ResourceMapper {

    public ResourceModel toResource(Resource resource) {
        ResourceModel model = new ResourceModel();
        model.setId(resource.getId());
        model.setName(resource.getName());
        return model;
    }
}
