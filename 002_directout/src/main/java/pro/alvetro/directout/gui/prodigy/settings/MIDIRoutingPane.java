/*
 * A MIDI patch grid for one device. Named output and input entries are built from device-type
 * flags and handed to the inherited StringPatchPane together with a ProdigyMIDIRoutingLinkToFx and
 * a ProdigyMIDIRoutingPatchStrategy, which then loads the current routing. Invalid grid cells are
 * computed at start and again whenever a network module status changes. The left side holds either
 * the protocol and assignment combos or a grid supplied by a subclass, and the right side holds a
 * status pane. Protected hooks let subclasses replace these parts, and the port helpers decide
 * from slot type and core version whether a network port carries MIDI.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.StringPatchPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneLicenseCored;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MIDIRoutingPane extends StringPatchPane {

    private static final String MIDI_IN_LABEL = "MIDI IN";
    private static final String MIDI_OUT_LABEL = "MIDI OUT";

    /**
     * Shared by reference with the link and the patch pane; invalid areas pick entries by list
     * position, so the order matters.
     */
    protected final ArrayList<SimpleStringProperty> inputs, outputs;

    private final ProdigyMIDIRoutingLinkToFx linkToFX;

    protected final VirtualDeviceFX virtualDeviceFX;

    private final DisablePaneLicenseCored midiProtocolDisablePane;
	private final boolean isMX;
	private final boolean isMC;
	private final boolean isMP;
	private final boolean isMaven;
	/**
	 * Set for either of two device-type strings, and selects the alternate left pane.
	 */
	private final boolean isAce;
	protected final GridPane midiGrid;

    public MIDIRoutingPane(VirtualDeviceFX virtualDeviceFX, int numCols, int cellSize){
        super(virtualDeviceFX, numCols, cellSize);
        this.virtualDeviceFX = virtualDeviceFX;

        inputs = new ArrayList<>();
        outputs = new ArrayList<>();

		// These flags must be set before initEntries runs, since it reads isMX, isMP and isMaven.
		isMC = ProdigyType.isMC(virtualDeviceFX);
		isMX = ProdigyType.isMX(virtualDeviceFX);
		isMP = ProdigyType.isMP(virtualDeviceFX);
		isMaven = Objects.equals(virtualDeviceFX.getDeviceType(), "Maven.A");
		isAce = Objects.equals(virtualDeviceFX.getDeviceType(), "Ace") || Objects.equals(virtualDeviceFX.getDeviceType(), "Nexcore One");

        initEntries();
        initControls();

        PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane = getPatchPane();
		final ProdigyMIDIRoutingPatchStrategy thePatchStrategy = new ProdigyMIDIRoutingPatchStrategy(virtualDeviceFX, patchPane);
        patchPane.setPatchStrategy(thePatchStrategy);

        patchPane.getControls().setVisible(false);
        patchPane.removeScrollBars(true, true);

        linkToFX = new ProdigyMIDIRoutingLinkToFx();

        // Outputs are given as keys and inputs as values, in the same order that init receives
        // them.
        linkToFX.setKeysVals(outputs, inputs);
        super.setLinkToFX(linkToFX);
        super.init(outputs, inputs, MIDI_IN_LABEL, MIDI_OUT_LABEL);
        super.setVirtualDeviceFX(virtualDeviceFX);

        // Loads the routing only after init has registered the entries, then marks the invalid
        // cells.
        thePatchStrategy.load();
        computeAndSetInvalideArea();
		PropertyFX net1ModuleProperty = virtualDeviceFX.getStatusProperty("network1Module");
		// Invalid areas are rebuilt when the network 1 module status changes, and for MP devices
		// also when network 2 changes.
		net1ModuleProperty.valueProperty().addListener(observable -> computeAndSetInvalideArea());
		if (isMP) {
			PropertyFX net2ModuleProperty = virtualDeviceFX.getStatusProperty("network2Module");
			net2ModuleProperty.valueProperty().addListener(observable -> computeAndSetInvalideArea());
		}


        // Must follow the creation of linkToFX and the init call, because it wraps the link's list
        // of values.
        initSnapshot();

        midiGrid = new GridPane();
		midiGrid.setAlignment(Pos.CENTER);
		midiGrid.setHgap(7.5);
		midiGrid.setVgap(7.5);

		// Other device types get the protocol and assignment rows; the assignment label and the
		// offset combo stay visible only while the selected protocol equals the one the binding
		// below checks.
		if(!isAce) {
			GridPaneUtilities.replaceNode(midiGrid, new Label("MIDI Protocol"), 0, 0);
			Label midiAssignmentLabel = new Label("MIDI Assignment");
			GridPaneUtilities.replaceNode(midiGrid, midiAssignmentLabel, 0, 1);
			MidiProtocolCmb midiProtocolCmb = getMidiProtocolCmb(virtualDeviceFX);
			GridPaneUtilities.replaceNode(midiGrid, midiProtocolCmb, 1, 0);
			MidiPTOffsetCmb midiPTOffsetCmb = new MidiPTOffsetCmb(virtualDeviceFX);
			GridPaneUtilities.replaceNode(midiGrid, midiPTOffsetCmb, 1, 1);

			BooleanBinding proToolsSelected = midiProtocolCmb.getSelectionModel().selectedItemProperty().isEqualTo(MidiProtocol.PRO_TOOLS);
			midiAssignmentLabel.visibleProperty().bind(proToolsSelected);
			midiPTOffsetCmb.visibleProperty().bind(proToolsSelected);
		} else {
			// The base getMidiEarsGrid returns null, so this pane stays empty unless a subclass
			// supplies a grid spanning 2 by 2 cells.
			GridPane midiEarsGrid = getMidiEarsGrid();
			if(midiEarsGrid != null) {
				GridPaneUtilities.replaceNode(midiGrid, midiEarsGrid, 0, 0, 2, 2);
			}
		}

		// The pattern matches v0.x.x, v1.x.x and v2.0 to v2.2 builds; for example, v2.2.9 matches
		// and v2.3.0 does not.
		midiProtocolDisablePane = new DisablePaneLicenseCored(virtualDeviceFX,"(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)", midiGrid, "MIDI Protocol selection requires a newer system build.\nUpdates available at www.vendor.example", true);

		borderPane.setRight(getMidiStatusPane(virtualDeviceFX));
        borderPane.setLeft(midiGrid);



    }

	/**
	 * Factory hook called from the constructor, so an override runs before its own subclass's
	 * fields are initialised.
	 */
	@NotNull
	protected MidiStatusPane getMidiStatusPane(VirtualDeviceFX virtualDeviceFX) {
		return new MidiStatusPane(virtualDeviceFX);
	}

	@NotNull
	protected MidiProtocolCmb getMidiProtocolCmb(VirtualDeviceFX virtualDeviceFX) {
		return new MidiProtocolCmb(virtualDeviceFX);
	}

	/**
	 * Hook for the alternate left pane; returning null here means nothing is added.
	 */
	protected GridPane getMidiEarsGrid() {
		return null;
	}

	/**
	 * Counts follow the flags: an MX device gets 4 outputs and 5 inputs, a non-MX device gets two
	 * more of each, and an MP device two more again, for 8 outputs and 9 inputs. Clearing first
	 * keeps the lists from growing if this is called again.
	 */
	protected void initEntries(){
		// output connection entries
		outputs.clear() ;
        outputs.add(new SimpleStringProperty("MADI 1 Out"));
        outputs.add(new SimpleStringProperty("MADI 2 Out"));
        outputs.add(new SimpleStringProperty("DIN Out"));
        outputs.add(new SimpleStringProperty("To Controller"));
		if (!isMX){
			outputs.add(new SimpleStringProperty("NET 1 A Out"));
			outputs.add(new SimpleStringProperty("NET 1 B Out"));
			if (isMP){
				outputs.add(new SimpleStringProperty("NET 2 A Out"));
				outputs.add(new SimpleStringProperty("NET 2 B Out"));
			}
			if (isMaven) {
				outputs.add(new SimpleStringProperty("NET 1 C Out"));
				outputs.add(new SimpleStringProperty("NET 1 D Out"));
			}
		}
		// input connection entries
		inputs.clear() ;
		inputs.add(new SimpleStringProperty( "MADI 1 In"));
		inputs.add(new SimpleStringProperty( "MADI 2 In"));
		inputs.add(new SimpleStringProperty( "DIN In"));
		inputs.add(new SimpleStringProperty( "From Controller"));
        inputs.add(new SimpleStringProperty( "LTC-to-MTC"));
		if (!isMX){
			inputs.add(new SimpleStringProperty( "NET 1 A In"));
			inputs.add(new SimpleStringProperty( "NET 1 B In"));
			if (isMP){
				inputs.add(new SimpleStringProperty( "NET 2 A In"));
				inputs.add(new SimpleStringProperty( "NET 2 B In"));
			}
			if (isMaven) {
				inputs.add(new SimpleStringProperty("NET 1 C In"));
				inputs.add(new SimpleStringProperty("NET 1 D In"));
			}
		}
    }

    private void initControls() {
        PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane = getPatchPane();
        patchPane.getControls().setVisible(false);
        patchPane.removeScrollBars(true, true);
    }

    private void initSnapshot(){
        SnapshotComponentWrapper.wrap(virtualDeviceFX, linkToFX.getListOfValues().toArray(new ComponentDomainElementFX[0]), this, getPatchPane());
    }


    /**
     * Only MX devices get areas; for all other devices an empty set is installed, which clears
     * earlier marks. With the base entries, index 2 is DIN Out and DIN In, and indices 0 to 3 span
     * the MADI, DIN and controller outputs.
     */
    protected void computeAndSetInvalideArea(){
		InvalidAreaService<SimpleStringProperty, SimpleStringProperty> invalidAreaService = getPatchPane().getInvalidAreaService();

		HashSet<InvalidArea<SimpleStringProperty, SimpleStringProperty>> invalidAreas = new HashSet<>();

		if(isMX) {
			invalidAreas.add(new InvalidArea<>(outputs.get(2), outputs.get(2)));
			invalidAreas.add(new InvalidArea<>(outputs.get(0), outputs.get(3), inputs.get(2), inputs.get(2)));
		}
			invalidAreaService.setInvalidAreaSet(invalidAreas);
    }

	protected  void initColSelection(){

	}


	protected void initLabelSelection(){

	}
    /**
     * True for the SG slots unless the core version is below the SG threshold, and for the USB and
     * MADI2 slots unless it is below the USB/netbase threshold; any other slot gives false.
     */
    protected boolean portAHasMidi(ProdigyData.NetworkSlot newSlot, VirtualDeviceFX virtualDeviceFX) {
		if((newSlot == ProdigyData.NetworkSlot.SG_IO || newSlot == ProdigyData.NetworkSlot.SG_SRC_IO) && !isSgOldCoredVersion(virtualDeviceFX)) {
			return true;
		} else if((newSlot == ProdigyData.NetworkSlot.USB_IO || newSlot == ProdigyData.NetworkSlot.MADI2_SRC_IO || newSlot == ProdigyData.NetworkSlot.MADI2_BNC_SRC_IO) && !isUsbOrNetbaseMidiOldCoredVersion(virtualDeviceFX)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * On an old USB/netbase core version port B has no MIDI, whatever the slot. Otherwise only the
	 * USB and MADI2 slots have it, while port A also covers the SG slots.
	 */
	protected boolean portBHasMidi(ProdigyData.NetworkSlot newSlot, VirtualDeviceFX virtualDeviceFX) {
		if(isUsbOrNetbaseMidiOldCoredVersion(virtualDeviceFX)) {
			return false;
		} else {
			return switch (newSlot) {
				case USB_IO, MADI2_BNC_SRC_IO, MADI2_SRC_IO -> true;
				default -> false;
			};
		}
    }

    protected boolean isSgOldCoredVersion(VirtualDeviceFX virtualDeviceFX) {
    	PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
      String coredVersion = coredVersionProperty.getValue(String.class);
      // matches() needs the whole string to fit: v2.6.15 matches, v2.6.16 does not, and v2.10.0
      // fails because [0-5] takes a single digit only.
      String regex = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-5]\\.\\d+)|(v2\\.6\\.([0-9]|1[0-5]))"; // v2.6 version < 2.6.16
	  Pattern pattern = Pattern.compile(regex);
	  Matcher matcher = pattern.matcher(coredVersion);

      return  matcher.matches();
    }

	protected boolean isUsbOrNetbaseMidiOldCoredVersion(VirtualDeviceFX virtualDeviceFX) {
		PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
		String coredVersion = coredVersionProperty.getValue(String.class);
		// Same scheme with a later bound: v2.7.3 and v2.8.19 match, while v2.8.20 and v2.9.0 do
		// not.
		String regex = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)|(v2\\.8\\.([0-9]|1[0-9]))"; // v2.8 version < 2.8.20
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(coredVersion);

		return  matcher.matches();
	}
}
