// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.management.shared;

import org.hyperic.hq.authz.server.session.ResourceGroup;

/** The assignment of a policy to a group. */
public class PolicyMember {

    private final ManagementPolicy policy;
    private final ResourceGroup resourceGroup;

    public PolicyMember(ManagementPolicy policy, ResourceGroup resourceGroup) {
        this.policy = policy;
        this.resourceGroup = resourceGroup;
    }

    public ManagementPolicy getPolicy() {
        return policy;
    }

    public ResourceGroup getResourceGroup() {
        return resourceGroup;
    }
}
