/*
 * Keys that name the extra matrix buses a bus group can hold next to its gain bus.
 */
package pro.alvetro.directout.facade.maven.matrix.group;

public enum MavenAdditionalParameter {
    PAN,
    DIVERGENCE,
    SOURCE_X,
    SOURCE_Y,
    SPEAKER_X,
    SPEAKER_Y
}
