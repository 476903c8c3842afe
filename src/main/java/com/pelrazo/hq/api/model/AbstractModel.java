package com.pelrazo.hq.api.model;

/**
 * Base of the model beans that are known by an id and a name.
 */
public abstract class AbstractModel {

    private Integer id;
    private String name;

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
}
