/*
 * Finds resources for the REST API by turning request filters into a GroupCriteria and mapping the
 * matching resources to ResourceModel objects. Both getResources overloads resolve type names to
 * resource prototypes and set a name regex. The second also resolves an owner and role names and
 * passes the roles to the matcher. transferResources is the shared final step.
 */
package com.pelrazo.hq.api.transfer.impl;

import com.pelrazo.hq.api.transfer.ResourceTransfer;
import com.pelrazo.hq.management.shared.GroupCriteriaManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hyperic.hq.api.model.ResourceModel;
import org.hyperic.hq.api.services.impl.ApiMessageContext;
import org.hyperic.hq.api.transfer.mapping.ResourceMapper;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.authz.shared.AuthzSubjectManager;
import org.hyperic.hq.authz.shared.ResourceManager;
import org.hyperic.hq.authz.shared.RoleManager;
import org.hyperic.hq.management.shared.GroupCriteria;
import org.hyperic.util.Transformer;
import org.springframework.beans.factory.annotation.Autowired;

public class ResourceTransferImpl implements ResourceTransfer {

    @Autowired
    private ResourceManager        resourceManager;

    @Autowired
    private ResourceMapper         mapper;

    @Autowired
    private GroupCriteriaManager   groupCriteriaManager;

    @Autowired
    private RoleManager            roleManager;

    @Autowired
    private AuthzSubjectManager    authzSubjectManager;
    
    @Override
    public Collection<ResourceModel> getResources(ApiMessageContext ctx, String regex, String[] types) {
        AuthzSubject authzSubject = ctx.getAuthzSubject();
        
        // A null types array is passed on as null rather than as an empty list; a non-null array
        // is wrapped by Arrays.asList without copying.
        List<String> typesList = (null == types) ? null : Arrays.asList(types);
        // Each type name is looked up as a resource prototype and the results are gathered into a
        // set for the criteria.
        Set<Resource> prototypes = new Transformer<String, Resource>(){
            @Override
            public Resource transform(String r) {
                return resourceManager.findResourcePrototypeByName(r);
            }
        }.transformToSet(typesList);
        
        GroupCriteria criteria = new GroupCriteria();
        criteria.setResourceNameRegex(regex);
        criteria.setResourcePrototypes(prototypes);
        
        Set<Resource> resources = groupCriteriaManager.getCriteriaMatches(authzSubject, criteria, null);
        return transferResources(resources);
    }

    /**
     * Maps each matched resource through ResourceMapper into a HashSet, so models equal under
     * ResourceModel.equals appear once and the result has no defined order.
     */
    private Collection<ResourceModel> transferResources(Set<Resource> resources) {
        Collection<ResourceModel> transferredResources = new HashSet<ResourceModel>();
        for (Resource resource : resources) {
            ResourceModel apiResource = mapper.toResource(resource);
            transferredResources.add(apiResource);
        }
        return transferredResources;
    }

    @Override
    public Collection<ResourceModel> getResources(ApiMessageContext ctx, String owner, List<String> roleNames, String regex, String[] types) {
        // An empty or null owner means the caller, e.g. owner "" searches as the requesting
        // subject; otherwise the subject is looked up by name, and if that yields null the call
        // fails with IllegalArgumentException before any role or type is resolved.
        AuthzSubject ownerAuthzSubject = StringUtils.isEmpty(owner) ? ctx.getAuthzSubject() : authzSubjectManager.findSubjectByName(owner);
        if (null == ownerAuthzSubject) {
            throw new IllegalArgumentException("Incorrect owner");
        }
        
        // Role names are resolved one by one with findRoleByName; the set goes to the
        // four-argument getCriteriaMatches with the owner, whereas the first overload passes no
        // roles at all.
        Set<Role> roles = new Transformer<String, Role>(){
            @Override
            public Role transform(String r) {
                return roleManager.findRoleByName(r);
            }
        }.transformToSet(roleNames);
        
        List<String> typesList = (null == types) ? null : Arrays.asList(types);
        Set<Resource> prototypes = new Transformer<String, Resource>(){
            @Override
            public Resource transform(String r) {
                return resourceManager.findResourcePrototypeByName(r);
            }
        }.transformToSet(typesList);
        
        
        GroupCriteria criteria = new GroupCriteria();
        criteria.setResourceNameRegex(regex);
        criteria.setResourcePrototypes(prototypes);
        
        Set<Resource> resources = groupCriteriaManager.getCriteriaMatches(ownerAuthzSubject, roles, criteria, null);
        return transferResources(resources);
    }

}
