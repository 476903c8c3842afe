package com.pelrazo.hq.api.services;

import com.pelrazo.hq.api.model.ResourceTypeNode;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * A rest service for retrieving an hierarchical list of available resource type.
 * The resource type checked for a given subject.
 */
@Path("/resource-type-node-checked")
@Produces(MediaType.APPLICATION_JSON)
public interface ResourceTypeNodeCheckedService {

    /**
     * Get the resource type hierarchy checked for the subject
     * @return a resource-type-node for menu navigation.
     */
    @GET
    @Path("/")
    ResourceTypeNode getAll();
}
