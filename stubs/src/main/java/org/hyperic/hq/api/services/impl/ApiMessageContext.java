// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.api.services.impl;

import org.hyperic.hq.authz.server.session.AuthzSubject;

/** The session and subject of the caller of a REST call. */
public class ApiMessageContext {

    private final Integer sessionId;
    private final AuthzSubject authzSubject;

    public ApiMessageContext(Integer sessionId, AuthzSubject authzSubject) {
        this.sessionId = sessionId;
        this.authzSubject = authzSubject;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public AuthzSubject getAuthzSubject() {
        return authzSubject;
    }
}
