/*
 * Roles an extra bus can take in a group beside its gain bus.
 */
package pro.alvetro.directout.device.prodigyMP.facade.matrix.group;

public enum ProdigyMPAdditionalParameter {

    PAN,
    DIVERGENCE,
    SOURCE_X,
    SOURCE_Y,
    SPEAKER_X,
    SPEAKER_Y

}
