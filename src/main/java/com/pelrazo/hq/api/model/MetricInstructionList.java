package com.pelrazo.hq.api.model;

/**
 * A list of metric instructions of a policy.
 */
public class MetricInstructionList extends ModelObjectsList<PolicyMetricInstruction> {

    public MetricInstructionList() {
        super();
    }

    public MetricInstructionList(int size) {
        super(size);
    }
}
