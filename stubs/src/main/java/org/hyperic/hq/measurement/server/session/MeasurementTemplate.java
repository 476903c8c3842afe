// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.measurement.server.session;

import org.hyperic.hq.authz.server.session.Resource;

/** A metric that the resources of a prototype offer. */
public class MeasurementTemplate {

    private final Integer id;
    private final String name;
    private final Category category;
    private final Resource prototype;

    public MeasurementTemplate(Integer id, String name, Category category, Resource prototype) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.prototype = prototype;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }
}
