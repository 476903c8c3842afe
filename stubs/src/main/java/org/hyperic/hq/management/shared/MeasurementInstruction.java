// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.management.shared;

import org.hyperic.hq.measurement.server.session.MeasurementTemplate;

/** A metric that a policy collects: its template, whether it is on, its interval in ms. */
public class MeasurementInstruction {

    private Integer id;
    private MeasurementTemplate measurementTemplate;
    private boolean defaultOn;
    private long interval;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public MeasurementTemplate getMeasurementTemplate() {
        return measurementTemplate;
    }

    public void setMeasurementTemplate(MeasurementTemplate measurementTemplate) {
        this.measurementTemplate = measurementTemplate;
    }

    public boolean isDefaultOn() {
        return defaultOn;
    }

    public void setDefaultOn(boolean defaultOn) {
        this.defaultOn = defaultOn;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
