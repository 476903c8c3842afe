/*
 * Moves LDAP authentication settings between a flat property set and an API server config of type
 * LDAP. Reading copies a fixed list of LDAP property names and derives the status from the JAAS
 * provider. Writing sets the provider from the status and copies the same names, plus the bind
 * password, into the given properties.
 */
package com.pelrazo.hq.api.transfer.mapping;

import com.pelrazo.hq.api.model.ServerConfig;
import com.pelrazo.hq.api.model.ServerConfigStatus;
import com.pelrazo.hq.api.model.ServerConfigType;

import java.util.Properties;

import org.springframework.stereotype.Component;

@Component
public class ServerConfigMapper {

	public ServerConfig toServerConfig(Properties props) {

		ServerConfig conf = new ServerConfig(ServerConfigType.LDAP);

		addConfigProperty(conf, props, "CAM_LDAP_NAMING_PROVIDER_URL");
		addConfigProperty(conf, props, "CAM_LDAP_LOGIN_PROPERTY");
		addConfigProperty(conf, props, "CAM_LDAP_BASE_DN");
		addConfigProperty(conf, props, "CAM_LDAP_FILTER");
		addConfigProperty(conf, props, "CAM_LDAP_BIND_DN");
		addConfigProperty(conf, props, "CAM_LDAP_PROTOCOL");

		addConfigProperty(conf, props, "LDAP_GROUP_SEARCH_BASE");
		addConfigProperty(conf, props, "LDAP_GROUP_SEARCH_FILTER");
		addConfigProperty(conf, props, "LDAP_GROUP_SEARCH_ROLE_ATTRIBUTE");
		addConfigProperty(conf, props, "LDAP_GROUP_SEARCH_SUBTREE");

		// determining status:
		conf.setStatus("LDAP".equals(props.get("CAM_JAAS_PROVIDER")) ? ServerConfigStatus.ACTIVE : ServerConfigStatus.NOT_ACTIVE);

		return conf;
	}

	private void addConfigProperty(ServerConfig conf, Properties props, String propertyName) {
		// A name absent from props is added with a null value.
		conf.addProperty(propertyName, (String) props.get(propertyName));
	}

	/**
	 * Changes props in place and returns that same object; the provider becomes "LDAP" when active
	 * and "JDBC" otherwise.
	 */
	public Properties toCombinedLdapProperties(ServerConfig config, Properties props) {
		props.put("CAM_JAAS_PROVIDER", ServerConfigStatus.ACTIVE.equals(config.getStatus()) ? "LDAP" : "JDBC");

		putLdapProperties(props, config, "CAM_LDAP_NAMING_PROVIDER_URL");
		putLdapProperties(props, config, "CAM_LDAP_LOGIN_PROPERTY");
		putLdapProperties(props, config, "CAM_LDAP_BASE_DN");
		putLdapProperties(props, config, "CAM_LDAP_FILTER");
		putLdapProperties(props, config, "CAM_LDAP_BIND_DN");
		putLdapProperties(props, config, "CAM_LDAP_BIND_PW");
		putLdapProperties(props, config, "CAM_LDAP_PROTOCOL");

		putLdapProperties(props, config, "LDAP_GROUP_SEARCH_BASE");
		putLdapProperties(props, config, "LDAP_GROUP_SEARCH_FILTER");
		putLdapProperties(props, config, "LDAP_GROUP_SEARCH_ROLE_ATTRIBUTE");
		putLdapProperties(props, config, "LDAP_GROUP_SEARCH_SUBTREE");

		return props;
	}

	private void putLdapProperties(Properties props, ServerConfig config, String propertyName) {
		// Properties rejects null values, so unset names are skipped and keep whatever value props
		// already held.
		if (null != config.getProperty(propertyName)) {
			props.put(propertyName, config.getProperty(propertyName));
		}
	}

}
