/*
 * Names the two equalizer modes, FIR and IIR, as a plain enum.
 */
package pro.alvetro.components.facade.equalizer;

public enum EqualizerMode {
    FIR,
    IIR
}
