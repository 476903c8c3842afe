package com.pelrazo.hq.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of model objects, as sent and received by the REST services.
 */
public abstract class ModelObjectsList<T> {

    private List<T> modelObjects;

    public ModelObjectsList() {
        this.modelObjects = new ArrayList<T>();
    }

    public ModelObjectsList(int size) {
        this.modelObjects = new ArrayList<T>(size);
    }

    public List<T> getModelObjects() {
        return modelObjects;
    }

    public void setModelObjects(List<T> modelObjects) {
        this.modelObjects = modelObjects;
    }

    public void addModelObject(T modelObject) {
        this.modelObjects.add(modelObject);
    }
}
