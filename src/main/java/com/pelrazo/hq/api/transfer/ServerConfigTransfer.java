/*
 * Declares reading the LDAP settings into a ServerConfig and writing them back from one; the
 * update also takes the caller's message context.
 */
package com.pelrazo.hq.api.transfer;

import com.pelrazo.hq.api.model.ServerConfig;

import org.hyperic.hq.api.services.impl.ApiMessageContext;
import org.hyperic.hq.common.ApplicationException;
import org.hyperic.util.ConfigPropertyException;

public interface ServerConfigTransfer {

    ServerConfig getLdapConfiguration() throws ConfigPropertyException;

    void updateLdapConfiguration(ServerConfig serverConfig, ApiMessageContext ctx)
        throws ApplicationException, ConfigPropertyException;
    
}
