// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.authz.shared;

/** The resource type ids, operations and role ids that the code names. */
public final class AuthzConstants {

    public static final int authzPlatformProto = 601;
    public static final int authzServerProto = 602;
    public static final int authzGroup = 308;
    public static final int authzRole = 310;
    public static final int authzPolicy = 320;

    public static final int rootRoleId = 0;

    public static final String perm_viewRole = "viewRole";
    public static final String perm_modifyRole = "modifyRole";
    public static final String perm_createPolicy = "createPolicy";
    public static final String perm_modifyPolicy = "modifyPolicy";
    public static final String perm_createResourceGroup = "createResourceGroup";

    private AuthzConstants() {
    }
}
