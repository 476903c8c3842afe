// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.authz.server.session;

import java.util.HashSet;
import java.util.Set;

/** A role: its subjects; a system role is one the HQ server defines. */
public class Role {

    private Integer id;
    private String name;
    private boolean system;
    private final Set<AuthzSubject> subjects = new HashSet<AuthzSubject>();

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

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public Set<AuthzSubject> getSubjects() {
        return subjects;
    }
}
