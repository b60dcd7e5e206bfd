/*
 * Names the extra buses a bus group can hold beside its gain bus.
 */
package pro.alvetro.directout.device.prodigyMX.facade.matrix.group;

public enum ProdigyMXAdditionalParameter {
	PAN,
	DIVERGENCE,
	SOURCE_X,
	SOURCE_Y,
	SPEAKER_X,
	SPEAKER_Y
}
