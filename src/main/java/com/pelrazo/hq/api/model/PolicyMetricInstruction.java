/*
 * Bean for one metric instruction of a policy, storing plain values with no checks;
 * MetricInstructionList uses it as its element type.
 */
package com.pelrazo.hq.api.model;

/**
 * A metric of a policy: its template, whether it is collected, and its interval in minutes.
 */
public class PolicyMetricInstruction {

    /**
     * Id and template id are strings here, unlike the Integer id of the beans that extend
     * AbstractModel.
     */
    private String id;
    private String templateId;
    private String name;
    private String category;
    /**
     * Primitives, so an instruction that was never set up reads as disabled with an interval of 0.
     */
    private boolean enabled;
    private long interval;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
