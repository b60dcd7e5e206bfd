/*
 * Builds the MIDI routing settings view: a patch grid whose two axes are the MIDI outputs and the
 * MIDI inputs, plus a panel of protocol controls. The constructor sets the device-type flags and
 * fills the port lists from them. It hands those same list objects to the link object and to the
 * grid, installs the patch strategy and loads it. It then marks blocked crosspoints and recomputes
 * them whenever network module status changes. A second grid holding the protocol and assignment
 * combos goes on the border pane, next to a MIDI status pane on all but MX devices.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.util.ArrayList;
import java.util.HashSet;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.StringPatchPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneLicenseCored;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MIDIRoutingPane extends StringPatchPane {
	private static final String MIDI_IN_LABEL = "MIDI IN";
	private static final String MIDI_OUT_LABEL = "MIDI OUT";

	protected final ArrayList<SimpleStringProperty> inputs;
	protected final ArrayList<SimpleStringProperty> outputs;
	private final ProdigyMIDIRoutingLinkToFx linkToFX;
	protected final VirtualDeviceFX virtualDeviceFX;

	private final DisablePaneLicenseCored midiProtocolDisablePane;
	
	/**
	 * Device-type flags are fixed at construction. initEntries and computeAndSetInvalideArea read
	 * them, so they must be set before either one runs.
	 */
	private final boolean isMX;
	private final boolean isMC;
	private final boolean isMP;

	public MIDIRoutingPane(VirtualDeviceFX virtualDeviceFX, int row, int col) {
		super(virtualDeviceFX, row, col);

		this.virtualDeviceFX = virtualDeviceFX;
		this.inputs = new ArrayList<>();
		this.outputs = new ArrayList<>();
		
		this.isMC = ProdigyType.isMC(virtualDeviceFX);
		this.isMX = ProdigyType.isMX(virtualDeviceFX);
		this.isMP = ProdigyType.isMP(virtualDeviceFX);

		// The lists must be filled before setKeysVals and init below, which receive these same
		// list objects rather than copies made here.
		this.initEntries();
		this.initControls();

		PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane = super.getPatchPane();
		// The strategy gets the inner patch pane; load is called only after init has set up the
		// grid and the device has been set.
		ProdigyMIDIRoutingPatchStrategy thePatchStrategy = new ProdigyMIDIRoutingPatchStrategy(virtualDeviceFX, patchPane);
		patchPane.setPatchStrategy(thePatchStrategy);
		patchPane.getControls().setVisible(false);
		patchPane.removeScrollBars(true, true);
		this.linkToFX = new ProdigyMIDIRoutingLinkToFx();
		// Outputs are passed as keys and inputs as values, the same order that init receives
		// below.
		this.linkToFX.setKeysVals(this.outputs, this.inputs);
		super.setLinkToFX(linkToFX);
		super.init(this.outputs, this.inputs, MIDI_IN_LABEL, MIDI_OUT_LABEL);
		super.setVirtualDeviceFX(virtualDeviceFX);
		thePatchStrategy.load();
		// recompute the invalid areas whenever a network module changes
		computeAndSetInvalideArea();
		PropertyFX net1ModuleProperty = virtualDeviceFX.getStatusProperty("network1Module");
		net1ModuleProperty.valueProperty().addListener((InvalidationListener) observable -> {
			this.computeAndSetInvalideArea();
		});
		// Only MP devices watch the second network module, matching the SOUNDGRID 2 ports that
		// initEntries adds only for MP.
		if (isMP) {
			PropertyFX net2ModuleProperty = virtualDeviceFX.getStatusProperty("network2Module");
			net2ModuleProperty.valueProperty().addListener((InvalidationListener) observable -> {
				this.computeAndSetInvalideArea();
			});
		}
		
		// Wraps the link object's value elements for snapshots, so it has to run after setKeysVals
		// has given the link object its lists.
		initSnapshot();
		
		GridPane midiGrid = new GridPane();
		midiGrid.setAlignment(Pos.CENTER);
		midiGrid.setHgap(7.5);
		midiGrid.setVgap(7.5);

		GridPaneUtilities.replaceNode(midiGrid, new Label("MIDI Protocol"), 0, 0);
		Label midiAssignmentLabel = new Label("MIDI Assignment");
		GridPaneUtilities.replaceNode(midiGrid, midiAssignmentLabel, 0, 1);
		
		MidiProtocolCmb midiProtocolCmb = new MidiProtocolCmb(virtualDeviceFX);
		GridPaneUtilities.replaceNode(midiGrid, midiProtocolCmb, 1, 0);
		
		MidiPTOffsetCmb midiPTOffsetCmb = new MidiPTOffsetCmb(virtualDeviceFX);
		GridPaneUtilities.replaceNode(midiGrid, midiPTOffsetCmb, 1, 1);
		
		// The assignment label and offset combo are shown only while PRO_TOOLS is selected; on MX
		// devices MidiProtocolCmb removes PRO_TOOLS from its items.
		BooleanBinding proToolsSelected = midiProtocolCmb.getSelectionModel().selectedItemProperty().isEqualTo(MidiProtocol.PRO_TOOLS);
		midiAssignmentLabel.visibleProperty().bind(proToolsSelected);
		midiPTOffsetCmb.visibleProperty().bind(proToolsSelected);
		
		// The pattern matches v0.x.x, v1.x.x and v2.0.x through v2.2.x builds, for example v2.2.7
		// but not v2.3.0. The protocol grid is passed in to be wrapped, together with the notice
		// text and the flag true.
		this.midiProtocolDisablePane = new DisablePaneLicenseCored(virtualDeviceFX, "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)"
				, midiGrid, "MIDI Protocol selection requires a newer system build.\nUpdates available at www.vendor.example", true);

		// MX devices get no status pane and show the protocol grid on the right; other types show
		// the status pane on the right and the protocol grid on the left.
		if (isMX) {
			borderPane.setRight(midiGrid);
		} else {
			borderPane.setRight(new MidiStatusPane(virtualDeviceFX));
			borderPane.setLeft(midiGrid);
		}
	}

	/**
	 * Port lists depend on device type. MX gets 4 outputs and 5 inputs, MP adds both SOUNDGRID
	 * ports (6 and 7), and other types get SOUNDGRID 1 only (5 and 6). List positions matter,
	 * because computeAndSetInvalideArea picks ports by index.
	 */
	private void initEntries(){
		this.outputs.clear();
		this.outputs.add(new SimpleStringProperty("MADI 1 Out"));
		this.outputs.add(new SimpleStringProperty("MADI 2 Out"));
		this.outputs.add(new SimpleStringProperty("DIN Out"));
		this.outputs.add(new SimpleStringProperty("To Controller"));
		if (!isMX) {
			this.outputs.add(new SimpleStringProperty("SOUNDGRID 1 Out"));
			if (isMP) {
				this.outputs.add(new SimpleStringProperty("SOUNDGRID 2 Out"));
			}
		}

		this.inputs.clear();
		this.inputs.add(new SimpleStringProperty("MADI 1 In"));
		this.inputs.add(new SimpleStringProperty("MADI 2 In"));
		this.inputs.add(new SimpleStringProperty("DIN In"));
		this.inputs.add(new SimpleStringProperty("From Controller"));
		this.inputs.add(new SimpleStringProperty("LTC-to-MTC"));
		if (!isMX) {
			this.inputs.add(new SimpleStringProperty("SOUNDGRID 1 In"));
			if (isMP) {
				this.inputs.add(new SimpleStringProperty("SOUNDGRID 2 In"));
			}
		}
	}

	/**
	 * Hides the patch pane's built-in controls and removes its scroll bars, with both flags set.
	 */
	private void initControls(){
		PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane = super.getPatchPane();
		patchPane.getControls().setVisible(false);
		patchPane.removeScrollBars(true, true);
	}

	private void initSnapshot(){

		SnapshotComponentWrapper.wrap(virtualDeviceFX, this.linkToFX.getListOfValues()
				.toArray(new ComponentDomainElementFX[0]), this, getPatchPane());
	}

	/**
	 * Left empty, so this grid sets up no column selection behavior.
	 */
	@Override
	protected void initColSelection() {
	}

	/**
	 * Left empty, so this grid sets up no label selection behavior.
	 */
	@Override
	protected void initLabelSelection() {
	}

	/**
	 * Rebuilds the blocked-crosspoint set from scratch and replaces the service's set with it.
	 * Only MX devices get entries. One entry is built from output index 2 (DIN Out) alone. The
	 * other spans outputs 0 to 3 (MADI 1 Out to To Controller) against input 2 (DIN In). Other
	 * types pass an empty set. Entries hold the lists' own property objects, so they refer to the
	 * same instances the grid shows.
	 */
	protected void computeAndSetInvalideArea(){
		InvalidAreaService<SimpleStringProperty, SimpleStringProperty> invalidAreaService = getPatchPane().getInvalidAreaService();

		HashSet<InvalidArea<SimpleStringProperty, SimpleStringProperty>> invalidAreas = new HashSet<>();
		if (isMX) {
			invalidAreas.add(new InvalidArea<>(outputs.get(2), outputs.get(2)));

			invalidAreas.add(
					new InvalidArea<>(outputs.get(0), outputs.get(3)
							, inputs.get(2), inputs.get(2))
					);
		}
		invalidAreaService.setInvalidAreaSet(invalidAreas);
	}

}
