package com.pelrazo.hq.management.exception;

/**
 * No role has the id asked for.
 */
public class RoleNotFoundException extends RuntimeException {

    private final Integer roleId;

    public RoleNotFoundException(Integer roleId) {
        super("Role " + roleId + " not found");
        this.roleId = roleId;
    }

    public Integer getRoleId() {
        return roleId;
    }
}
