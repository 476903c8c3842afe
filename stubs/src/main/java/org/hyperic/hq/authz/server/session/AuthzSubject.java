// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.authz.server.session;

/** A user of the HQ server. */
public class AuthzSubject {

    private final Integer id;
    private final String name;

    public AuthzSubject(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
