/*
 * Declares the JAX-RS contract for policy CRUD under one base path and defines the detail-level
 * enum that callers pass to choose how much of a policy a GET returns. Each detailsLevel query
 * value is converted to a PolicyDetailsType, and the enum's static helpers scan that array so an
 * implementation can decide whether to attach configuration, metrics or everything. The create and
 * update operations may fail with session-not-found or session-timeout exceptions.
 */
package com.pelrazo.hq.api.services;

import com.pelrazo.hq.api.model.Policy;
import com.pelrazo.hq.api.model.PolicyList;
import com.pelrazo.hq.api.services.impl.UiRestApiService;

import java.util.HashMap;
import java.util.Map;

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
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.auth.shared.SessionTimeoutException;

/**
 * The Policy rest service that handles the REST API for the policy.
 */
@Path(PolicyService.POLICY_PATH)
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface PolicyService {

    final String POLICY_PATH  = "/policy";

    @GET
    @Path("/")
    PolicyList getAll(@QueryParam("mode") UiRestApiService.Mode mode);

    @HEAD
    @Path("/")
    void headAll(@QueryParam("mode") UiRestApiService.Mode mode);

    /**
     * detailsLevel may repeat in the query string and arrives as an array; when it is absent the
     * static helpers below receive null and answer false.
     */
    @GET
    @Path("/{id}")
    Policy get(@PathParam("id") int id, @QueryParam("detailsLevel") final PolicyDetailsType[] details);

    @POST
    @Path("/")
    Response create(Policy policy) throws SessionNotFoundException, SessionTimeoutException;

    @PUT
    @Path("/{id}")
    Policy update(Policy policy, @PathParam("id") int policyId) throws SessionNotFoundException, SessionTimeoutException;

    @DELETE
    @Path("/{id}")
    void delete(@PathParam("id") int id);


    @XmlType(namespace = "http://vmware.com/hyperic/hq/api/rest/v1")
    @XmlEnum(String.class)
    public static enum PolicyDetailsType {

        @XmlEnumValue("basic")
        BASIC,
        @XmlEnumValue("configuration")
        CONFIGURATION,
        @XmlEnumValue("metrics")
        METRICS,
        @XmlEnumValue("all")
        ALL;

        /**
         * Filled once in the static block, so lookups never depend on the JAXB annotations; it
         * maps each constant's name and its lowercase form to the constant.
         */
        private static final Map<String, PolicyDetailsType> stringToEnum = new HashMap<String, PolicyDetailsType>();
        static { 
            for(PolicyDetailsType detailsType : values()) {
                stringToEnum.put(detailsType.toString(), detailsType);
                // For BASIC this adds both "BASIC" and "basic", so fromString accepts either form,
                // while a mixed form such as "Basic" finds no key and returns null.
                stringToEnum.put(detailsType.toString().toLowerCase(), detailsType);
            }
        }

        public static PolicyDetailsType fromString(String detailsType) {
            return stringToEnum.get(detailsType);
        }

        
        /**
         * ALL counts as asking for configuration, so a single ALL entry turns on every optional
         * part.
         */
        public boolean shouldAddConfiguration() {
            return this.equals(CONFIGURATION) || this.equals(ALL);
        }

        public boolean shouldAddMetrics() {
            return this.equals(METRICS) || this.equals(ALL);
        }


        /**
         * Returns true as soon as any entry asks for configuration; for example [BASIC, METRICS]
         * gives false, while [BASIC, ALL] stops at ALL and gives true.
         */
        public static boolean shouldAddConfiguration(PolicyDetailsType[] details) {
            if (null == details) {
                return false;
            }
            for(int i = 0; i< details.length; i++)  {
                if (details[i].shouldAddConfiguration()) {
                    return true;
                }
            }
            return false;
        }

        
        /**
         * Same scan as the configuration check, but for metrics: [CONFIGURATION] gives false,
         * [METRICS] gives true.
         */
        public static boolean shouldAddMetrics(PolicyDetailsType[] details) {
            if (null == details) {
                return false;
            }
            for(int i = 0; i< details.length; i++)  {
                if (details[i].shouldAddMetrics()) {
                    return true;
                }
            }
            return false;
        }
 
        /**
         * True only when ALL itself is present; [CONFIGURATION, METRICS] gives false here even
         * though both of the checks above would return true for it.
         */
        public static boolean shouldAddAll(PolicyDetailsType[] details) {
            if (null == details) {
                return false;
            }
            for (int i = 0; i< details.length; i++)  {
                if (ALL.equals(details[i])) {
                    return true;
                }
            }
            return false;
        }
    }
}
