// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.api.services.impl;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;

import org.hyperic.hq.api.transfer.mapping.ExceptionToErrorCodeMapper;
import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.auth.shared.SessionTimeoutException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.common.Inventory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of the REST services. The HQ web login is not rebuilt: the caller is the subject that the request's HTTP
 * Basic credentials name, checked against the inventory's subjects.
 */
public abstract class RestApiService {

    @Autowired
    protected ExceptionToErrorCodeMapper errorHandler;

    @Context
    protected HttpHeaders request;

    protected ApiMessageContext newApiMessageContext() throws SessionNotFoundException, SessionTimeoutException {
        AuthzSubject subject = signedIn(request.getHeaderString(HttpHeaders.AUTHORIZATION));
        if (subject == null) {
            throw new SessionNotFoundException("No valid credentials");
        }
        return new ApiMessageContext(subject.getId(), subject);
    }

    /** @return the subject that these Basic credentials name, or null when they name none */
    static AuthzSubject signedIn(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                StandardCharsets.UTF_8).split(":", 2);
        Inventory inventory = Inventory.get();
        return credentials.length == 2 && credentials[1].equals(inventory.passwords.get(credentials[0]))
                ? inventory.subjects.get(credentials[0]) : null;
    }
}
