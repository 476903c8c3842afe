/*
 * Builds API resource type nodes from resource prototypes: single nodes, a basic id-and-name form,
 * and a tree that sorts prototypes under fixed platform and server branches. All methods are
 * static.
 */
package com.pelrazo.hq.api.transfer.mapping;

import com.pelrazo.hq.api.model.ResourceTypeNode;
import com.pelrazo.hq.api.model.ResourceTypeNodeBase;
import com.pelrazo.hq.api.model.ResourceTypeNodeChecked;

import java.util.List;

import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.shared.AuthzConstants;

/**
 * Resource prototype util methods
 * 
 */
public class ResourceTypeMapper {

	/**
	 * withChecked picks the ResourceTypeNodeChecked subclass; either way only name and id are
	 * copied.
	 */
	public static ResourceTypeNode map(Resource prototype, boolean withChecked) {
		ResourceTypeNode result;
		if (withChecked) {
			result = new ResourceTypeNodeChecked();
		} else {
			result = new ResourceTypeNode();
		}

		result.setName(prototype.getName());
		result.setId(prototype.getId());
		return result;
	}

	/**
	 * Returns a root without an id holding exactly two branches whose ids are the platform and
	 * server prototype constants. Each prototype goes under the branch matching its resource
	 * type's id; prototypes of any other type are dropped, and both branches exist even when
	 * empty.
	 */
	public static ResourceTypeNode map(List<Resource> prototypes, boolean withChecked) {
		// add root, platforms and servers
		ResourceTypeNode root = new ResourceTypeNode();
		root.setName("root");
		ResourceTypeNode platforms = new ResourceTypeNode();
		platforms.setName("Platforms");
		platforms.setId(AuthzConstants.authzPlatformProto);
		root.addChild(platforms);
		ResourceTypeNode servers = new ResourceTypeNode();
		servers.setName("Servers");
		servers.setId(AuthzConstants.authzServerProto);		
		root.addChild(servers);

		for (Resource prototype : prototypes) {
			ResourceTypeNode type = map(prototype, withChecked);

			switch (prototype.getResourceType().getId()) {
			case AuthzConstants.authzPlatformProto:
				platforms.addChild(type);
				break;
			case AuthzConstants.authzServerProto:
				servers.addChild(type);
				break;
			default:
				break;

			}
		}
		return root;
	}

	public static ResourceTypeNodeBase mapBasic(Resource resourcePrototype) {
		if (resourcePrototype == null) {
			throw new IllegalArgumentException(
					"resourcePrototype cannot be null");
		}

		ResourceTypeNodeBase result = new ResourceTypeNodeBase();

		result.setId(resourcePrototype.getId());
		result.setName(resourcePrototype.getName());

		return result;
	}
}
