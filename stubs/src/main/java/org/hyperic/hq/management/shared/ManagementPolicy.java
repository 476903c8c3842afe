// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.management.shared;

import java.util.Collection;

import org.hyperic.hq.authz.server.session.Resource;

/** A policy, with a resource of its own whose prototype is the policy's resource type. */
public class ManagementPolicy {

    private Integer id;
    private String name;
    private String description;
    private long modifiedDate;
    private Resource resource;
    private Collection<MeasurementInstruction> measurementInstructionBag;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public Collection<MeasurementInstruction> getMeasurementInstructionBag() {
        return measurementInstructionBag;
    }

    public void setMeasurementInstructionBag(Collection<MeasurementInstruction> measurementInstructionBag) {
        this.measurementInstructionBag = measurementInstructionBag;
    }
}
