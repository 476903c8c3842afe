// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.api.services.impl;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

import org.hyperic.hq.api.transfer.mapping.ExceptionToErrorCodeMapper;
import org.springframework.beans.factory.annotation.Autowired;

/** The HQ server's sign-in: a call without valid HTTP Basic credentials gets 401 with INVALID_SESSION. */
public class SignInFilter implements ContainerRequestFilter {

    @Autowired
    private ExceptionToErrorCodeMapper errorHandler;

    @Override
    public void filter(ContainerRequestContext request) {
        if (RestApiService.signedIn(request.getHeaderString(HttpHeaders.AUTHORIZATION)) == null) {
            request.abortWith(errorHandler.newWebApplicationException(Response.Status.UNAUTHORIZED,
                    ExceptionToErrorCodeMapper.ErrorCode.INVALID_SESSION).getResponse());
        }
    }
}
