/*
 * Value object holding a package name, a fixed Google Play services package name and a system
 * flag. equals and hashCode use the same three fields, so equal instances hash alike and can serve
 * as map keys.
 */
package unnamed;

import java.util.Arrays;

public final class PackageIdentity {
    public final String packageName;
    public final String googlePlayPackage;
    public final boolean isSystem;

    public PackageIdentity(final String packageName, final boolean isSystem) {
        // The second package name is a constant, so every instance carries the same value. Both
        // names pass checkNotEmpty before they are stored.
        final String googlePlayPackage = "com.google.android.gms";
        Preconditions.checkNotEmpty(packageName);
        this.packageName = packageName;
        Preconditions.checkNotEmpty(googlePlayPackage);
        this.googlePlayPackage = googlePlayPackage;
        this.isSystem = isSystem;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PackageIdentity)) {
            return false;
        }
        final PackageIdentity other = (PackageIdentity)o;
        return ObjectUtils.areEqual(this.packageName, other.packageName) && ObjectUtils.areEqual(this.googlePlayPackage, other.googlePlayPackage) && ObjectUtils.areEqual(null, null) && this.isSystem == other.isSystem;
    }

    @Override
    public final int hashCode() {
        // The null and 4225 slots are the same for every instance. They shift every hash the same
        // way, so hashCode stays consistent with equals.
        return Arrays.hashCode(new Object[] { this.packageName, this.googlePlayPackage, null, 4225, this.isSystem });
    }

    @Override
    public final String toString() {
        final String packageName = this.packageName;
        if (packageName != null) {
            return packageName;
        }
        // This branch is reached only when the name is null, and it never returns: throw null
        // raises a NullPointerException.
        Preconditions.checkNotNull(null);
        throw null;
    }
}
