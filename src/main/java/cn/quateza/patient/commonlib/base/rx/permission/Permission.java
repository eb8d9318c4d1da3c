/*
 * Immutable result for one permission, holding its name, whether it was granted, and whether the
 * rationale flag is set. The constructors are package-private, so only this package creates
 * results, and the two-argument form sets the rationale flag to false. equals and hashCode use all
 * three fields, so two results for the same name that differ in either flag are unequal.
 * BasePresenter reads both flags to split a plain denial from a denial with no rationale to show.
 */
package cn.quateza.patient.commonlib.base.rx.permission;

/**
 * Describes a permission result.
 */
public class Permission {

    /**
     * The name of the permission.
     */
    public final String name;

    /**
     * Whether it's granted or denied.
     */
    public final boolean granted;

    /**
     * Whether a rationale should be shown before asking for the permission again.
     */
    public final boolean shouldShowRequestPermissionRationale;

    Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        return granted == that.granted
                && shouldShowRequestPermissionRationale == that.shouldShowRequestPermissionRationale
                && name.equals(that.name);

    }

    /**
     * Combines the fields with multiplier 31. For example, granted with no rationale gives
     * 31*(31*h+1)+0, where h is the name's hash. A null name throws NullPointerException here and
     * in equals.
     */
    @Override public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override public String toString() {
        return "Permission{"
                + "name='"
                + name
                + '\''
                + ", granted="
                + granted
                + ", shouldShowRequestPermissionRationale="
                + shouldShowRequestPermissionRationale
                + '}';
    }
}
