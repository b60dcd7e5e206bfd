/*
 * Holds the application version as static state; a version that is unset or has major 0 counts as
 * dev or beta.
 */
package pro.alvetro.domain.utils.version;

public class VersionRepository {
    private static Version version;

    public static Version getVersion() {
        return version;
    }

    public static void setVersion(Version v) {
        version = v;
    }

    public static boolean isDevOrBeta() {
        return version == null || version.getMajor() == 0;
    }
}
