// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.api.transfer.mapping;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/** Turns an error code and its arguments into a WebApplicationException whose JSON body names them. */
public class ExceptionToErrorCodeMapper {

    public enum ErrorCode {
        INTERNAL_SERVER_ERROR(1000, "Internal server error: %s"),
        INVALID_SESSION(1001, "No valid session: sign in with HTTP Basic credentials"),
        RESOURCE_NOT_FOUND_BY_ID(1100, "Resource %s not found"),
        DUPLICATE_RESOURCE_ID(1101, "%s already exists"),
        REGEX_PATTERN_SYNTAX_ERROR(1102, "Bad regular expression: %s"),
        GROUP_NOT_FOUND_BY_ID(1200, "Dynamic group %s not found"),
        USER_NOT_AUTHORIZED_GROUP(1201, "User not authorized for this group operation"),
        MULTIPLE_POLICIES_TYPES_MAPPED(1202, "More than one policy of one resource type in a group"),
        POLICY_NOT_FOUND_BY_ID(1300, "Policy %s not found"),
        USER_NOT_AUTHORIZED_POLICY(1301, "User not authorized for this policy operation"),
        POLICY_CREATE_ERROR(1302, "Policy %s could not be created"),
        AVAILABILITY_METRICS_INVALID(1303, "Availability metrics cannot be disabled"),
        TEMPLATE_NOT_FOUND(1304, "Measurement template not found"),
        BAD_MEASUREMENT_REQ(1305, "Bad measurement request"),
        ALERT_CREATION_ERROR(1306, "Alert definition could not be created"),
        FAILED_TO_FETCH_CONFIGURATION(1307, "Failed to fetch the configuration"),
        ROLE_NOT_FOUND_BY_ID(1400, "Role %s not found"),
        USER_NOT_AUTHORIZED_MODIFY_ROLE(1401, "User not authorized to modify roles"),
        USER_NOT_FOUND_BY_NAME(1500, "User %s not found"),
        MISSING_LDAP_MANDATORY_PROPERTY(1600, "Missing LDAP mandatory property %s");

        private final int errorCode;
        private final String pattern;

        ErrorCode(int errorCode, String pattern) {
            this.errorCode = errorCode;
            this.pattern = pattern;
        }
    }

    public WebApplicationException newWebApplicationException(Response.Status status, ErrorCode code,
                                                              Object... args) {
        return newWebApplicationException(null, status, code, args);
    }

    public WebApplicationException newWebApplicationException(Throwable cause, Response.Status status,
                                                              ErrorCode code, Object... args) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("errorCode", code.name());
        body.put("errorNumber", code.errorCode);
        body.put("message", String.format(code.pattern, args));
        return new WebApplicationException(cause,
                Response.status(status).type(MediaType.APPLICATION_JSON).entity(body).build());
    }
}
