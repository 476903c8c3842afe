// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.bizapp.shared;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.hyperic.hq.common.Inventory;
import org.hyperic.hq.product.PluginException;
import org.hyperic.util.config.ConfigOption;
import org.hyperic.util.config.ConfigSchema;

public class ProductBoss {

    /** @return the config schema of one config type of the prototype, by prototype name */
    public Map<String, ConfigSchema> getConfigSchemas(String prototypeName, String configType)
            throws PluginException {
        if (!Inventory.get().prototypes.containsKey(prototypeName)) {
            throw new PluginException("No plugin for resource type " + prototypeName);
        }
        ConfigSchema schema = new ConfigSchema();
        List<String> names = Inventory.get().configOptions.get(prototypeName + "/" + configType);
        for (String name : names == null ? Collections.<String>emptyList() : names) {
            schema.addOption(new ConfigOption(name));
        }
        return Collections.singletonMap(prototypeName, schema);
    }
}
