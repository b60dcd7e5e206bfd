/*
 * Extends the MIDI trigger form with learn mode, filling its selectors from a received MIDI
 * message and clearing them again.
 */
package pro.alvetro.components.trigger.midi;

import pro.alvetro.components.trigger.data.ReceivedMessage;

public class MIDILearnPane extends CreateMIDIPane{
	
	public MIDILearnPane(MIDIManager manager) {
		super(manager);
		initLearnMode();
	}
	
	@Override
	public void fillFields(ReceivedMessage message) {
		
		MIDIMessage midiMessage =  (MIDIMessage) message;
		MIDIMessageFormatter formatter = midiMessage.getFormatter();
		// The command is selected first because its listener rebuilds the byte selectors;
		// selecting bytes earlier would act on selectors about to be replaced. Selections are made
		// by index, so the note index equals the note number.
		this.triggerTypeCmb.getSelectionModel().select(formatter.getCommand());
		this.channelsCmb.getSelectionModel().select(formatter.getChannel());
		
		if(secondByteCmb != null) {
			this.secondByteCmb.getSelectionModel().select(formatter.getSecondByte());
		}
		
		float value = formatter.getValue();
		if(thirdByteCmb != null) {
			this.thirdByteCmb.getSelectionModel().select((int)value);
		}
	}
	
	@Override
	public void clearFields() {
		this.channelsCmb.getSelectionModel().clearSelection();
		this.triggerNameField.clear();
		
		if(secondByteCmb != null) {
			this.secondByteCmb.getSelectionModel().clearSelection();
		}
		
		if(thirdByteCmb != null) {
			this.thirdByteCmb.getSelectionModel().clearSelection();
		}
	}
}
