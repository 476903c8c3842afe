/*
 * Tests PolicyMapper's mapping in both directions between a flat PolicyConfiguration map and
 * AllConfigResponses, whose slots 0, 1 and 2 hold the product, measurement and control
 * configuration. Going in, each option lands in the slot of the schema that declares it. Going
 * out, the slots are merged into one map with secrets concealed, and a concealed value sent back
 * keeps the stored secret. All tests share one schema layout through the helper
 * toAllConfigResponses.
 */
package com.pelrazo.hq.api.transfer.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrazo.hq.api.model.PolicyConfiguration;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.hyperic.hq.bizapp.shared.AllConfigResponses;
import org.hyperic.util.config.ConfigOption;
import org.hyperic.util.config.ConfigResponse;
import org.hyperic.util.config.ConfigSchema;
import org.junit.Test;

public class PolicyMapperTest {

    private final PolicyMapper mapper = new PolicyMapper();

    /**
     * Every option is filed under the single type name "Tomcat"; the mapper finds an option's slot
     * by looking it up in these maps.
     */
    private static Map<String, ConfigSchema> schema(String... options) {
        ConfigSchema schema = new ConfigSchema();
        for (String option : options) {
            schema.addOption(new ConfigOption(option));
        }
        return Collections.singletonMap("Tomcat", schema);
    }

    private AllConfigResponses toAllConfigResponses(Map<String, String> values, AllConfigResponses current) {
        PolicyConfiguration configuration = new PolicyConfiguration();
        configuration.setConfigurationValues(values);
        // The schemas go in the order measurement, product, control, followed by the stored
        // responses: process.query therefore ends up in slot 1 and jmx.url in slot 0.
        return mapper.toAllConfigResponses(configuration, schema("process.query"), schema("jmx.url", "jmx.password"),
                schema("program"), current);
    }

    @Test
    public void sortsOptionsByTheSchemasAndLeavesOutEmptyAndUnknownOnes() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("jmx.url", "service:jmx");
        values.put("process.query", "State.Name.eq=java");
        // An empty value is expected to be dropped rather than stored, and "unknown" is declared
        // by no schema, so it is dropped too.
        values.put("jmx.password", "");
        values.put("unknown", "x");
        AllConfigResponses responses = toAllConfigResponses(values, null);

        assertEquals(Collections.singletonMap("jmx.url", "service:jmx"), responses.getConfig(0).getConfig());
        assertEquals(Collections.singletonMap("process.query", "State.Name.eq=java"), responses.getConfig(1).getConfig());
        // Slot 2 is present but empty and its shouldConfig flag is false, while slots 0 and 1 each
        // got a value and are flagged to be set.
        assertTrue(responses.getConfig(2).getConfig().isEmpty());
        assertTrue(responses.getShouldConfig(0) && responses.getShouldConfig(1));
        assertFalse(responses.getShouldConfig(2));
    }

    @Test
    public void concealsSecretsAndKeepsTheCurrentSecretWhenTheConcealedValueComesBack() {
        AllConfigResponses stored = new AllConfigResponses();
        Map<String, String> product = new HashMap<String, String>();
        product.put("jmx.url", "service:jmx");
        product.put("jmx.password", "s3cret");
        stored.setConfig(0, new ConfigResponse(product));
        stored.setShouldConfig(0, true);
        stored.setConfig(2, new ConfigResponse(Collections.singletonMap("program", "bin/catalina.sh")));
        stored.setShouldConfig(2, true);

        // Merges every stored slot into one map: jmx.password comes out as the concealed marker,
        // while jmx.url and program pass through unchanged.
        Map<String, String> shown = mapper.toPolicyConfiguration(stored).getConfigurationValues();
        assertEquals("#CONCEALED_SECRET_VALUE#", shown.get("jmx.password"));
        assertEquals("service:jmx", shown.get("jmx.url"));
        assertEquals("bin/catalina.sh", shown.get("program"));

        stored.getConfig(0).getConfig().put("jmx.password", "s3cret");
        // The shown map still carries the concealed marker for jmx.password, so passing the stored
        // responses as current brings back "s3cret".
        AllConfigResponses sentBack = toAllConfigResponses(shown, stored);
        assertEquals("s3cret", sentBack.getConfig(0).getValue("jmx.password"));
        // Any other value replaces the stored secret.
        shown.put("jmx.password", "new");
        assertEquals("new", toAllConfigResponses(shown, stored).getConfig(0).getValue("jmx.password"));
    }

    @Test
    public void noConfigurationGivesNoConfigResponses() {
        // A null configuration with null schemas still yields an AllConfigResponses, only with
        // slot 0 unset.
        assertEquals(null, mapper.toAllConfigResponses(null, null, null, null, null).getConfig(0));
        // Responses with no slot set give a null values map, not an empty one.
        assertEquals(null, mapper.toPolicyConfiguration(new AllConfigResponses()).getConfigurationValues());
    }
}
