// Stand-in for versioncompare under its old package (com.g00fy2.versioncompare) in this SDK's build:
// hands on to the served io.github.g00fy2:versioncompare.
package com.g00fy2.versioncompare;

public class Version {
    private final io.github.g00fy2.versioncompare.Version version;

    public Version(String versionString) {
        version = new io.github.g00fy2.versioncompare.Version(versionString);
    }

    public boolean isHigherThan(String otherVersion) {
        return version.isHigherThan(otherVersion);
    }
}
