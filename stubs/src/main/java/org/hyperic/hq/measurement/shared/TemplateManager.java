// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.measurement.shared;

import org.hyperic.hq.common.Inventory;
import org.hyperic.hq.measurement.server.session.MeasurementTemplate;

public class TemplateManager {

    /** @return the template, or null when there is none */
    public MeasurementTemplate getTemplate(Integer id) {
        return Inventory.get().templates.get(id);
    }
}
