/*
 * Holds immutable package and application name strings. Equality and hashing are based on both
 * strings together.
 */
package io.belvovan.sting.netsense.data;

public class Application {
    private final String packageNames;
    private final String applicationNames;

    public Application(String packageNames, String applicationNames) {
        this.packageNames = packageNames;
        this.applicationNames = applicationNames;
    }

    public String getPackageNames() {
        return packageNames;
    }

    public String getApplicationNames() {
        return applicationNames;
    }

    @Override
    public int hashCode() {
        // Equal objects always hash alike, but splits such as ("ab","c") and ("a","bc") share a
        // hash while staying unequal.
        return (packageNames + applicationNames).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Application &&
                ((Application) obj).applicationNames.equals(applicationNames) &&
                ((Application) obj).packageNames.equals(packageNames);
    }

    @Override
    public String toString() {
        return "{\"packageNames\": " + packageNames + ", \"applicationNames\": " + applicationNames + "}";
    }
}
