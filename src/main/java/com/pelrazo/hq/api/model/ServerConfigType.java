/*
 * Kinds of server configuration; LDAP is the only one.
 */
package com.pelrazo.hq.api.model;

public enum ServerConfigType {
    LDAP
}
