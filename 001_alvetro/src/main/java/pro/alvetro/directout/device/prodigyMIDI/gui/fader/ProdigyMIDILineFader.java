/*
 * Line fader that keeps its parent's setup but never reports spill, whatever channel it is given.
 */
package pro.alvetro.directout.device.prodigyMIDI.gui.fader;

import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class ProdigyMIDILineFader extends ProdigyLineFader {

	public ProdigyMIDILineFader(final ChannelFX channel) {
		super(channel);
	}
	public ProdigyMIDILineFader() {
	}

	@Override
	protected void init() {
		super.init();

	}

	/**
	 * Always false, for every channel.
	 */
	@Override
	protected boolean hasSpill(){
		return false;
	}

}
