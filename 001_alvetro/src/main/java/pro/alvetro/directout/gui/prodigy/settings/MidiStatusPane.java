/*
 * Panel of receive and transmit LEDs for each MIDI port under a title, hidden entirely for device
 * software versions that an old-version pattern matches. Rows 1 to 6 pair a port label in column 0
 * with an Rx LED in column 1 and a Tx LED in column 2. Each LED's index equals its row, so its
 * status key belongs to the label beside it.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MidiStatusPane extends StackPane {

	private static final String MIDI_STATUS_LABEL = "MIDI Status";
	private static final int MIDI_STATUS_NUMBER = 6;

	public MidiStatusPane(VirtualDeviceFX virtualDeviceFX) {
		VBox vBox = new VBox(12.5);
		vBox.setAlignment(Pos.CENTER);
		
		Label midiStatusLabel = new Label(MIDI_STATUS_LABEL);
		midiStatusLabel.setAlignment(Pos.CENTER);
		
		GridPane midiStatusGrid = new GridPane();
		
		midiStatusGrid.setAlignment(Pos.CENTER);
		midiStatusGrid.setHgap(12.5);
		midiStatusGrid.setVgap(7.5);
		
		setPrefWidth(280.);
		
		GridPaneUtilities.replaceNode(midiStatusGrid, new Label("RX"), 1, 0);
		GridPaneUtilities.replaceNode(midiStatusGrid, new Label("TX"), 2, 0);
		
		GridPaneUtilities.replaceNode(midiStatusGrid, new Label("MADI 1"), 0, 1);
		GridPaneUtilities.replaceNode(midiStatusGrid, new Label("MADI 2"), 0, 2);
		GridPaneUtilities.replaceNode(midiStatusGrid, new Label("DIN"), 0, 3);
		GridPaneUtilities.replaceNode(midiStatusGrid, new Label("From Controller"), 0, 4);
		GridPaneUtilities.replaceNode(midiStatusGrid, new Label("SOUNDGRID 1"), 0, 5);
		// The SOUNDGRID 2 label appears only on MP devices.
		if (ProdigyType.isMP(virtualDeviceFX)) {
			GridPaneUtilities.replaceNode(midiStatusGrid, new Label("SOUNDGRID 2"), 0, 6);
		}
		
		for (int i = 1; i <= MIDI_STATUS_NUMBER; ++i) {
			// MC devices get no LEDs in row 6, so only indices 1 to 5 are created for them.
			if (ProdigyType.isMC(virtualDeviceFX) && i == 6) {
				continue;
			}
			MidiRxStatusLed midiRxStatusLed = new MidiRxStatusLed(virtualDeviceFX, i);
			MidiTxStatusLed midiTxStatusLed = new MidiTxStatusLed(virtualDeviceFX, i);
			
			GridPaneUtilities.replaceNode(midiStatusGrid, midiRxStatusLed, 1, i);
			GridPaneUtilities.replaceNode(midiStatusGrid, midiTxStatusLed, 2, i);
		}
		
		vBox.getChildren().addAll(midiStatusLabel, midiStatusGrid);
		getChildren().add(vBox);
		
		// Visibility is decided once here, from the version read at construction.
		setVisible(!isOldCoredVersion(virtualDeviceFX));

	}

	/**
	 * Returns true when the whole version string matches v0.x.x, v1.x.x, v2.0.x to v2.5.x, or
	 * v2.6.0 to v2.6.15. For example, v2.6.15 hides the pane and v2.6.16 shows it. matches
	 * requires a full match, so v2.6.9-rc does not match. The version must be non-null.
	 */
	private boolean isOldCoredVersion(VirtualDeviceFX virtualDeviceFX) {
		PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");

		String coredVersion = (String) coredVersionProperty.getValue(String.class);
		String disabledPattern = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-5]\\.\\d+)|(v2\\.6\\.([0-9]|1[0-5]))";  

		Pattern compile = Pattern.compile(disabledPattern);
		Matcher matcher = compile.matcher(coredVersion);

		return matcher.matches();
	}

}
