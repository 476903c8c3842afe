/*
 * Converts roles between server Role objects and API role nodes, copying only name and id in each
 * direction.
 */
package com.pelrazo.hq.api.transfer.mapping;

import com.pelrazo.hq.api.model.RoleNode;
import com.pelrazo.hq.api.model.RoleNodeBase;

import java.util.Collection;

import org.hyperic.hq.authz.server.session.Role;

public class RoleNodeMapper {

	/**
	 * Adds one child per role to parent, in the collection's iteration order, passing checked
	 * through to the single-role mapping.
	 */
	public static void map(Collection<Role> roles, RoleNode parent,
			boolean checked) {
		for (Role role : roles) {
			RoleNode child = map(role, checked);
			parent.addChild(child);
		}
	}

	public static RoleNode map(Role role, boolean checked) {
		RoleNode rtn = new RoleNode();
		rtn.setName(role.getName());
		rtn.setId(role.getId());
		return rtn;
	}
	
	public static RoleNodeBase mapBasic(Role role) {
		RoleNodeBase rtn = new RoleNodeBase();
		rtn.setName(role.getName());
		rtn.setId(role.getId());
		return rtn;
	}	
	
	
	public static Role map(RoleNode role) {
		Role rtn = new Role();		
		rtn.setName(role.getName());
		rtn.setId(role.getId());
		return rtn;
	}

}
