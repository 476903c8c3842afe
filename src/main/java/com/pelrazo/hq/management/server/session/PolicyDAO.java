/*
 * Keeps policies in memory. Three maps keyed by policy id hold each policy, its config responses
 * and its roles, and a list of policy and group pairs holds the assignments to groups. Concurrent
 * map and list types back them, but a save or remove updates each map in turn, not as one step.
 */
package com.pelrazo.hq.management.server.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.bizapp.shared.AllConfigResponses;
import org.hyperic.hq.management.shared.ManagementPolicy;
import org.hyperic.hq.management.shared.PolicyMember;
import org.springframework.stereotype.Repository;

/**
 * Keeps the policies, their config responses and roles, and their assignments to groups.
 */
@Repository
public class PolicyDAO {

    /**
     * One sequence serves both policies and measurement instructions; it starts at 0, so the first
     * id handed out is 1.
     */
    private final AtomicInteger lastId = new AtomicInteger();
    private final Map<Integer, ManagementPolicy> policies = new ConcurrentHashMap<Integer, ManagementPolicy>();
    private final Map<Integer, AllConfigResponses> configResponses = new ConcurrentHashMap<Integer, AllConfigResponses>();
    private final Map<Integer, Collection<Role>> roles = new ConcurrentHashMap<Integer, Collection<Role>>();
    private final List<PolicyMember> members = new CopyOnWriteArrayList<PolicyMember>();

    /** @return a new id for a policy or a measurement instruction */
    public int nextId() {
        return lastId.incrementAndGet();
    }

    public Collection<ManagementPolicy> findAll() {
        // Returns a new list, so changes to it don't touch the stored map.
        return new ArrayList<ManagementPolicy>(policies.values());
    }

    public ManagementPolicy findById(Integer id) {
        return policies.get(id);
    }

    public void save(ManagementPolicy policy, AllConfigResponses policyConfigResponses, Collection<Role> policyRoles) {
        // Keyed by policy.getId(), so saving a policy under an existing id replaces all three of
        // its entries.
        policies.put(policy.getId(), policy);
        configResponses.put(policy.getId(), policyConfigResponses);
        roles.put(policy.getId(), policyRoles);
    }

    public AllConfigResponses getConfigResponses(ManagementPolicy policy) {
        return configResponses.get(policy.getId());
    }

    public Collection<Role> getRoles(ManagementPolicy policy) {
        return roles.get(policy.getId());
    }

    /** Removes the policy and its assignments to groups. */
    public void remove(ManagementPolicy policy) {
        policies.remove(policy.getId());
        configResponses.remove(policy.getId());
        roles.remove(policy.getId());
        // Assignments are matched by policy id, not by object, so another instance with the same
        // id removes them as well.
        members.removeIf(member -> member.getPolicy().getId().equals(policy.getId()));
    }

    /**
     * Scans every assignment and returns a new list, which is empty when the policy is assigned to
     * no group.
     */
    public List<PolicyMember> getGroupsByPolicy(ManagementPolicy policy) {
        List<PolicyMember> result = new ArrayList<PolicyMember>();
        for (PolicyMember member : members) {
            if (member.getPolicy().getId().equals(policy.getId())) {
                result.add(member);
            }
        }
        return result;
    }

    public List<ManagementPolicy> getPoliciesByGroupId(Integer groupId) {
        List<ManagementPolicy> result = new ArrayList<ManagementPolicy>();
        for (PolicyMember member : members) {
            if (member.getResourceGroup().getId().equals(groupId)) {
                result.add(member.getPolicy());
            }
        }
        return result;
    }

    /** Assigns these policies, and no others, to the group. */
    public void setGroupPolicies(ResourceGroup group, Collection<ManagementPolicy> groupPolicies) {
        // The group's old pairs go first, so an empty collection clears its assignments; a policy
        // listed twice is paired twice.
        members.removeIf(member -> member.getResourceGroup().getId().equals(group.getId()));
        for (ManagementPolicy policy : groupPolicies) {
            members.add(new PolicyMember(policy, group));
        }
    }
}
