/*
 * Group layouts, using one, two or three busses respectively.
 */
package pro.alvetro.directout.device.prodigyMP.facade.matrix.group;

public enum ProdigyMPBusGroupType {

    MONO,
    STEREO,
    LCR

}
