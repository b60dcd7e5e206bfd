/*
 * Patch grid that routes MIDI sources to MIDI destinations on the device, with a protocol panel on
 * the left and a status panel on the right. The constructor works out device-type flags, fills the
 * output and input lists from them, passes those lists to a link object and the base patch pane,
 * loads the routing strategy and applies the invalid-cell set. It recomputes that set whenever the
 * network module status changes. The port and version helpers use a network slot and the core
 * version string to decide whether a module's A and B ports carry MIDI.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.Pos;
import javafx.scene.Node;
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
     * Their order fixes the indices used by computeAndSetInvalideArea, so reordering initEntries
     * changes which entries those areas cover.
     */
    protected final ArrayList<SimpleStringProperty> inputs;
    protected final ArrayList<SimpleStringProperty> outputs;

    private final ProdigyMIDIRoutingLinkToFx linkToFX;
    protected final VirtualDeviceFX virtualDeviceFX;
    private final DisablePaneLicenseCored midiProtocolDisablePane;
    /**
     * Set once in the constructor before initEntries, which branches on them to decide which
     * network ports appear.
     */
    private final boolean isMX;
    private final boolean isMC;
    private final boolean isMP;
    private final boolean isMaven;
    private final boolean isAce;


    public MIDIRoutingPane(VirtualDeviceFX virtualDeviceFX, int rows, int cols) {
        super(virtualDeviceFX, rows, cols);
        this.virtualDeviceFX = virtualDeviceFX;

        this.inputs=new ArrayList<>();
        this.outputs=new ArrayList<>();

        // These must be assigned before initEntries runs because it reads them; a subclass that
        // overrides initEntries also runs here, before its own constructor body.
        isMC= ProdigyType.isMC(virtualDeviceFX);
        isMX=ProdigyType.isMX(virtualDeviceFX);
        isMP=ProdigyType.isMP(virtualDeviceFX);
        isMaven= Objects.equals(virtualDeviceFX.getDeviceType(), "Maven.A");
        isAce= Objects.equals(virtualDeviceFX.getDeviceType(), "Ace");

        initEntries();
        initControls();

        PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane=getPatchPane();

        ProdigyMIDIRoutingPatchStrategy thePatchStrategy=new ProdigyMIDIRoutingPatchStrategy(virtualDeviceFX,patchPane);

        patchPane.setPatchStrategy(thePatchStrategy);
        patchPane.getControls().setVisible(false);
        patchPane.removeScrollBars(true,true);

        linkToFX = new ProdigyMIDIRoutingLinkToFx();
        // initEntries has already filled both lists, so the link object and the base init receive
        // the full set of entries.
        linkToFX.setKeysVals(outputs, inputs);

        super.setLinkToFX(linkToFX);

        super.init(outputs,inputs,MIDI_IN_LABEL,MIDI_OUT_LABEL);

        super.setVirtualDeviceFX(virtualDeviceFX);

        thePatchStrategy.load();



        // Applied now and again from the listeners below; network2Module is watched only on MP
        // devices, the only type that can have NET 2 entries.
        computeAndSetInvalideArea();

        PropertyFX net1ModuleProperty = virtualDeviceFX.getStatusProperty("network1Module");
        net1ModuleProperty.valueProperty().addListener((InvalidationListener) observable -> computeAndSetInvalideArea());

        if(isMP){
            PropertyFX net2ModuleProperty = virtualDeviceFX.getStatusProperty("network2Module");
            net2ModuleProperty.valueProperty().addListener((InvalidationListener) observable -> computeAndSetInvalideArea());
        }

        initSnapshot();

        GridPane midiGrid=new GridPane();
        midiGrid.setAlignment(Pos.CENTER);
        midiGrid.setHgap(7.5);
        midiGrid.setVgap(7.5);

        // Ace devices get an empty protocol grid; on all other types the offset combo and its
        // label are visible only while PRO_TOOLS is selected.
        if(!isAce){
            GridPaneUtilities.replaceNode(midiGrid,new Label("MIDI Protocol"),0,0);
            Label midiAssignmentLabel=new Label("MIDI Assignment");
            GridPaneUtilities.replaceNode(midiGrid,midiAssignmentLabel,0,1);
            MidiProtocolCmb midiProtocolCmb=getMidiProtocolCmb(virtualDeviceFX);
            GridPaneUtilities.replaceNode(midiGrid,midiProtocolCmb,1,0);
            MidiPTOffsetCmb midiPTOffsetCmb=new MidiPTOffsetCmb(virtualDeviceFX);
            GridPaneUtilities.replaceNode(midiGrid,midiPTOffsetCmb,1,1);
            BooleanBinding proToolsSelected = midiProtocolCmb.getSelectionModel().selectedItemProperty().isEqualTo(MidiProtocol.PRO_TOOLS);

            midiAssignmentLabel.visibleProperty().bind(proToolsSelected);
            midiPTOffsetCmb.visibleProperty().bind(proToolsSelected);
        }

        // The pattern covers core versions v0.x.x, v1.x.x and v2.0.x to v2.2.x.
        midiProtocolDisablePane = new DisablePaneLicenseCored(virtualDeviceFX, "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)", midiGrid,"MIDI Protocol selection requires a newer system build.\n" +
                "Updates available at www.device-vendor.example",true);


        borderPane.setRight(getMidiStatusPane(virtualDeviceFX));
        borderPane.setLeft(midiGrid);
    }



    /**
     * Protected factory methods that subclasses can override to supply different status and
     * protocol controls.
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
     * MX gets 4 outputs and 5 inputs; other types add NET 1 A and B, giving 6 and 7; MP and Maven
     * each add two more per list, so an MP device has 8 outputs and 9 inputs. Clearing first keeps
     * a repeat call from duplicating entries.
     */
    protected void initEntries(){
        outputs.clear();
        outputs.add(new SimpleStringProperty("MADI 1 Out"));
        outputs.add(new SimpleStringProperty("MADI 2 Out"));
        outputs.add(new SimpleStringProperty("DIN Out"));
        outputs.add(new SimpleStringProperty("To Controller"));
        if(!isMX){
            outputs.add(new SimpleStringProperty("NET 1 A Out"));
            outputs.add(new SimpleStringProperty("NET 1 B Out"));

            if(isMP) {
                outputs.add(new SimpleStringProperty("NET 2 A Out"));
                outputs.add(new SimpleStringProperty("NET 2 B Out"));
            }

            if(isMaven){
                outputs.add(new SimpleStringProperty("NET 1 C Out"));
                outputs.add(new SimpleStringProperty("NET 1 D Out"));
            }

        }

        inputs.clear();
        inputs.add(new SimpleStringProperty("MADI 1 In"));
        inputs.add(new SimpleStringProperty("MADI 2 In"));
        inputs.add(new SimpleStringProperty("DIN In"));
        inputs.add(new SimpleStringProperty("From Controller"));
        inputs.add(new SimpleStringProperty("LTC-to-MTC"));
        if(!isMX){
            inputs.add(new SimpleStringProperty("NET 1 A In"));
            inputs.add(new SimpleStringProperty("NET 1 B In"));
            if(isMP) {
                inputs.add(new SimpleStringProperty("NET 2 A In"));
                inputs.add(new SimpleStringProperty("NET 2 B In"));
            }

            if(isMaven){
                inputs.add(new SimpleStringProperty("NET 1 C In"));
                inputs.add(new SimpleStringProperty("NET 1 D In"));
            }

        }
    }

    private void initControls() {
        PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane=getPatchPane();
        patchPane.getControls().setVisible(false);
        patchPane.removeScrollBars(true,true);
    }

    /**
     * Uses the link object's values, so it must run after linkToFX has been created and filled.
     */
    private void initSnapshot(){
        SnapshotComponentWrapper.wrap(virtualDeviceFX,linkToFX.getListOfValues().toArray(new ComponentDomainElementFX[0]),this, new Node[]{getPatchPane()});
    }


    protected void initColSelection(){

    }

    protected void initLabelSelection(){

    }

    /**
     * Builds a new set on each call. For MX it adds an area on DIN Out (index 2) and one spanning
     * outputs 0 to 3 against DIN In (input index 2); for every other type the set is empty.
     */
    protected void  computeAndSetInvalideArea(){
        InvalidAreaService<SimpleStringProperty, SimpleStringProperty> invalidAreaService = getPatchPane().getInvalidAreaService();

        HashSet<InvalidArea<SimpleStringProperty, SimpleStringProperty>> invalidAreas=new HashSet<>();

        if(isMX){
            invalidAreas.add(new InvalidArea(outputs.get(2),outputs.get(2)));
            invalidAreas.add(new InvalidArea(outputs.get(0),outputs.get(3),inputs.get(2),inputs.get(2)));
        }

        invalidAreaService.setInvalidAreaSet(invalidAreas);
    }

    /**
     * True only for SG slots on cores past the SG cutoff, or for USB and MADI2 slots on cores past
     * the USB cutoff; every other slot gives false.
     */
    protected boolean portAHasMidi(ProdigyData.NetworkSlot newSlot,VirtualDeviceFX virtualDeviceFX) {

        if((newSlot == ProdigyData.NetworkSlot.SG_IO || newSlot == ProdigyData.NetworkSlot.SG_SRC_IO) && !isSgOldCoredVersion(virtualDeviceFX)){
            return true;
        }

        if((newSlot == ProdigyData.NetworkSlot.USB_IO || newSlot == ProdigyData.NetworkSlot.MADI2_SRC_IO || newSlot == ProdigyData.NetworkSlot.MADI2_BNC_SRC_IO) && !isUsbOrNetbaseMidiOldCoredVersion(virtualDeviceFX)){
            return true;
        }

        return false;
    }

    /**
     * A core at or below the USB cutoff gives false for every slot; otherwise only USB_IO and the
     * two MADI2 slots give true. A null slot makes the switch throw NullPointerException.
     */
    protected  boolean portBHasMidi(ProdigyData.NetworkSlot newSlot,VirtualDeviceFX virtualDeviceFX) {
        if(isUsbOrNetbaseMidiOldCoredVersion(virtualDeviceFX)){
            return false;
        }

        return switch (newSlot) {
            case USB_IO,MADI2_BNC_SRC_IO,MADI2_SRC_IO -> true;
            default -> false;
        };
    }

    /**
     * The match must cover the whole string, so "v2.6.15" counts as old and "v2.6.16" or "v2.7.0"
     * does not; the status value must be non-null, because Pattern.matcher rejects null.
     */
    protected  boolean isSgOldCoredVersion(VirtualDeviceFX virtualDeviceFX){
        PropertyFX coredVersionProperty= virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersion= coredVersionProperty.getValue(String.class);
        Pattern pat=Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-5]\\.\\d+)|(v2\\.6\\.([0-9]|1[0-5]))");
        Matcher matcher=pat.matcher(coredVersion);
        return matcher.matches();
    }


    /**
     * Same scheme with a later cutoff: "v2.8.19" counts as old, while "v2.8.20" and "v2.9.0" do
     * not, so a USB_IO slot on "v2.8.5" gets no MIDI on either port.
     */
    protected  boolean isUsbOrNetbaseMidiOldCoredVersion(VirtualDeviceFX virtualDeviceFX){
        PropertyFX coredVersionProperty= virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersion= coredVersionProperty.getValue(String.class);
        Pattern pat=Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)|(v2\\.8\\.([0-9]|1[0-9]))");
        Matcher matcher=pat.matcher(coredVersion);
        return matcher.matches();
    }


}
