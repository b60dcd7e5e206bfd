/*
 * Group equalizer presets use the shared FIR handling and folder unchanged.
 */
package pro.alvetro.directout.facade.ace.preset;

public class AceGroupEqPluginPresetManager extends AceEqPluginPresetManager {
}
