/*
 * Turns server resource groups into API group models, in a full or a basic form, and builds a
 * criteria object back from an API group. The full form reads the group's criteria and uses its
 * resource prototypes twice: as a node list through ResourceTypeMapper and as a comma-joined name
 * string. All methods are static and share no state.
 */
package com.pelrazo.hq.api.transfer.mapping;

import com.pelrazo.hq.api.model.DynamicGroup;
import com.pelrazo.hq.api.model.DynamicGroupBase;
import com.pelrazo.hq.api.model.ResourceTypeNodeBase;
import com.pelrazo.hq.api.model.ResourceTypeNodeList;

import java.util.Set;

import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.management.shared.GroupCriteria;
import org.springframework.stereotype.Component;

@Component
public class DynamicGroupMapper {

	/**
	 * The member count comes from the caller rather than being counted here.
	 */
	public static DynamicGroup map(ResourceGroup resourceGroup, int numberOfMembers) {

		if (resourceGroup == null) {
			throw new IllegalArgumentException(
					"resourceGroup cannot be null");
		}

		DynamicGroup result = new DynamicGroup();

		result.setId(resourceGroup.getId());
		result.setName(resourceGroup.getName());
		result.setDescription(resourceGroup.getDescription());
		result.setOwner(resourceGroup.getResource().getOwner().getName());
		result.setNumberOfMembers(numberOfMembers);

		GroupCriteria groupCriteria = resourceGroup.getGroupCriteria();
		result.setCriteriaName(groupCriteria.getName());
		result.setCriteriaDescription(groupCriteria.getDescription());
		result.setCriteriaResourceNameRegex(groupCriteria
				.getResourceNameRegex());

		Set<Resource> resourcePrototypes = groupCriteria.getResourcePrototypes();
		result.setResourceTypes(mapResourceTypes(resourcePrototypes));
		// With no prototypes the name string is left unset, while an empty set still yields an
		// empty node list.
		if (resourcePrototypes != null && resourcePrototypes.size() > 0) {
			StringBuilder rtn = new StringBuilder(128);
			for (Resource prototype : resourcePrototypes) {
				rtn.append(prototype.getName());
				rtn.append(",");
			}
			// Removes the trailing comma the loop leaves: prototypes A and B build "A,B," and end
			// as "A,B".
			rtn.delete(rtn.length() - 1, rtn.length());
			result.setCriteriaResourceTypes(rtn.toString());
		}
		return result;
	}

	/**
	 * Copies only the criteria name, description and resource name pattern.
	 */
	public static GroupCriteria mapCriteria(DynamicGroup group) {
		GroupCriteria result = new GroupCriteria();
		result.setName(group.getCriteriaName());
		result.setDescription(group.getCriteriaDescription());
		result.setResourceNameRegex(group.getCriteriaResourceNameRegex());
		return result;
	}

	private static ResourceTypeNodeList mapResourceTypes(
			Set<Resource> resourcePrototypes) {
		// A null set gives null, so the group's type list stays unset.
		if (resourcePrototypes == null) {
			return null;
		}

		ResourceTypeNodeList resourceTypeNodeList = new ResourceTypeNodeList(
				resourcePrototypes.size());
		for (Resource resourcePrototype : resourcePrototypes) {
			ResourceTypeNodeBase resourceTypeNode = ResourceTypeMapper
					.mapBasic(resourcePrototype);
			resourceTypeNodeList.addModelObject(resourceTypeNode);
		}
		return resourceTypeNodeList;
	}

	/**
	 * Id and name only, the form used for groups listed inside other objects, such as a policy's
	 * assigned groups.
	 */
	public static DynamicGroupBase mapBasic(ResourceGroup resourceGroup) {

		if (resourceGroup == null) {
			throw new IllegalArgumentException(
					"resourceGroup cannot be null");
		}

		DynamicGroupBase result = new DynamicGroupBase();

		result.setId(resourceGroup.getId());
		result.setName(resourceGroup.getName());

		return result;
	}
}
