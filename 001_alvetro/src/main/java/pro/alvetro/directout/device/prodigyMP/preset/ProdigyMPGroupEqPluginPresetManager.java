/*
 * Inherits all FIR equalizer preset handling, with the EQ_FIR type and directory.
 */
package pro.alvetro.directout.device.prodigyMP.preset;

public class ProdigyMPGroupEqPluginPresetManager extends ProdigyMPEqPluginPresetManager {
}
