/*
 * The two states a server configuration can be in: active or not.
 */
package com.pelrazo.hq.api.model;

public enum ServerConfigStatus {
    ACTIVE,
    NOT_ACTIVE
}
