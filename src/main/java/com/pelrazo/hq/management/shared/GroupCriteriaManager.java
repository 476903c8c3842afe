package com.pelrazo.hq.management.shared;

import java.util.Collection;
import java.util.Set;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.management.shared.GroupCriteria;

public interface GroupCriteriaManager {

    /**
     * @param resources the resources to match; null: all the resources of the inventory
     * @return the resources that match the criteria and that the subject may view
     * @throws java.util.regex.PatternSyntaxException for a bad resource name regex
     */
    Set<Resource> getCriteriaMatches(AuthzSubject subject, GroupCriteria criteria, Collection<Resource> resources);

    /**
     * As {@link #getCriteriaMatches(AuthzSubject, GroupCriteria, Collection)}, with the matching resources of the
     * groups that carry one of the roles.
     */
    Set<Resource> getCriteriaMatches(AuthzSubject subject, Set<Role> roles, GroupCriteria criteria,
                                     Collection<Resource> resources);
}
