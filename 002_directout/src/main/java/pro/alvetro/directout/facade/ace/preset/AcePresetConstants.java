/*
 * Holds the device folder name used by the preset directory paths.
 */
package pro.alvetro.directout.facade.ace.preset;

public class AcePresetConstants {

    public static final String NAME_DEVICE_DIR = "Ace";
}
