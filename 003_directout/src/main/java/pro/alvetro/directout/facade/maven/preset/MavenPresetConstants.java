/*
 * Holds the device folder name that preset directory paths are built under.
 */
package pro.alvetro.directout.facade.maven.preset;

public class MavenPresetConstants {

    public static final String NAME_DEVICE_DIR = "Ace";
}
