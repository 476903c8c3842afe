/*
 * Declares lookups of resource models for an API caller, filtered by a name regex and type names,
 * and optionally also by owner and role names.
 */
package com.pelrazo.hq.api.transfer;

import java.util.Collection;
import java.util.List;

import org.hyperic.hq.api.model.ResourceModel;
import org.hyperic.hq.api.services.impl.ApiMessageContext;

public interface ResourceTransfer {

    Collection<ResourceModel> getResources(ApiMessageContext ctx, String regex, String[] types);

    Collection<ResourceModel> getResources(ApiMessageContext ctx, String owner, List<String> roleNames,
                                           String regex, String[] types);

}
