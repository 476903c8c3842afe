/*
 * Declares the JAX-RS contract for listing, reading, probing, creating, updating and deleting
 * dynamic groups under one base path, with JSON bodies in both directions; GET and HEAD by id both
 * take an optional mode query parameter, and update takes the target id from the path rather than
 * relying on the body alone.
 */
package com.pelrazo.hq.api.services;

import com.pelrazo.hq.api.model.DynamicGroup;
import com.pelrazo.hq.api.model.DynamicGroupList;
import com.pelrazo.hq.api.services.impl.UiRestApiService;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HEAD;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * The Dynamic group rest service that handles the REST API for the Dynamic group.
 */
@Path(DynamicGroupService.DYNAMIC_GROUP_PATH)
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface DynamicGroupService {

    /**
     * Also used by the implementation to build the Location header returned from create, so
     * changing it moves both the routes and that header.
     */
    final String DYNAMIC_GROUP_PATH  = "/dynamic-group";

    @GET
    @Path("/")
    DynamicGroupList getAll();

    @GET
    @Path("/{id}")
    DynamicGroup get(@PathParam("id") int id, @QueryParam("mode") UiRestApiService.Mode mode);

    /**
     * Same path and parameters as the single-item GET, so it can report existence or access
     * without a body.
     */
    @HEAD
    @Path("/{id}")
    void head( @PathParam("id") int id, @QueryParam("mode") UiRestApiService.Mode mode);

    @POST
    @Path("/")
    Response create(DynamicGroup dynamicGroup);


    @PUT
    @Path("/{id}")
    DynamicGroup update(DynamicGroup dynamicGroup, @PathParam("id") int groupId);


    @DELETE
    @Path("/{id}")
    void delete(@PathParam("id") int id);

}
