/*
 * Bus group layouts, which set the group's masters, channel suffixes and label format.
 */
package pro.alvetro.directout.device.prodigyMX.facade.matrix.group;

public enum ProdigyMXBusGroupType {
    MONO,
    STEREO,
    LCR
}
