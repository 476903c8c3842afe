package com.pelrazo.hq.management.shared;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.bizapp.shared.AllConfigResponses;
import org.hyperic.hq.common.DuplicateObjectException;
import org.hyperic.hq.management.shared.ManagementPolicy;
import org.hyperic.hq.management.shared.MeasurementInstruction;
import org.hyperic.hq.product.PluginException;
import org.hyperic.util.config.ConfigResponse;

/**
 * Management policies: the configuration and metrics that a resource type's resources get.
 */
public interface PolicyManager {

    void checkCanModify(AuthzSubject subject) throws PermissionException;

    Set<ManagementPolicy> getReadablePolicyResources(AuthzSubject subject);

    /**
     * @return the policy, or null when there is none that the subject may read
     */
    ManagementPolicy getReadablePolicyById(AuthzSubject subject, int policyId);

    ManagementPolicy getPolicyById(int policyId);

    /**
     * @param alertDefinitions not used here: the API passes none
     * @throws PluginException when the resource type is not known
     */
    ManagementPolicy createPolicy(AuthzSubject subject, String name, String description, Resource resourceType,
                                  Object alertDefinitions, ConfigResponse measurementConfig,
                                  ConfigResponse productConfig, ConfigResponse controlConfig,
                                  Collection<MeasurementInstruction> measurementInstructions,
                                  Collection<Role> roles)
            throws PermissionException, DuplicateObjectException, PluginException;

    /**
     * @param alertDefinitions not used here: the API passes none
     */
    ManagementPolicy updatePolicy(AuthzSubject subject, ManagementPolicy policy, String name, String description,
                                  Resource resourceType, Object alertDefinitions,
                                  ConfigResponse measurementConfig, ConfigResponse productConfig,
                                  ConfigResponse controlConfig,
                                  Collection<MeasurementInstruction> measurementInstructions,
                                  Collection<Role> roles)
            throws PermissionException, DuplicateObjectException;

    void deletePolicy(AuthzSubject subject, ManagementPolicy policy) throws PermissionException;

    /**
     * @param resource not used here: the API passes none
     * @return fresh copies of the policy's product (0), measurement (1) and control (2) configurations
     */
    AllConfigResponses getAllConfigResponsesObj(ManagementPolicy policy, Resource resource);

    Collection<Role> getRoles(ManagementPolicy policy);

    List<ManagementPolicy> getPoliciesByGroupId(Integer groupId);
}
