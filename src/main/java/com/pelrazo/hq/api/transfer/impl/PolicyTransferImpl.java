/*
 * Serves the REST policy operations by translating between the API Policy model and the
 * ManagementPolicy objects held by PolicyManager. Reads fetch policies for the calling subject and
 * pass each one through mapManagementPolicyWithConfig, which attaches the stored configuration and
 * the role list. Create and update first resolve the resource type by name. They then build config
 * responses from that type's plugin schemas via getConfigResponses and resolve role ids and metric
 * instructions. Finally they hand everything to PolicyManager and map the saved policy back at
 * full detail. checkValidity is a separate input check that rejects disabling the Availability
 * metric.
 */
package com.pelrazo.hq.api.transfer.impl;

import com.pelrazo.hq.api.model.InputValidationException;
import com.pelrazo.hq.api.model.MetricInstructionList;
import com.pelrazo.hq.api.model.Policy;
import com.pelrazo.hq.api.model.PolicyList;
import com.pelrazo.hq.api.model.PolicyMetricInstruction;
import com.pelrazo.hq.api.model.RoleList;
import com.pelrazo.hq.api.services.PolicyService.PolicyDetailsType;
import com.pelrazo.hq.api.services.impl.UiRestApiService.Mode;
import com.pelrazo.hq.api.transfer.PolicyTransfer;
import com.pelrazo.hq.api.transfer.mapping.PolicyMapper;
import com.pelrazo.hq.api.utils.AbstractModelHelper;
import com.pelrazo.hq.api.utils.RoleNodeHelper;
import com.pelrazo.hq.management.exception.PolicyNotFoundException;
import com.pelrazo.hq.management.shared.PolicyManager;
import com.pelrazo.hq.management.shared.RolesHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.api.services.impl.ApiMessageContext;
import org.hyperic.hq.appdef.shared.ValidationException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.authz.shared.GroupCreationException;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.authz.shared.ResourceManager;
import org.hyperic.hq.authz.shared.RoleManager;
import org.hyperic.hq.bizapp.shared.AllConfigResponses;
import org.hyperic.hq.bizapp.shared.ProductBoss;
import org.hyperic.hq.common.DuplicateObjectException;
import org.hyperic.hq.events.AlertDefinitionCreateException;
import org.hyperic.hq.grouping.shared.GroupDuplicateNameException;
import org.hyperic.hq.management.shared.ManagementPolicy;
import org.hyperic.hq.management.shared.MeasurementInstruction;
import org.hyperic.hq.measurement.TemplateNotFoundException;
import org.hyperic.hq.product.PluginException;
import org.hyperic.hq.product.ProductPlugin;
import org.hyperic.util.config.ConfigSchema;
import org.springframework.beans.factory.annotation.Autowired;

public class PolicyTransferImpl implements PolicyTransfer {

    private final Log log = LogFactory.getLog(PolicyTransferImpl.class);

    @Autowired
    private PolicyManager policyManager;
    
    @Autowired
    private ResourceManager resourceManager;

    @Autowired
    private ProductBoss productBoss;

    @Autowired
    private PolicyMapper mapper;
    
    @Autowired
    private RoleManager roleManager;
    
    @Autowired
    private RolesHelper rolesHelper;
    
    @Autowired
    private AbstractModelHelper abstractModelHelper;
    
    @Autowired
    private RoleNodeHelper roleNodeHelper;
    
    private PolicyTransferImpl() {
    }

    @Override
    public PolicyList getPolicies(ApiMessageContext ctx, Mode mode) throws PermissionException {

        AuthzSubject subj = ctx.getAuthzSubject();
        // Only EDIT mode demands modify rights, and the check runs before any policy is read, so a
        // failure there stops the call before anything is mapped.
        if (Mode.EDIT == mode) {
            // Ensure the user is allowed to modify policies
            policyManager.checkCanModify(subj);
        }

        Set<ManagementPolicy> policies = policyManager.getReadablePolicyResources(subj);

        PolicyList result = null;
        // A null set yields a null PolicyList rather than an empty one, so callers must handle
        // null; an empty set still produces an empty list.
        if (policies == null) {
            return result;
        }

        result = new PolicyList(policies.size());
        // The listing carries only the CONFIGURATION detail per policy, lighter than the ALL
        // detail that create and update return.
        PolicyDetailsType[] responseStructure = { PolicyDetailsType.CONFIGURATION };
        for (ManagementPolicy managementPolicy : policies) {
            Policy policy = mapManagementPolicyWithConfig(subj, managementPolicy, responseStructure);
            result.addModelObject(policy);
        }

        return result;

    }

    @Override
    public Policy get(ApiMessageContext ctx, int policyId, PolicyDetailsType[] responseStructure) throws PolicyNotFoundException {

        AuthzSubject subj = ctx.getAuthzSubject();
        ManagementPolicy policy = policyManager.getReadablePolicyById(subj, policyId);

        if (policy == null) {
            throw new PolicyNotFoundException(policyId);
        }

        Policy result = mapManagementPolicyWithConfig(subj, policy, responseStructure);
        return result;

    }

    @Override
    public Policy create(ApiMessageContext ctx, Policy policy) throws PermissionException, GroupDuplicateNameException,
            AlertDefinitionCreateException, GroupCreationException, DuplicateObjectException, PluginException,
            TemplateNotFoundException, ValidationException {

        String resourceTypeName = policy.getResourceTypeName();
        // The same type name also selects the plugin schemas inside getConfigResponses.
        Resource resourceType = resourceManager.findResourcePrototypeByName(resourceTypeName);
        // null current options, since a new policy has no stored configuration to supply, unlike
        // update which passes the policy's existing responses.
        AllConfigResponses configResponses = getConfigResponses(policy, resourceTypeName, null);
        AuthzSubject authzSubject = ctx.getAuthzSubject();

        Collection<Integer> roleIds = abstractModelHelper.getIds(policy.getRoleList());
        Collection<Role> allowedRoles = rolesHelper.getAllowedRoles(authzSubject, roleIds);

        // Defaults to an empty collection so a request without a metric instruction list gives
        // createPolicy no instructions rather than null.
        Collection<MeasurementInstruction> measurementInstructions = Collections.emptyList();
        if (null != policy.getMetricInstructionList()) {
            List<PolicyMetricInstruction> metricInstructions = policy.getMetricInstructionList().getModelObjects();
            measurementInstructions = mapper.toMeasurementInstructions(metricInstructions);
        }

        // The three configurations are passed by position: response 1 first, then 0, then 2, the
        // same order in which the schema maps were handed to the mapper in getConfigResponses.
        ManagementPolicy managementPolicy = policyManager.createPolicy(authzSubject, policy.getName(), policy.getDescription(), resourceType,
                null,
                configResponses.getConfig(1), configResponses.getConfig(0), configResponses
                        .getConfig(2), measurementInstructions, allowedRoles);

        // The created policy is read back through mapManagementPolicyWithConfig, so the response
        // reflects its stored configuration and roles at ALL detail.
        PolicyDetailsType[] responseStructure = { PolicyDetailsType.ALL };
        Policy result = mapManagementPolicyWithConfig(authzSubject, managementPolicy, responseStructure);
        return result;

    }

    @Override
    public Policy update(AuthzSubject subj, Policy policy, int id) throws PolicyNotFoundException, DuplicateObjectException, PluginException,
            PermissionException, TemplateNotFoundException, ValidationException {

        // An unknown id fails here, before type, roles or configuration are resolved.
        ManagementPolicy currentManagementPolicy = policyManager.getPolicyById(id);
        if (currentManagementPolicy == null) {
            throw new PolicyNotFoundException(policy.getName(), id);
        }

        String resourceTypeName = policy.getResourceTypeName();
        Resource resourceType = resourceManager.findResourcePrototypeByName(resourceTypeName);
        // The policy's current configuration is read before the new one is built and handed to
        // getConfigResponses, so the mapper sees the existing values alongside the request's.
        AllConfigResponses currentOptions = policyManager.getAllConfigResponsesObj(currentManagementPolicy, null);
        AllConfigResponses configResponses = getConfigResponses(policy, resourceTypeName, currentOptions);

        Collection<Integer> roleIds = abstractModelHelper.getIds(policy.getRoleList());
        Collection<Role> roles = rolesHelper.getAllowedRoles(subj, roleIds);

        Collection<MeasurementInstruction> measurementInstructions = Collections.emptyList();
        if (null != policy.getMetricInstructionList()) {
            List<PolicyMetricInstruction> metricInstructions = policy.getMetricInstructionList().getModelObjects();
            measurementInstructions = mapper.toMeasurementInstructions(metricInstructions);
        }

        String newPolicyName = policy.getName();
        // An empty or null name keeps the stored name, e.g. name "" on a policy called "Web"
        // leaves it "Web"; the description gets no such fallback and is passed as sent.
        newPolicyName = StringUtils.isEmpty(newPolicyName) ? currentManagementPolicy.getName() : newPolicyName;

        currentManagementPolicy = policyManager.updatePolicy(subj, currentManagementPolicy, newPolicyName, policy.getDescription(), resourceType,
                null,
                configResponses.getConfig(1), configResponses.getConfig(0), configResponses
                        .getConfig(2), measurementInstructions, roles);

        PolicyDetailsType[] responseStructure = { PolicyDetailsType.ALL };
        Policy result = mapManagementPolicyWithConfig(subj, currentManagementPolicy, responseStructure);
        return result;

    }

    @Override
    public void delete(ApiMessageContext ctx, int policyId) throws PermissionException, PolicyNotFoundException {

        AuthzSubject subj = ctx.getAuthzSubject();
        // An unknown id becomes PolicyNotFoundException before deletePolicy is called with the
        // subject.
        ManagementPolicy policy = policyManager.getPolicyById(policyId);

        if (policy == null) {
            throw new PolicyNotFoundException(policyId);
        }

        policyManager.deletePolicy(subj, policy);
    }

    /**
     * Loads one schema map per entry of ProductPlugin.CONFIGURABLE_TYPES for the given type, then
     * lets the mapper combine them with the request's configuration and any current options. The
     * mapper receives maps 1, 0 and 2 in that order, so the array needs at least three entries or
     * get throws IndexOutOfBoundsException; entries beyond the third are loaded but not used.
     */
    private AllConfigResponses getConfigResponses(Policy policy, String resourceTypeName, AllConfigResponses currentOptions) {

        int numConfigTypes = ProductPlugin.CONFIGURABLE_TYPES.length;
        List<Map<String, ConfigSchema>> configSchemas = new ArrayList<Map<String, ConfigSchema>>(numConfigTypes);

        for (int configTypeIndex = 0; configTypeIndex < numConfigTypes; configTypeIndex++) {

            Map<String, ConfigSchema> perPlatformConfigSchemas;
            try {
                perPlatformConfigSchemas = productBoss.getConfigSchemas(resourceTypeName, ProductPlugin.CONFIGURABLE_TYPES[configTypeIndex]);
            } catch (PluginException e) {
                // Instead of failing since we can't set defaults anyway
                perPlatformConfigSchemas = Collections.emptyMap();
                log.debug("Failed to load config schema of a config type. Can't set default values.", e);
            }
            // Added even after a failed load, so the list stays aligned by position with
            // CONFIGURABLE_TYPES, which the later get calls rely on.
            configSchemas.add(perPlatformConfigSchemas);
        }

        AllConfigResponses configResponses = mapper.toAllConfigResponses(policy.getConfiguration(), configSchemas.get(1),
                configSchemas.get(0), configSchemas.get(2), currentOptions);

        return configResponses;
    }

    /**
     * Turns a stored policy into the API model: its config responses are read from PolicyManager
     * and mapped at the requested detail, then whatever role list the mapper set is replaced by
     * one roleNodeHelper builds from the policy's roles for the given subject. get, getPolicies,
     * create and update all return through here.
     */
    private Policy mapManagementPolicyWithConfig(AuthzSubject authzSubject, ManagementPolicy managementPolicy, PolicyDetailsType[] responseStructure) {
        AllConfigResponses resultAllConfigResponses = policyManager.getAllConfigResponsesObj(managementPolicy, null);
        Policy policy = mapper.map(managementPolicy, resultAllConfigResponses, responseStructure);
        
        Collection<Role> roles = policyManager.getRoles(managementPolicy);
        RoleList roleList = roleNodeHelper.mapRoles(authzSubject, roles);
        policy.setRoleList(roleList);
        return policy;
    }
    
    @Override
    public void checkValidity(Policy policy) throws InputValidationException {
        checkValidity(policy.getMetricInstructionList());
    }

    /**
     * Rejects any instruction named exactly "Availability" whose enabled flag is false; a null
     * list, a null model list or null entries are skipped. Example: Availability disabled throws,
     * availability disabled passes because the match is case-sensitive, and Availability enabled
     * passes.
     */
    private void checkValidity(MetricInstructionList metricInstructionList) throws InputValidationException {
        List<PolicyMetricInstruction> metricInstructions = null == metricInstructionList ? null : metricInstructionList.getModelObjects();
        if (null != metricInstructionList && null != metricInstructions) {
            for (PolicyMetricInstruction policyMetricInstruction : metricInstructions) {
                if (null != policyMetricInstruction && isAvailability(policyMetricInstruction) && !policyMetricInstruction.isEnabled()) {
                    throw new InputValidationException("Availability", "Availability cannot be disabled");
                }
            }
        }
    }

    private boolean isAvailability(PolicyMetricInstruction policyMetricInstruction) {
        return "Availability"
                .equals(policyMetricInstruction.getName());
    }
}
