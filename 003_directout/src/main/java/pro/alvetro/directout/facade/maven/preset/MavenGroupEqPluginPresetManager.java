/*
 * Uses the base FIR equalizer preset mapping unchanged, with no custom filter or layer mode
 * fields.
 */
package pro.alvetro.directout.facade.maven.preset;

public class MavenGroupEqPluginPresetManager extends MavenEqPluginPresetManager {
}
