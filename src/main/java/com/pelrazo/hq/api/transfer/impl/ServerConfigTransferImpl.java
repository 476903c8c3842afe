/*
 * Reads and writes the server's LDAP configuration through ConfigBoss. Reading maps the full
 * server properties into a ServerConfig. Updating first checks the mandatory LDAP fields, then has
 * the mapper combine the new settings with the current server properties, and writes the combined
 * set under the caller's session id.
 */
package com.pelrazo.hq.api.transfer.impl;

import com.pelrazo.hq.api.model.ServerConfig;
import com.pelrazo.hq.api.model.ServerConfigStatus;
import com.pelrazo.hq.api.transfer.ServerConfigTransfer;
import com.pelrazo.hq.api.transfer.mapping.ServerConfigMapper;

import java.util.Properties;

import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.api.services.impl.ApiMessageContext;
import org.hyperic.hq.api.transfer.mapping.ExceptionToErrorCodeMapper;
import org.hyperic.hq.bizapp.shared.ConfigBoss;
import org.hyperic.hq.common.ApplicationException;
import org.hyperic.util.ConfigPropertyException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("serverConfigTransfer")
public class ServerConfigTransferImpl implements ServerConfigTransfer {
    
    @Autowired
    protected ExceptionToErrorCodeMapper errorHandler;
    private static final Log log = LogFactory.getLog(ServerConfigTransferImpl.class);
    
    @Autowired
    private ServerConfigMapper mapper;
    
    @Autowired
    private ConfigBoss configBoss;

    @Override
    public ServerConfig getLdapConfiguration() throws ConfigPropertyException {
        Properties props = configBoss.getConfig();
        ServerConfig conf = mapper.toServerConfig(props);
        return conf;
    }

    @Override
    public void updateLdapConfiguration(ServerConfig config, ApiMessageContext apiMessageContext)
            throws ApplicationException, ConfigPropertyException {
        
        checkLdapMandatoryProperties(config);
        
        Properties sysProps = configBoss.getConfig();
        // Current system properties are fetched just before writing, so the combined set is built
        // from the values as they stand at update time.
        Properties ldapProps = mapper.toCombinedLdapProperties(config, sysProps);
        
        configBoss.setConfig(apiMessageContext.getSessionId(), ldapProps);
    }

    /**
     * Checks run only when the status is ACTIVE; any other status, including null, skips them. The
     * URL is checked before the base DN, so a config missing both reports only the URL. A value of
     * spaces passes, since only null and empty strings are rejected. Each failure is logged and
     * then thrown as the exception errorHandler builds with BAD_REQUEST,
     * MISSING_LDAP_MANDATORY_PROPERTY and the missing key.
     */
    private void checkLdapMandatoryProperties(ServerConfig config) {

        if (ServerConfigStatus.ACTIVE.equals(config.getStatus())) {
            if (null == config.getProperty("CAM_LDAP_NAMING_PROVIDER_URL")
                    || config.getProperty("CAM_LDAP_NAMING_PROVIDER_URL").isEmpty()) {
                log.error("URL is a mandatory property for LDAP configuration. " + "URL = [" + config.getProperty("CAM_LDAP_NAMING_PROVIDER_URL") + "]");
                throw errorHandler.newWebApplicationException(Response.Status.BAD_REQUEST, ExceptionToErrorCodeMapper.ErrorCode.MISSING_LDAP_MANDATORY_PROPERTY,
                        new Object[] { "CAM_LDAP_NAMING_PROVIDER_URL" });
            }
            
            if (null == config.getProperty("CAM_LDAP_BASE_DN")
                    || config.getProperty("CAM_LDAP_BASE_DN").isEmpty()) {
                log.error("Search Base is a mandatory property for LDAP configuration. " + "Search Base = [" + config.getProperty("CAM_LDAP_BASE_DN") + "]");
                throw errorHandler.newWebApplicationException(Response.Status.BAD_REQUEST, ExceptionToErrorCodeMapper.ErrorCode.MISSING_LDAP_MANDATORY_PROPERTY,
                        new Object[] { "CAM_LDAP_BASE_DN" });
            }
        }
    }

}
