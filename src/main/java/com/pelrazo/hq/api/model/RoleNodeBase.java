package com.pelrazo.hq.api.model;

/**
 * The id and name of a role.
 */
public class RoleNodeBase extends AbstractModel {
}
