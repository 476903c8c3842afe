/*
 * Creates, updates, reads and deletes policies, keeping their data in PolicyDAO and tying each to
 * a resource of its own. Create and update both run permission and unique-name checks and then
 * share save. save sets the name on the policy and its resource, stamps the time, gives ids to new
 * measurement instructions, and stores the three configurations with the roles. getPolicyById
 * returns any stored policy, while the readable forms keep only policies whose resource is among
 * those the subject may view.
 */
package com.pelrazo.hq.management.server.session;

import com.pelrazo.hq.management.shared.PolicyManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.hyperic.hq.appdef.shared.AppdefUtil;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.authz.shared.AuthzConstants;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.authz.shared.PermissionManager;
import org.hyperic.hq.authz.shared.PermissionManagerFactory;
import org.hyperic.hq.authz.shared.ResourceManager;
import org.hyperic.hq.bizapp.shared.AllConfigResponses;
import org.hyperic.hq.common.DuplicateObjectException;
import org.hyperic.hq.management.shared.ManagementPolicy;
import org.hyperic.hq.management.shared.MeasurementInstruction;
import org.hyperic.hq.product.PluginException;
import org.hyperic.util.config.ConfigResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The {@link PolicyManager} implementation: each policy has a resource of its own, owned by its creator, whose
 * prototype is the policy's resource type; the subjects that may view that resource may read the policy.
 */
@Service
public class PolicyManagerImpl implements PolicyManager {

    @Autowired
    private PolicyDAO policyDAO;
    @Autowired
    private ResourceManager resourceManager;
    private final PermissionManager permissionManager = PermissionManagerFactory.getInstance();

    @Override
    public void checkCanModify(AuthzSubject subject) throws PermissionException {
        // Checked against the policy resource type as a whole, not against one policy; a denial
        // throws PermissionException.
        permissionManager.check(subject.getId(), AuthzConstants.authzPolicy, AuthzConstants.perm_modifyPolicy);
    }

    @Override
    public Set<ManagementPolicy> getReadablePolicyResources(AuthzSubject subject) {
        // The viewable set is fetched once and tested for each policy; the LinkedHashSet keeps the
        // order in which findAll returns them.
        Set<Integer> readable = findReadablePolicyResources(subject);
        Set<ManagementPolicy> result = new LinkedHashSet<ManagementPolicy>();
        for (ManagementPolicy policy : policyDAO.findAll()) {
            if (readable.contains(policy.getResource().getId())) {
                result.add(policy);
            }
        }
        return result;
    }

    @Override
    public ManagementPolicy getReadablePolicyById(AuthzSubject subject, int policyId) {
        ManagementPolicy policy = policyDAO.findById(policyId);
        // Gives null both for an unknown id and for a policy the subject can't view, so callers
        // can't tell the two apart; the viewable set is computed anew on each call.
        return policy != null && findReadablePolicyResources(subject).contains(policy.getResource().getId())
                ? policy : null;
    }

    private Set<Integer> findReadablePolicyResources(AuthzSubject subject) {
        // Asks only for viewable resources of the policy resource type and returns their ids.
        return permissionManager.findViewableResources(subject,
                Collections.singleton(resourceManager.findResourceTypeById(AuthzConstants.authzPolicy)));
    }

    @Override
    public ManagementPolicy getPolicyById(int policyId) {
        return policyDAO.findById(policyId);
    }

    @Override
    public ManagementPolicy createPolicy(AuthzSubject subject, String name, String description, Resource resourceType,
                                         Object alertDefinitions, ConfigResponse measurementConfig,
                                         ConfigResponse productConfig, ConfigResponse controlConfig,
                                         Collection<MeasurementInstruction> measurementInstructions,
                                         Collection<Role> roles)
            throws PermissionException, DuplicateObjectException, PluginException {
        // The checks run in this order: create permission, unique name, known resource type. All
        // run before an id is drawn or a resource created, so a failure leaves nothing behind.
        permissionManager.check(subject.getId(), AuthzConstants.authzPolicy, AuthzConstants.perm_createPolicy);
        checkUniqueName(name, null);
        if (resourceType == null) {
            throw new PluginException("A policy needs a known resource type");
        }
        ManagementPolicy policy = new ManagementPolicy();
        policy.setId(policyDAO.nextId());
        policy.setResource(resourceManager.createResource(subject,
                resourceManager.findResourceTypeById(AuthzConstants.authzPolicy), resourceType, name));
        return save(policy, name, description, measurementConfig, productConfig, controlConfig,
                measurementInstructions, roles);
    }

    @Override
    public ManagementPolicy updatePolicy(AuthzSubject subject, ManagementPolicy policy, String name,
                                         String description, Resource resourceType, Object alertDefinitions,
                                         ConfigResponse measurementConfig, ConfigResponse productConfig,
                                         ConfigResponse controlConfig,
                                         Collection<MeasurementInstruction> measurementInstructions,
                                         Collection<Role> roles)
            throws PermissionException, DuplicateObjectException {
        // Permission is checked on this policy's own resource, unlike create, which checks the
        // type as a whole.
        permissionManager.checkModifyPermission(subject, AppdefUtil.newAppdefEntityId(policy.getResource()));
        checkUniqueName(name, policy);
        // A null resource type keeps the current prototype rather than clearing it.
        if (resourceType != null) {
            policy.getResource().setPrototype(resourceType);
        }
        return save(policy, name, description, measurementConfig, productConfig, controlConfig,
                measurementInstructions, roles);
    }

    private void checkUniqueName(String name, ManagementPolicy policy) throws DuplicateObjectException {
        for (ManagementPolicy other : policyDAO.findAll()) {
            // Compares by identity, so the policy being updated may keep its own name, and
            // Objects.equals makes two null names clash. Example: with policies A and B stored,
            // renaming B to A's name throws DuplicateObjectException.
            if (other != policy && Objects.equals(other.getName(), name)) {
                throw new DuplicateObjectException("A policy named " + name + " already exists");
            }
        }
    }

    private ManagementPolicy save(ManagementPolicy policy, String name, String description,
                                  ConfigResponse measurementConfig, ConfigResponse productConfig,
                                  ConfigResponse controlConfig,
                                  Collection<MeasurementInstruction> measurementInstructions, Collection<Role> roles) {
        policy.setName(name);
        // The resource is named after the policy on every save, so the two names stay in step.
        policy.getResource().setName(name);
        policy.setDescription(description);
        // Set to the time of this save in milliseconds, on create and update alike.
        policy.setModifiedDate(System.currentTimeMillis());
        for (MeasurementInstruction measurementInstruction : measurementInstructions) {
            // Only instructions without an id get one, so instructions kept through an update keep
            // theirs; the caller's instruction objects are changed in place.
            if (measurementInstruction.getId() == null) {
                measurementInstruction.setId(policyDAO.nextId());
            }
        }
        // A new list, so later changes to the caller's collection don't reach the policy.
        policy.setMeasurementInstructionBag(new ArrayList<MeasurementInstruction>(measurementInstructions));
        // Indexes of AllConfigResponses: product 0, measurement 1, control 2.
        AllConfigResponses configResponses = new AllConfigResponses();
        // The array order must follow those indexes. A config is marked to be applied only when it
        // is not null; for example, a null control config stores null at index 2 with shouldConfig
        // false.
        ConfigResponse[] configs = { productConfig, measurementConfig, controlConfig };
        for (int type = 0; type < configs.length; type++) {
            configResponses.setConfig(type, configs[type]);
            configResponses.setShouldConfig(type, configs[type] != null);
        }
        policyDAO.save(policy, configResponses, new ArrayList<Role>(roles));
        return policy;
    }

    @Override
    public void deletePolicy(AuthzSubject subject, ManagementPolicy policy) throws PermissionException {
        // The remove permission is checked before anything is deleted; the DAO entries and group
        // assignments go first, then the policy's resource.
        permissionManager.checkRemovePermission(subject, AppdefUtil.newAppdefEntityId(policy.getResource()));
        policyDAO.remove(policy);
        resourceManager.removeResource(policy.getResource());
    }

    @Override
    public AllConfigResponses getAllConfigResponsesObj(ManagementPolicy policy, Resource resource) {
        // Gives the caller a copy, so edits to it don't change the stored responses.
        AllConfigResponses stored = policyDAO.getConfigResponses(policy);
        AllConfigResponses copy = new AllConfigResponses();
        for (int type = 0; type < 3; type++) {
            ConfigResponse config = stored.getConfig(type);
            // Loops over indexes 0 to 2, the three configs that save stores. Each non-null
            // config's map is copied into a new ConfigResponse, so a put on the copy leaves the
            // stored config unchanged, and shouldConfig is carried over per index.
            copy.setConfig(type, config == null ? null : new ConfigResponse(new HashMap<String, String>(config.getConfig())));
            copy.setShouldConfig(type, stored.getShouldConfig(type));
        }
        return copy;
    }

    @Override
    public Collection<Role> getRoles(ManagementPolicy policy) {
        // Returns the stored list itself, the copy made in save, rather than a new one.
        return policyDAO.getRoles(policy);
    }

    @Override
    public List<ManagementPolicy> getPoliciesByGroupId(Integer groupId) {
        return policyDAO.getPoliciesByGroupId(groupId);
    }
}
