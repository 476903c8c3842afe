package com.pelrazo.hq.management.shared;

import java.util.Collection;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.management.shared.ManagementPolicy;

public interface PoliciesHelper {

    /**
     * @return the policies among these ids that the subject may view; none when there are no ids
     */
    Collection<ManagementPolicy> getAllowedPolicies(AuthzSubject subject, Collection<Integer> policyIds);
}
