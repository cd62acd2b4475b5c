// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, tbruyelle), which no registry serves.
// It is not the library: only the members this app calls, written from its callers.
package com.tbruyelle.rxpermissions2;

/**
 * The answer for one permission (or, from requestEachCombined, for several joined by ", ").
 */
public class Permission {
    public final String name;
    public final boolean granted;
    /** True when denied but the user may be asked again (not "never ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    /**
     * No equals or hashCode here, unlike the library's Permission, so equal answers compare by
     * identity.
     */
    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
