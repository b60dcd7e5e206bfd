package pro.alvetro.domain.utils.version;

import java.util.Objects;

/**
 * A program version as major.minor.build, read from version files and from the update server.
 */
public class Version {
    private int major;
    private int minor;
    private int build;

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getBuild() {
        return build;
    }

    public void setBuild(int build) {
        this.build = build;
    }

    /**
     * Versions are equal when their numbers are, whatever subclass carries them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Version version)) return false;
        return major == version.major && minor == version.minor && build == version.build;
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor, build);
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + build;
    }
}
