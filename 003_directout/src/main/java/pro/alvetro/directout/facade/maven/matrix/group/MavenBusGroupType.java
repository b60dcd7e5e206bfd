/*
 * Layouts a bus group can take; the group's masters, suffixes and label depend on it.
 */
package pro.alvetro.directout.facade.maven.matrix.group;

public enum MavenBusGroupType {
    MONO,
    STEREO,
    LCR
}
