/*
 * Tests the static helpers of PolicyDetailsType, which decide from an array of requested detail
 * types whether to add a policy's configuration, its metrics or everything. A null array or one
 * holding only BASIC adds nothing, METRICS adds only metrics, and ALL turns on every part;
 * fromString matches query values in any case.
 */
package com.pelrazo.hq.api.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrazo.hq.api.services.PolicyService.PolicyDetailsType;

import org.junit.Test;

public class PolicyDetailsTypeTest {

    @Test
    public void noDetailsAddNothing() {
        assertFalse(PolicyDetailsType.shouldAddConfiguration(null));
        assertFalse(PolicyDetailsType.shouldAddMetrics(null));
        assertFalse(PolicyDetailsType.shouldAddAll(null));
        PolicyDetailsType[] basic = { PolicyDetailsType.BASIC };
        // BASIC alone asks for the plain policy, so neither part may be added; or-ing the two
        // checks lets one assertion cover both.
        assertFalse(PolicyDetailsType.shouldAddConfiguration(basic) || PolicyDetailsType.shouldAddMetrics(basic));
    }

    @Test
    public void mixedDetailsAddEachPartAsked() {
        PolicyDetailsType[] mixed = { PolicyDetailsType.BASIC, PolicyDetailsType.METRICS };
        assertTrue(PolicyDetailsType.shouldAddMetrics(mixed));
        assertFalse(PolicyDetailsType.shouldAddConfiguration(mixed));
        // Naming one part does not imply ALL, so shouldAddAll stays false even though metrics are
        // added.
        assertFalse(PolicyDetailsType.shouldAddAll(mixed));
    }

    @Test
    public void allAddsEverything() {
        // ALL listed next to BASIC still turns on every part, so a BASIC entry does not cancel it.
        PolicyDetailsType[] all = { PolicyDetailsType.BASIC, PolicyDetailsType.ALL };
        assertTrue(PolicyDetailsType.shouldAddConfiguration(all));
        assertTrue(PolicyDetailsType.shouldAddMetrics(all));
        assertTrue(PolicyDetailsType.shouldAddAll(all));
    }

    @Test
    public void queryValuesNameTheTypesInEitherCase() {
        // Lower case "configuration" and upper case "ALL" both resolve.
        assertEquals(PolicyDetailsType.CONFIGURATION, PolicyDetailsType.fromString("configuration"));
        assertEquals(PolicyDetailsType.ALL, PolicyDetailsType.fromString("ALL"));
    }
}
