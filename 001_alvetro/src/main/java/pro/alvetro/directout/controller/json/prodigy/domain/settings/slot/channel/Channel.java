/*
 * Per-channel settings: an analog gain plus p48 and pad flags, all zero or false by default.
 */
package pro.alvetro.directout.controller.json.prodigy.domain.settings.slot.channel;

public class Channel {
	public int analog_gain = 0;
	public boolean p48 = false;
	public boolean pad = false;
}
