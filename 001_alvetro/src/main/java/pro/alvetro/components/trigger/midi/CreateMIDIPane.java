/*
 * Builds the form for defining a MIDI trigger. It loads an FXML layout, then fills a command
 * selector, a channel selector and up to two data-byte selectors whose grid rows change with the
 * chosen command. The chosen command also limits which trigger types the inherited type box
 * offers. When a rule is requested, the selected indices are packed into a three-byte MIDI message
 * and read back through MIDIMessageFormatter. The result becomes a MIDIMatchingRule that is
 * registered with the manager and returned.
 */
package pro.alvetro.components.trigger.midi;

import java.io.IOException;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.util.StringConverter;

import javax.sound.midi.MidiMessage;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.components.trigger.gui.BasicTriggerCreationInterface;

public class CreateMIDIPane extends BasicTriggerCreationInterface<MidiMessage> {

	@FXML
	protected ComboBox<MidiCommand> triggerTypeCmb;
	
	@FXML
	protected ComboBox<String> channelsCmb;

	@FXML
	protected GridPane grid;
	
	/**
	 * Both byte selectors are rebuilt on every command change. Each is set to null when the
	 * command has no such byte: both for pitch bend, the third for program change.
	 * generateMatchingRule reads them through these fields.
	 */
	protected ComboBox<String> secondByteCmb;
	protected ComboBox<String> thirdByteCmb;
	
	private final static double CTRLS_WIDTH = 200;
	
	public CreateMIDIPane(MIDIManager manager) {
		super(manager);
		Parent pane = null;
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/"+"triggers/"+"create_midi.fxml"));
        // setController(this) must come before load so the @FXML fields of this object get
        // injected; init then relies on them.
        fxmlLoader.setController(this);
		try {
			pane = fxmlLoader.load();	
		} catch (IOException e) {
			LogManager.getLogger().warn(e.getMessage(),e);
		}	
		init();
		setTriggerSpecificPane(pane);
		setLearnMode(false);
	}

	private void init() {
		ObservableList<String> list = FXCollections.observableArrayList(); 
		// Channel labels run from 1 to 16; createTrigger subtracts one to get the 0-15 value it
		// puts in the status byte.
		for(int i=1;i<17;i++) {
			list.add(""+i);
		}
		channelsCmb.setItems(list);
		triggerTypeCmb.setConverter(new StringConverter<MidiCommand>() {

			@Override
			public String toString(MidiCommand object) {
				return object.getName();
			}

			@Override
			public MidiCommand fromString(String string) {
				return null;
			}
			
		});
		triggerTypeCmb.setItems(FXCollections.observableArrayList(MidiCommand.getAll()));
		// Each branch rebuilds rows 2 and 3 of the grid for the new command, with labels in column
		// 0 and selectors in column 1. It then resets the trigger-type list before removing the
		// types that command does not offer.
		triggerTypeCmb.getSelectionModel().selectedItemProperty().addListener((observable,oldValue,newValue)-> {
			
			if(newValue == MidiCommand.NOTE_ON || newValue == MidiCommand.NOTE_OFF) { 
				GridPaneUtilities.replaceNode(grid,new Label("Note: "),0,2);
				secondByteCmb = generateNotesCmb();
				GridPaneUtilities.replaceNode(grid,secondByteCmb,1,2);
				GridPaneUtilities.replaceNode(grid,new Label("Velocity: "),0,3);
				thirdByteCmb = generateValuesCmb();
				GridPaneUtilities.replaceNode(grid,thirdByteCmb,1,3);
				resetAlvetroTypeBox();
				alvetroTypeCmb.getItems().remove(TriggerType.FLOAT.getDescription());
			}
			
			if(newValue == MidiCommand.PROGRAM_CHANGE) { 
				GridPaneUtilities.replaceNode(grid,new Label("Program: "),0,2);
				secondByteCmb = generateValuesCmb();
				GridPaneUtilities.replaceNode(grid,secondByteCmb,1,2);
				GridPaneUtilities.removeNode(grid,0, 3);
				GridPaneUtilities.removeNode(grid,1, 3);
				thirdByteCmb = null;
				resetAlvetroTypeBox();
				alvetroTypeCmb.getItems().remove(TriggerType.FLOAT.getDescription());
			}
			
			if(newValue == MidiCommand.CONTROL_CHANGE) { 
				alvetroTypeCmb.setDisable(false);
				GridPaneUtilities.replaceNode(grid,new Label("Control: "),0,2);
				secondByteCmb = generateControlsCmb();
				GridPaneUtilities.replaceNode(grid,secondByteCmb,1,2);
				GridPaneUtilities.replaceNode(grid,new Label("Value: "),0,3);
				thirdByteCmb = generateValuesCmb();
				GridPaneUtilities.replaceNode(grid,thirdByteCmb,1,3);
				resetAlvetroTypeBox();
			}
			
			
			// Pitch bend has no selectable data bytes, and after these removals only the float
			// type remains.
			if(newValue == MidiCommand.PITCH_BEND) { 
				alvetroTypeCmb.setDisable(false);
				GridPaneUtilities.removeNode(grid,0, 2);
				GridPaneUtilities.removeNode(grid,1, 2);
				GridPaneUtilities.removeNode(grid,0, 3);
				GridPaneUtilities.removeNode(grid,1, 3);
				secondByteCmb = null;
				thirdByteCmb = null;
				resetAlvetroTypeBox();
				alvetroTypeCmb.getItems().remove(TriggerType.CMD.getDescription());
				alvetroTypeCmb.getItems().remove(TriggerType.BOOLEAN.getDescription());
			}
		});
		// Selecting the first entry fires the listener above, so the grid rows and type list are
		// set up for that command as soon as init ends.
		triggerTypeCmb.getSelectionModel().select(0);
		channelsCmb.getSelectionModel().select(0);
	}

	/**
	 * Restores all three trigger types so each command's removals start from the full set rather
	 * than from what the previous command left.
	 */
	private void resetAlvetroTypeBox() {
		this.alvetroTypeCmb.getItems().clear();
		this.alvetroTypeCmb.setItems(FXCollections.observableArrayList(TriggerType.BOOLEAN.getDescription(),TriggerType.CMD.getDescription(),TriggerType.FLOAT.getDescription()));
	}

	/**
	 * Lists exactly 128 note names, one per MIDI note number, so a selected index equals the note
	 * number; idx stops the list after "G 10". For example, index 60 is 60/12 = octave 5, first
	 * name, giving "C 5".
	 */
	private ComboBox<String> generateNotesCmb() {
		ObservableList<String> list = FXCollections.observableArrayList(); 
		String[] notes = new String[] {"C","C#","D","D#","E","F","F#","G","G#","A","A#","B"};
		int idx = 0;
		for(int i=0;i<11;i++) {
			for(String note : notes) {
				if(idx >= 128) break;
				idx++;
				list.add(note+" "+i);
			}
		}
		ComboBox<String> notesCmb = new ComboBox<>(list);
		notesCmb.setPrefWidth(CTRLS_WIDTH);
		notesCmb.setMaxWidth(CTRLS_WIDTH);
		notesCmb.setMinWidth(CTRLS_WIDTH);
		return notesCmb;
	}

	/**
	 * Offers 0 to 127 as text, as generateValuesCmb does; the selected index is used as the byte
	 * value, not the text.
	 */
	private ComboBox<String> generateControlsCmb() {
		ObservableList<String> list = FXCollections.observableArrayList(); 
		for(int i=0;i<128;i++) {
			list.add(""+i);
		}
		ComboBox<String> programs = new ComboBox<>(list);
		programs.setPrefWidth(CTRLS_WIDTH);
		programs.setMaxWidth(CTRLS_WIDTH);
		programs.setMinWidth(CTRLS_WIDTH);
		return programs;
	}

	private ComboBox<String> generateValuesCmb() {
		ObservableList<String> list = FXCollections.observableArrayList(); 
		for(int i=0;i<128;i++) {
			list.add(""+i);
		}
		ComboBox<String> values = new ComboBox<>(list);
		values.setPrefWidth(CTRLS_WIDTH);
		values.setMaxWidth(CTRLS_WIDTH);
		values.setMinWidth(CTRLS_WIDTH);
		return values;
	}

	/**
	 * The status byte is the command code with the zero-based channel ORed into its low four bits,
	 * so channel 10 adds 9. Data bytes stay 0 for pitch bend, and the third stays 0 when thirdByte
	 * is empty, as for program change.
	 */
	private MIDIMatchingRule createTrigger(String secondByte, String thirdByte) {

		byte[] message = new byte[]{0,0,0};
		MidiCommand selectedCommand = triggerTypeCmb.getSelectionModel().getSelectedItem();
		boolean isPitchBend = selectedCommand == MidiCommand.PITCH_BEND;
		message[0] = selectedCommand.getCode();
		String selectedChannel = channelsCmb.getSelectionModel().getSelectedItem();
		int channel = Integer.parseInt(selectedChannel)-1;
		message[0] |= ((byte)channel) & 0xf;
		if(!isPitchBend) {
			// A selector with nothing selected reports index -1, which parses to byte -1 here.
			message[1] = Byte.parseByte(secondByte);
			if(thirdByte != null && !thirdByte.equals("")) {
				message[2]=Byte.parseByte(thirdByte);
			}
		}
		String triggerName = "default";
		if(!triggerNameField.getText().isEmpty()) {
			triggerName = triggerNameField.getText();
		}
		MIDIMessageFormatter formatter = new MIDIMessageFormatter(message);
		String selectedType = alvetroTypeCmb.getSelectionModel().getSelectedItem();
		MIDIMatchingRule MATCHING_RULE;
		// Float rules leave the value unmatched, so any value for the command, channel and (except
		// for pitch bend) second byte fires them. Command and boolean rules also match the exact
		// value, and a command rule stores that value as well.
		if(selectedType.equals(TriggerType.FLOAT.getDescription())) {
				MATCHING_RULE = new MIDIMatchingRule(TriggerType.FLOAT.getDescription(),triggerName);
				MATCHING_RULE.matchCommand(formatter.getCommand().getCode());
				MATCHING_RULE.matchChannel(formatter.getChannel());
				if(!isPitchBend) {
					MATCHING_RULE.matchSecondByte(formatter.getSecondByte());
				}
		}else if(selectedType.equals(TriggerType.CMD.getDescription())) {
			MATCHING_RULE = new MIDIMatchingRule(TriggerType.CMD.getDescription(),triggerName,formatter.getValue());
			MATCHING_RULE.matchCommand(formatter.getCommand().getCode());
			MATCHING_RULE.matchChannel(formatter.getChannel());
			MATCHING_RULE.matchSecondByte(formatter.getSecondByte());
			MATCHING_RULE.matchValue(	formatter.getValue());
		} else {
			MATCHING_RULE = new MIDIMatchingRule(TriggerType.BOOLEAN.getDescription(),triggerName);
			MATCHING_RULE.matchCommand(formatter.getCommand().getCode());
			MATCHING_RULE.matchChannel(formatter.getChannel());
			MATCHING_RULE.matchSecondByte(formatter.getSecondByte());
			MATCHING_RULE.matchValue(	formatter.getValue());
		}
		// The rule is registered with the manager here as well as being returned.
		manager.addRule(MATCHING_RULE);
		return MATCHING_RULE;
	}

	/**
	 * Passes selected indices, not the displayed text, and empty strings for selectors that do not
	 * exist. triggerType and name are not used, since createTrigger reads the type box and name
	 * field itself.
	 */
	@Override
	protected MatchingRule<MidiMessage> generateMatchingRule(String triggerType, String name) {
		String secondByte = "";
		if(secondByteCmb != null) {
			secondByte = ""+secondByteCmb.getSelectionModel().getSelectedIndex();
		}
		String thirdByte = "";
		if(thirdByteCmb != null) {
			thirdByte = ""+thirdByteCmb.getSelectionModel().getSelectedIndex();
		}
		return createTrigger(secondByte,thirdByte);
	}
}
