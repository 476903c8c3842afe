/*
 * Turns a collection of policy ids into the policies the subject may read, skipping ids that are
 * unknown or unreadable, since getReadablePolicyById gives null for both.
 */
package com.pelrazo.hq.management.server.session;

import com.pelrazo.hq.management.shared.PoliciesHelper;
import com.pelrazo.hq.management.shared.PolicyManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.management.shared.ManagementPolicy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PoliciesHelperImpl implements PoliciesHelper {

    @Autowired
    private PolicyManager policyManager;

    @Override
    public Collection<ManagementPolicy> getAllowedPolicies(AuthzSubject subject, Collection<Integer> policyIds) {
        List<ManagementPolicy> result = new ArrayList<ManagementPolicy>();
        // A null id collection gives an empty list; otherwise the ids keep their order, and an id
        // that appears twice adds its policy twice.
        if (policyIds != null) {
            for (Integer policyId : policyIds) {
                ManagementPolicy policy = policyManager.getReadablePolicyById(subject, policyId);
                if (policy != null) {
                    result.add(policy);
                }
            }
        }
        return result;
    }
}
