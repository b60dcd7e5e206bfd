/*
 * Builds the device's main home tab from an FXML layout and fills it with live controls bound to
 * the device model: clock and sample-rate buttons, a timecode button, sync LEDs and labels,
 * mute-all buttons, per-slot meters, meter eyes, and phones and monitor faders. The constructor
 * loads the layout with this object as both controller and root, so initialize runs during loading
 * and creates every control before setBindings and updateStatus attach listeners to the fields it
 * set. Three device values drive later changes. The homeMetersMode GUI property shows or hides the
 * slot areas and labels, the coredVersion status enables or disables the mute-all buttons, and the
 * network1Module status picks which of three eye sets fills the first four eye boxes. Listeners
 * are registered weakly, and each one is also handed to storeStrongReference.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.tabs;

import java.io.IOException;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.timecode.TimeCodeString;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led.ProdigyMCNetworkStatusLed;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.input.Madi1INEyeLabel;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.input.Madi2INEyeLabel;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.input.NetINFirstHalfEyeLabel;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.input.NetINSecondHalfEyeLabel;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.output.Madi1OUTEyeLabel;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.output.Madi2OUTEyeLabel;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.output.NetOUTFirstHalfEyeLabel;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.output.NetOUTSecondHalfEyeLabel;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input.ProdigyMCMadi1INMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input.ProdigyMCMadi2INMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input.ProdigyMCNet1INMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input.ProdigyMCNet2INMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input.madi2srcio.ProdigyMCMadiNetbaseInAMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input.madi2srcio.ProdigyMCMadiNetbaseInBMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.output.ProdigyMCMadi1OUTMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.output.ProdigyMCMadi2OUTMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.output.ProdigyMCNet1OUTMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.output.ProdigyMCNet2OUTMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.output.madi2srcio.ProdigyMCMadiNetbaseOutAMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.output.madi2srcio.ProdigyMCMadiNetbaseOutBMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.labels.ModeNameLabel;
import pro.alvetro.directout.device.prodigyMC.gui.controls.labels.SlotINLabel;
import pro.alvetro.directout.device.prodigyMC.gui.controls.labels.SlotOUTLabel;
import pro.alvetro.directout.device.prodigyMC.gui.controls.meters.SlotMetersINPane;
import pro.alvetro.directout.device.prodigyMC.gui.controls.meters.SlotMetersOUTPane;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.device.prodigyMC.gui.stage.monitoring.ProdigyMCMonitoringBuildingElement;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyClockBaseBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigySampleRateBtn;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoInputAMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoInputBMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoOutputAMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoOutputBMeterEye;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllMadi1;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllMadi2;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllNet1;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllSlots;
import pro.alvetro.directout.gui.prodigy.muteall.ProdigyMCMuteAll;
import pro.alvetro.directout.gui.prodigy.status.label.AESStatusLabel;
import pro.alvetro.directout.gui.prodigy.status.label.MadiStatusLabel;
import pro.alvetro.directout.gui.prodigy.status.label.NetworkStatusLabel;
import pro.alvetro.directout.gui.prodigy.status.label.ProdigyEarsActiveText;
import pro.alvetro.directout.gui.prodigy.status.label.ProdigyMadiRedundancyActiveText;
import pro.alvetro.directout.gui.prodigy.status.label.ProdigyMirroringStatusText;
import pro.alvetro.directout.gui.prodigy.status.led.MadiStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.WckStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.aes.AESTotalStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.internal.InternalTotalStatusLed;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.LTCBuildingElement;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMCHomeMainTab extends RefsTabStackPane {
    /**
     * Key of the status property that holds the network module code. initialize reads it to drive
     * networkModule, and getWarningIcon reads it as a trigger for the firmware warning.
     */
    public static final String NETWORK_1_MODULE = "network1Module";
    /**
     * Owner of the virtual device model. It is assigned before the FXML load because initialize
     * reads the device from it.
     */
    private final ProdigyMCHome home;

    /**
     * Eight-column meter grid. Row 0 gets the mode name label across all columns and may hold
     * per-column labels from the layout; rows 2 and 4 get the slot input and output labels.
     */
    @FXML
    private GridPane grid;

    /**
     * Hosts for the input meter panes of slots 1 to 8; initialize replaces all of their children.
     */
    @FXML
    private StackPane slot1IN;
    @FXML
    private StackPane slot2IN;
    @FXML
    private StackPane slot3IN;
    @FXML
    private StackPane slot4IN;
    @FXML
    private StackPane slot5IN;
    @FXML
    private StackPane slot6IN;
    @FXML
    private StackPane slot7IN;
    @FXML
    private StackPane slot8IN;

    /**
     * Hosts for the output meter panes of slots 1 to 8; initialize replaces all of their children.
     */
    @FXML
    private StackPane slot1OUT;
    @FXML
    private StackPane slot2OUT;
    @FXML
    private StackPane slot3OUT;
    @FXML
    private StackPane slot4OUT;
    @FXML
    private StackPane slot5OUT;
    @FXML
    private StackPane slot6OUT;
    @FXML
    private StackPane slot7OUT;
    @FXML
    private StackPane slot8OUT;

    /**
     * Each eye box holds the meter eye at child 0 and its caption at child 1. Boxes 1 to 4 show
     * the network halves and are refilled by updateNetEyes; boxes 5 to 8 show MADI 1 and 2 input
     * and output.
     */
    @FXML
    private VBox eye1Box;
    @FXML
    private VBox eye2Box;
    @FXML
    private VBox eye3Box;
    @FXML
    private VBox eye4Box;
    @FXML
    private VBox eye5Box;
    @FXML
    private VBox eye6Box;
    @FXML
    private VBox eye7Box;
    @FXML
    private VBox eye8Box;

    /**
     * Slot areas shown only in SLOT meter mode; updateStatus sets their visibility.
     */
    @FXML
    private StackPane slotArea1;
    @FXML
    private StackPane slotArea2;
    @FXML
    private StackPane slotArea3;
    @FXML
    private StackPane slotArea4;
    @FXML
    private StackPane slotArea5;
    @FXML
    private StackPane slotArea6;
    @FXML
    private StackPane slotArea7;
    @FXML
    private StackPane slotArea8;

    /**
     * Six HBox rows. initialize replaces child 0 of every row with a status LED: rows 0 and 1 get
     * MADI 1 and 2, row 2 word clock, row 3 network, row 4 AES total and row 5 internal total. It
     * also replaces child 1 of rows 0, 1, 3 and 4 with a status label, so the layout must already
     * provide those children.
     */
    @FXML
    private VBox syncBox;

    /**
     * Five entries, replaced by index in initialize in the order slots, MADI 1, MADI 2, network 1,
     * MC mute-all.
     */
    @FXML
    private VBox mutesBox;

    /**
     * Holds three status texts. They are unmanaged, so they sit at their own layout coordinates
     * instead of being stacked by the VBox.
     */
    @FXML
    private VBox statusBox;

    /**
     * Its right side receives the clock base button.
     */
    @FXML
    private BorderPane clockBasePane;

    /**
     * Its right side receives the sample rate button.
     */
    @FXML
    private BorderPane sampleRatePane;

    /**
     * Visible only while the enableLTC GUI property equals true.
     */
    @FXML
    private BorderPane LTCPane;

    /**
     * Its text follows the device timecode, and each click opens the LTC window.
     */
    @FXML
    private Button LTCButton;

    /**
     * Receives PH1, PH2, the MONITOR button, MT1 and MT2, in that order.
     */
    @FXML
    private HBox monitorBox;

    /**
     * GUI property holding the meter binding mode. It is read by the row-0 label bindings, by
     * updateStatus and by each warning icon's binding.
     */
    private PropertyFX homeMetersMode;
    private VirtualDeviceFX virtualDeviceFX;
    /**
     * The five mute-all controls are kept as fields so the coredVersion listener in setBindings
     * can disable them; initialize must set them first.
     */
    private MuteAllSlots muteAllSlots;
    private MuteAllNet1 muteAllNetwork1;

    private MuteAllMadi1 muteAllMadi1;

    private MuteAllMadi2 muteAllMadi2;
    private ProdigyMCMuteAll muteAllMC;

    /**
     * Network module type derived from network1Module; each invalidation schedules updateNetEyes.
     */
    private ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> networkModule;

    /**
     * Wraps any IOException from loading the layout in a RuntimeException, so construction fails
     * outright if the layout cannot be read.
     */
    public ProdigyMCHomeMainTab(ProdigyMCHome pHome) {
        home = pHome;
        // The resource is resolved through the class loader, so the path is relative to the
        // classpath root, not to this package.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigyMC/HomeMainTab.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            // load injects the @FXML fields and then calls initialize before it returns.
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        // Must come after load, because setBindings reads homeMetersMode, virtualDeviceFX and the
        // mute fields that initialize assigned.
        setBindings();
        // Applies the current meter mode once; the listener added in setBindings reacts only to
        // later changes.
        updateStatus();
    }

    @FXML
    private void initialize() {
        virtualDeviceFX = home.getVirtualDeviceFX();
        homeMetersMode = virtualDeviceFX.getGuiProperty("homeMetersMode");

        // In each of the 8 columns, a Label found at row 0 stays visible only while the meter mode
        // equals the SLOT code. The ModeNameLabel is added to row 0 later in this method, so this
        // loop does not bind it.
        for (int col = 0; col < 8; col++) {
            Node node = GridPaneUtilities.getNode(grid, col, 0);
            if (node instanceof Label meterLabel) {
                meterLabel.visibleProperty()
                        .bind(Bindings.equal(homeMetersMode.valueProperty(),
                                ProdigyMCData.MeterBindingMode.SLOT.getCode()));
            }
        }

        ProdigyClockBaseBtn clockControl = new ProdigyClockBaseBtn(virtualDeviceFX);
        ProdigySampleRateBtn sampleControl = new ProdigySampleRateBtn(virtualDeviceFX);
        // Each button gets a 10-unit margin on its left side only.
        BorderPane.setMargin(clockControl, new Insets(0, 0, 0, 10));
        BorderPane.setMargin(sampleControl, new Insets(0, 0, 0, 10));
        clockBasePane.setRight(clockControl);
        sampleRatePane.setRight(sampleControl);

        // The button text is bound to a TimeCodeString built on the device, so it changes with it.
        LTCButton.textProperty().bind(new TimeCodeString(virtualDeviceFX));

        LTCButton.setOnAction(event -> {
            LTCBuildingElement ltcBuildingElement = new LTCBuildingElement(virtualDeviceFX);
            // Each click builds a new LTCBuildingElement and opens it with this tab's current
            // window as the owner.
            LayoutManager.openWindow(ltcBuildingElement, getScene().getWindow());
        });

        // Compares the property value with Boolean true, so any other value, including a
        // non-Boolean one, hides the pane.
        LTCPane.visibleProperty().bind(Bindings.equal(virtualDeviceFX
                .getGuiProperty("enableLTC")
                .valueProperty(), true));

        //LED
        ((HBox) syncBox.getChildren().get(3)).getChildren().set(0, new ProdigyMCNetworkStatusLed(
                virtualDeviceFX, 9d));
        ((HBox) syncBox.getChildren().get(2)).getChildren().set(0,
                new WckStatusLed(virtualDeviceFX, 9d, 1));
        ((HBox) syncBox.getChildren().get(0)).getChildren().set(0,
                new MadiStatusLed(virtualDeviceFX, 9d, 1));
        ((HBox) syncBox.getChildren().get(1)).getChildren().set(0,
                new MadiStatusLed(virtualDeviceFX, 9d, 2));

        ((HBox) syncBox.getChildren().get(4)).getChildren().set(0,
                new AESTotalStatusLed(virtualDeviceFX, 9d, ProdigyMCData.IO_SLOTS_NUMBER));
        ((HBox) syncBox.getChildren().get(5)).getChildren().set(0,
                new InternalTotalStatusLed(virtualDeviceFX, 9d));

        //LABEL

        ((HBox) syncBox.getChildren().get(3)).getChildren().set(1,
                new NetworkStatusLabel(virtualDeviceFX, 10));
        ((HBox) syncBox.getChildren().get(0)).getChildren().set(1,
                new MadiStatusLabel(virtualDeviceFX, 8));
        ((HBox) syncBox.getChildren().get(1)).getChildren().set(1,
                new MadiStatusLabel(virtualDeviceFX, 9));
        ((HBox) syncBox.getChildren().get(4)).getChildren().set(1,
                new AESStatusLabel(virtualDeviceFX, ProdigyMCData.IO_SLOTS_NUMBER));

        //Mutes

        muteAllSlots = new MuteAllSlots(virtualDeviceFX, "MUTE\nSLOTS");

        // MuteAllSlots (created just above) gets its two-line button text passed in; the other
        // four are built from the device alone.
        muteAllNetwork1 = new MuteAllNet1(virtualDeviceFX);
        muteAllMadi1 = new MuteAllMadi1(virtualDeviceFX);
        muteAllMadi2 = new MuteAllMadi2(virtualDeviceFX);
        muteAllMC = new ProdigyMCMuteAll(virtualDeviceFX);

        // Each set replaces an existing child by index, so mutesBox must already hold at least
        // five children from the layout.
        mutesBox.getChildren().set(0, muteAllSlots);
        mutesBox.getChildren().set(1, muteAllMadi1);
        mutesBox.getChildren().set(2, muteAllMadi2);
        mutesBox.getChildren().set(3, muteAllNetwork1);
        mutesBox.getChildren().set(4, muteAllMC);

        // METERS

        grid.add(new ModeNameLabel(virtualDeviceFX), 0, 0, 8, 1);

        // The ModeNameLabel added just above spans all 8 columns of row 0. Input labels go in row
        // 2 with a start value of 8 × column + 1, so column 0 gets 1, column 3 gets 25 and column
        // 7 gets 57.
        GridPaneUtilities.replaceNode(grid, new SlotINLabel(virtualDeviceFX, 1), 0, 2);
        GridPaneUtilities.replaceNode(grid, new SlotINLabel(virtualDeviceFX, 9), 1, 2);
        GridPaneUtilities.replaceNode(grid, new SlotINLabel(virtualDeviceFX, 17), 2, 2);
        GridPaneUtilities.replaceNode(grid, new SlotINLabel(virtualDeviceFX, 25), 3, 2);
        GridPaneUtilities.replaceNode(grid, new SlotINLabel(virtualDeviceFX, 33), 4, 2);
        GridPaneUtilities.replaceNode(grid, new SlotINLabel(virtualDeviceFX, 41), 5, 2);
        GridPaneUtilities.replaceNode(grid, new SlotINLabel(virtualDeviceFX, 49), 6, 2);
        GridPaneUtilities.replaceNode(grid, new SlotINLabel(virtualDeviceFX, 57), 7, 2);

        // Output labels go in row 4 and use the same 8 × column + 1 start values as the input row.
        GridPaneUtilities.replaceNode(grid, new SlotOUTLabel(virtualDeviceFX, 1), 0, 4);
        GridPaneUtilities.replaceNode(grid, new SlotOUTLabel(virtualDeviceFX, 9), 1, 4);
        GridPaneUtilities.replaceNode(grid, new SlotOUTLabel(virtualDeviceFX, 17), 2, 4);
        GridPaneUtilities.replaceNode(grid, new SlotOUTLabel(virtualDeviceFX, 25), 3, 4);
        GridPaneUtilities.replaceNode(grid, new SlotOUTLabel(virtualDeviceFX, 33), 4, 4);
        GridPaneUtilities.replaceNode(grid, new SlotOUTLabel(virtualDeviceFX, 41), 5, 4);
        GridPaneUtilities.replaceNode(grid, new SlotOUTLabel(virtualDeviceFX, 49), 6, 4);
        GridPaneUtilities.replaceNode(grid, new SlotOUTLabel(virtualDeviceFX, 57), 7, 4);

        // The flattened input list is fetched once and shared by all eight panes. Each pane
        // receives its slot number, 1 to 8, which matches the field it fills.
        List<ChannelInFX> flattenChannelInList = virtualDeviceFX.getFlattenChannelInList();
        slot1IN.getChildren().setAll(new SlotMetersINPane(virtualDeviceFX, flattenChannelInList, 1));
        slot2IN.getChildren().setAll(new SlotMetersINPane(virtualDeviceFX, flattenChannelInList, 2));
        slot3IN.getChildren().setAll(new SlotMetersINPane(virtualDeviceFX, flattenChannelInList, 3));
        slot4IN.getChildren().setAll(new SlotMetersINPane(virtualDeviceFX, flattenChannelInList, 4));
        slot5IN.getChildren().setAll(new SlotMetersINPane(virtualDeviceFX, flattenChannelInList, 5));
        slot6IN.getChildren().setAll(new SlotMetersINPane(virtualDeviceFX, flattenChannelInList, 6));
        slot7IN.getChildren().setAll(new SlotMetersINPane(virtualDeviceFX, flattenChannelInList, 7));
        slot8IN.getChildren().setAll(new SlotMetersINPane(virtualDeviceFX, flattenChannelInList, 8));

        // The flattened output list is likewise fetched once and shared; each pane gets its slot
        // number, 1 to 8.
        List<ChannelOutFX> flattenChannelOutList = virtualDeviceFX.getFlattenChannelOutList();
        slot1OUT.getChildren().setAll(new SlotMetersOUTPane(virtualDeviceFX, flattenChannelOutList, 1));
        slot2OUT.getChildren().setAll(new SlotMetersOUTPane(virtualDeviceFX, flattenChannelOutList, 2));
        slot3OUT.getChildren().setAll(new SlotMetersOUTPane(virtualDeviceFX, flattenChannelOutList, 3));
        slot4OUT.getChildren().setAll(new SlotMetersOUTPane(virtualDeviceFX, flattenChannelOutList, 4));
        slot5OUT.getChildren().setAll(new SlotMetersOUTPane(virtualDeviceFX, flattenChannelOutList, 5));
        slot6OUT.getChildren().setAll(new SlotMetersOUTPane(virtualDeviceFX, flattenChannelOutList, 6));
        slot7OUT.getChildren().setAll(new SlotMetersOUTPane(virtualDeviceFX, flattenChannelOutList, 7));
        slot8OUT.getChildren().setAll(new SlotMetersOUTPane(virtualDeviceFX, flattenChannelOutList, 8));

        //eye LABELS
        eye1Box.getChildren().set(1, new NetINFirstHalfEyeLabel(virtualDeviceFX));
        // Captions at child 1: boxes 1 and 3 take the network input first and second halves, and
        // boxes 2 and 4 the output halves. Boxes 5 to 8 take MADI 1 and MADI 2 input and output.
        eye2Box.getChildren().set(1, new NetOUTFirstHalfEyeLabel(virtualDeviceFX));
        eye3Box.getChildren().set(1, new NetINSecondHalfEyeLabel(virtualDeviceFX));
        eye4Box.getChildren().set(1, new NetOUTSecondHalfEyeLabel(virtualDeviceFX));

        eye5Box.getChildren().set(1, new Madi1INEyeLabel(virtualDeviceFX));
        eye6Box.getChildren().set(1, new Madi1OUTEyeLabel(virtualDeviceFX));
        eye7Box.getChildren().set(1, new Madi2INEyeLabel(virtualDeviceFX));
        eye8Box.getChildren().set(1, new Madi2OUTEyeLabel(virtualDeviceFX));
        // Dims the MADI 2 boxes to 40% opacity whenever MADI redundancy is not PRIORITY_OFF. Each
        // box gets its own binding instance.
        eye7Box.styleProperty().bind(createMadiRedundancyBinding());
        eye8Box.styleProperty().bind(createMadiRedundancyBinding());

        //EYES

        ProdigyMCMadi1INMeterEye madi1INMeterEye = new ProdigyMCMadi1INMeterEye(virtualDeviceFX);
        // The MADI eyes (MADI 1 input is created just above) get popups and fill child 0 of boxes
        // 5 to 8. Unlike boxes 1 to 4, these do not change with the network module.
        ProdigyMCMadi1OUTMeterEye madi1OUTMeterEye = new ProdigyMCMadi1OUTMeterEye(virtualDeviceFX);
        ProdigyMCMadi2INMeterEye madi2INMeterEye = new ProdigyMCMadi2INMeterEye(virtualDeviceFX);
        ProdigyMCMadi2OUTMeterEye madi2OUTMeterEye = new ProdigyMCMadi2OUTMeterEye(virtualDeviceFX);

        // Starts at RAV_IO. Overriding invalidated catches every change. Binding the property
        // below marks it invalid, which schedules the first updateNetEyes. updateNetEyes then
        // reads the value with get, making it valid again, so the next module change fires once
        // more.
        networkModule = new ReadOnlyObjectWrapper<>(ProdigyData.NetworkSlot.RAV_IO) {
            @Override
            protected void invalidated() {
                super.invalidated();
                // Replacing the eyes changes the scene graph, so the work goes through
                // ThreadHelper.moveToFXThread instead of running in the invalidation callback.
                ThreadHelper.moveToFXThread(ProdigyMCHomeMainTab.this::updateNetEyes);
            }
        };

        PropertyFX network1Module = virtualDeviceFX.getStatusProperty(NETWORK_1_MODULE);

        // Maps the Integer code of network1Module to a NetworkSlot with getFromCode, recomputed
        // whenever that status value changes.
        networkModule.bind(
                Bindings.createObjectBinding(() -> {
                    Integer code = network1Module.getValue(Integer.class);
                    return ProdigyData.NetworkSlot.getFromCode(code);
                }, network1Module.valueProperty())
        );

        // All four MADI eyes show their popups.
        madi1INMeterEye.setShowPopUp(true);
        madi1OUTMeterEye.setShowPopUp(true);
        madi2INMeterEye.setShowPopUp(true);
        madi2OUTMeterEye.setShowPopUp(true);

        eye5Box.getChildren().set(0, madi1INMeterEye);
        eye6Box.getChildren().set(0, madi1OUTMeterEye);
        eye7Box.getChildren().set(0, madi2INMeterEye);
        eye8Box.getChildren().set(0, madi2OUTMeterEye);

        // A yellow 80 × 25 LED serves as a button. Its standard text listener is removed before
        // the fixed MONITOR text is set, and a click opens a new monitoring window owned by the
        // tab's window.
        OnOffLed monitoringLedButton = new OnOffLed(80, 25);
        monitoringLedButton.setYellow();
        monitoringLedButton.removeStandardTextListener();
        monitoringLedButton.setShowText(true);
        monitoringLedButton.setText("MONITOR");
        monitoringLedButton.setOnMouseClicked(event -> {
            LayoutManager.openWindow(new ProdigyMCMonitoringBuildingElement(virtualDeviceFX), getScene().getWindow());
        });

        // Children go left to right as phones 1 and 2, the MONITOR button, then monitors 1 and 2,
        // spaced 5 apart.
        monitorBox.getChildren().addAll(
                createPhonesPane(1),
                createPhonesPane(2),
                monitoringLedButton,
                createMonitorPane(1),
                createMonitorPane(2)
        );
        monitorBox.setSpacing(5);

        ProdigyMadiRedundancyActiveText redundancyActiveText = new ProdigyMadiRedundancyActiveText(virtualDeviceFX);
        // Unmanaged, so the VBox skips it in layout and it keeps the fixed position 36.5, 23
        // inside statusBox.
        redundancyActiveText.setManaged(false);
        redundancyActiveText.setLayoutX(36.5);
        redundancyActiveText.setLayoutY(23);

        statusBox.getChildren().add(redundancyActiveText);

        ProdigyEarsActiveText earsActiveText = new ProdigyEarsActiveText(virtualDeviceFX);
        // Also unmanaged, placed at the fixed position 68, 38.
        earsActiveText.setManaged(false);
        earsActiveText.setLayoutX(68.0);
        earsActiveText.setLayoutY(38);
        statusBox.getChildren().add(earsActiveText);

        ProdigyMirroringStatusText prodigyMirroringStatusText = new ProdigyMirroringStatusText(virtualDeviceFX);
        prodigyMirroringStatusText.setManaged(false);
        // Centred horizontally: layoutX is half the box width minus half the text width. For
        // example, a box width of 200 and a text width of 60 give 100 − 30 = 70. It is recomputed
        // when either width changes.
        prodigyMirroringStatusText.layoutXProperty().bind(
                Bindings.createDoubleBinding(() -> {
                    double myWidth = prodigyMirroringStatusText.getBoundsInLocal().getWidth();
                    return (statusBox.getWidth() / 2) - (myWidth / 2);
                }, statusBox.widthProperty(), prodigyMirroringStatusText.boundsInLocalProperty()));

        prodigyMirroringStatusText.setLayoutY(52);
        statusBox.getChildren().add(prodigyMirroringStatusText);
    }

    /**
     * Returns the style "-fx-opacity: 0.4;" while madiRedundancyMode differs from the PRIORITY_OFF
     * code, and an empty style otherwise. The value is re-evaluated on each change of the mode.
     */
    private ObservableValue<String> createMadiRedundancyBinding() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        return Bindings.createStringBinding(() -> {
            if (!madiRedundancyMode.getValue().equals(ASMData.MadiRedundancy.PRIORITY_OFF.getCode())) {
                return "-fx-opacity: 0.4;";
            }
            return "";
        }, madiRedundancyMode.valueProperty());
    }

    /**
     * Builds the meter column for phones output 1 or 2. It takes the channel type named "PHONES"
     * plus the number and uses its first two channels as left and right, so that list must hold at
     * least two channels. Returns a VBox with the meters above a "PH" plus number label.
     */
    private Pane createPhonesPane(int number) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        CenterVirtualDeviceFXComponent phonesMeters = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 2.0);
        ObservableList<ChannelOutFX> phonesChannels =
                virtualDeviceFX.getChannelTypeOutFromName("PHONES"+number).getChannelOutList();

        // The meter component prefers a size of 8 × 50, and the faders below are scaled to fit it.
        phonesMeters.setPrefSize(8, 50);
        MicroVerticalCompactFader phonesLeft = new MicroVerticalCompactFader(phonesChannels.get(0));
        MicroVerticalCompactFader phonesRight = new MicroVerticalCompactFader(phonesChannels.get(1));

        // Rescale is off, and each fader is scaled so its width maps to 3 and its height to the
        // component's preferred height of 50. For example, a fader 6 wide and 100 high gets scales
        // of 0.5 and 0.5. Both faders take their factors from the left fader's size.
        phonesLeft.setRescale(false);
        phonesLeft.setScaleX(3/phonesLeft.getWidth());
        phonesLeft.setScaleY(phonesMeters.getPrefHeight()/phonesLeft.getHeight());
        phonesRight.setRescale(false);
        phonesRight.setScaleX(3/phonesLeft.getWidth());
        phonesRight.setScaleY(phonesMeters.getPrefHeight()/phonesLeft.getHeight());

        phonesMeters.addSkins(phonesLeft, phonesRight);

        // Caption is "PH1" or "PH2" in a size-10 font.
        Label phonesLabel = new Label("PH" + number);
        phonesLabel.setFont(FontManager.getFont(10));

        VBox vBox = new VBox(5, phonesMeters, phonesLabel);
        vBox.setAlignment(Pos.CENTER);

        return vBox;
    }

    /**
     * Builds the meter column for monitor 1 or 2. Unlike the phones pane, the faders start without
     * a channel and follow the "monitor" + number + "LeftChannel" and "RightChannel" properties.
     * Each property holds an index into the flattened output list, or -1.
     */
    private Pane createMonitorPane(int number) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        PropertyFX monitorLeft = virtualDeviceFX.getProperty("monitor" + number + "LeftChannel");
        PropertyFX monitorRight = virtualDeviceFX.getProperty("monitor" + number + "RightChannel");

        CenterVirtualDeviceFXComponent monitorMeters = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 2.0);

        monitorMeters.setPrefSize(8, 50);
        MicroVerticalCompactFader monitorLeftFader = new MicroVerticalCompactFader();
        MicroVerticalCompactFader monitorRightFader = new MicroVerticalCompactFader();

        // -1 means no channel is assigned to this monitor side
        InvalidationListener monitorLeftListener = observable -> {
            // The cast needs an Integer value. Any value other than -1 must be a valid index into
            // the flattened output list, or get throws IndexOutOfBoundsException. For example, 3
            // selects the fourth output channel.
            int value = (Integer) monitorLeft.getValue();
            if (value == -1) {
                monitorLeftFader.setChannelFX(null);
            } else {
                monitorLeftFader.setChannelFX(virtualDeviceFX.getFlattenChannelOutList().get(value));
            }
        };
        // WeakInvalidationListener holds the lambda only weakly, so the lambda is also handed to
        // storeStrongReference before it is registered.
        storeStrongReference(monitorLeftListener);
        monitorLeft.valueProperty().addListener(new WeakInvalidationListener(monitorLeftListener));
        // Called once by hand so the fader shows the current assignment before any change arrives;
        // the lambda ignores its argument, so null is passed.
        monitorLeftListener.invalidated(null);

        // Right side: same rule as the left, with -1 clearing the fader's channel and any other
        // value indexing the flattened output list.
        InvalidationListener monitorRightListener = observable -> {
            int value = (Integer) monitorRight.getValue();
            if (value == -1) {
                monitorRightFader.setChannelFX(null);
            } else {
                monitorRightFader.setChannelFX(virtualDeviceFX.getFlattenChannelOutList().get(value));
            }
        };
        // Kept strongly and applied once at once, as for the left listener.
        storeStrongReference(monitorRightListener);
        monitorRight.valueProperty().addListener(new WeakInvalidationListener(monitorRightListener));
        monitorRightListener.invalidated(null);

        // Same scaling as the phones faders, again using the left fader's width and height for
        // both.
        monitorLeftFader.setRescale(false);
        monitorLeftFader.setScaleX(3/monitorLeftFader.getWidth());
        monitorLeftFader.setScaleY(monitorMeters.getPrefHeight()/monitorLeftFader.getHeight());
        monitorRightFader.setRescale(false);
        monitorRightFader.setScaleX(3/monitorLeftFader.getWidth());
        monitorRightFader.setScaleY(monitorMeters.getPrefHeight()/monitorLeftFader.getHeight());

        monitorMeters.addSkins(monitorLeftFader, monitorRightFader);

        // Caption is "MT1" or "MT2" in a size-10 font, below the meters with 5 spacing.
        Label monitorLabel = new Label("MT" + number);
        monitorLabel.setFont(FontManager.getFont(10));

        VBox vBox = new VBox(5, monitorMeters, monitorLabel);
        vBox.setAlignment(Pos.CENTER);

        return vBox;
    }

    /**
     * Attaches the meter mode and core version listeners. It relies on initialize having set
     * homeMetersMode, virtualDeviceFX and all five mute fields.
     */
    private void setBindings() {
        // Every change of the meter mode reruns updateStatus; the starting state comes from the
        // constructor's direct call.
        InvalidationListener homeMeterListener = observable -> updateStatus();
        storeStrongReference(homeMeterListener);
        homeMetersMode.valueProperty().addListener(new WeakInvalidationListener(homeMeterListener));

        PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
        // mute-all controls are disabled for v0.x core versions
        InvalidationListener coredVersionListener = observable -> {
            String value = (String) coredVersion.getValue();
            // The value is trimmed before the prefix test, so leading spaces do not matter. Any
            // value that does not start with "v0." re-enables all five buttons.
            boolean disable = value.trim().startsWith("v0.");

            muteAllSlots.setDisable(disable);
            muteAllMadi1.setDisable(disable);
            muteAllMadi2.setDisable(disable);
            muteAllNetwork1.setDisable(disable);
            muteAllMC.setDisable(disable);
        };
        storeStrongReference(coredVersionListener);
        coredVersion.valueProperty().addListener(new WeakInvalidationListener(coredVersionListener));
        // Applied immediately so the buttons match the current version before any change arrives.
        coredVersionListener.invalidated(null);
    }

    /**
     * Shows the eight slot areas only when the meter mode equals the SLOT code and hides them in
     * every other mode, which is the same condition the row-0 label bindings use.
     */
    private void updateStatus() {
        boolean areaVisible = false;

        if (homeMetersMode.getValue().equals(ProdigyMCData.MeterBindingMode.SLOT.getCode())) {
            areaVisible = true;
        }

        slotArea1.setVisible(areaVisible);
        slotArea2.setVisible(areaVisible);
        slotArea3.setVisible(areaVisible);
        slotArea4.setVisible(areaVisible);
        slotArea5.setVisible(areaVisible);
        slotArea6.setVisible(areaVisible);
        slotArea7.setVisible(areaVisible);
        slotArea8.setVisible(areaVisible);
    }

    /**
     * Refills child 0 of eye boxes 1 to 4 with new eyes for the current network module. A Netbase
     * duo gets the legacy A and B eyes, a MADI Netbase gets A and B eyes with a warning icon on
     * top, and any other module gets the Net1 and Net2 eyes. The duo test runs first, so a module
     * reporting both flags is handled as a duo.
     */
    private void updateNetEyes() {
        ProdigyData.NetworkSlot currentModule = networkModule.get();

        var isNetbaseDuo = currentModule.isNetbaseDuo();
        var isMadiNetbase = currentModule.isMadiNetbase();
        if (isNetbaseDuo) {
            ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
            var netbaseDuo = dspFacade.getNetbaseDuoModuleFacade();
            // Side A eyes fill boxes 1 (input) and 2 (output) and side B eyes fill boxes 3 and 4,
            // all sharing the same Netbase duo facade and showing popups.
            var inAeye = new ProdigyLegacyNetbaseDuoInputAMeterEye(virtualDeviceFX, 52, 0, netbaseDuo);
            inAeye.setShowPopUp(true);
            eye1Box.getChildren().set(0, inAeye);

            var outAeye = new ProdigyLegacyNetbaseDuoOutputAMeterEye(virtualDeviceFX, 52, 0, netbaseDuo);
            outAeye.setShowPopUp(true);
            eye2Box.getChildren().set(0, outAeye);

            var inBeye = new ProdigyLegacyNetbaseDuoInputBMeterEye(virtualDeviceFX, 52, 0, netbaseDuo);
            inBeye.setShowPopUp(true);
            eye3Box.getChildren().set(0, inBeye);

            var outBeye = new ProdigyLegacyNetbaseDuoOutputBMeterEye(virtualDeviceFX, 52, 0, netbaseDuo);
            outBeye.setShowPopUp(true);
            eye4Box.getChildren().set(0, outBeye);
        } else if (isMadiNetbase) {
            var dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
            var dspFacadeMadiNetbase = dspFacade.getMadi2ModuleFacade();
            var inAeye = new ProdigyMCMadiNetbaseInAMeterEye(virtualDeviceFX, dspFacadeMadiNetbase);
            // Each StackPane layers the warning icon over its eye. Side A icons (boxes 1 and 2)
            // are built with firstHalf true, and side B icons (boxes 3 and 4) with false.
            var warningIcon1 = getWarningIcon(virtualDeviceFX, dspFacadeMadiNetbase, true);
            StackPane inAeyePane = new StackPane(inAeye, warningIcon1);
            inAeye.setShowPopUp(true);
            eye1Box.getChildren().set(0, inAeyePane);

            var outAeye = new ProdigyMCMadiNetbaseOutAMeterEye(virtualDeviceFX, dspFacadeMadiNetbase);
            var warningIcon2 = getWarningIcon(virtualDeviceFX, dspFacadeMadiNetbase, true);
            StackPane outAeyePane = new StackPane(outAeye, warningIcon2);
            outAeye.setShowPopUp(true);
            eye2Box.getChildren().set(0, outAeyePane);

            var inBeye = new ProdigyMCMadiNetbaseInBMeterEye(virtualDeviceFX, dspFacadeMadiNetbase);
            var warningIcon3 = getWarningIcon(virtualDeviceFX, dspFacadeMadiNetbase, false);
            StackPane inBeyePane = new StackPane(inBeye, warningIcon3);
            inBeye.setShowPopUp(true);
            eye3Box.getChildren().set(0, inBeyePane);

            var outBeye = new ProdigyMCMadiNetbaseOutBMeterEye(virtualDeviceFX, dspFacadeMadiNetbase);
            var warningIcon4 = getWarningIcon(virtualDeviceFX, dspFacadeMadiNetbase, false);
            StackPane outBeyePane = new StackPane(outBeye, warningIcon4);
            outBeye.setShowPopUp(true);
            eye4Box.getChildren().set(0, outBeyePane);
        } else {

            // Default case: Net1 eyes fill boxes 1 and 2 and Net2 eyes fill boxes 3 and 4, all
            // with popups.
            ProdigyMCNet1INMeterEye net1INEye = new ProdigyMCNet1INMeterEye(virtualDeviceFX);
            ProdigyMCNet1OUTMeterEye net1OUTEye = new ProdigyMCNet1OUTMeterEye(virtualDeviceFX);
            ProdigyMCNet2INMeterEye net2INEye = new ProdigyMCNet2INMeterEye(virtualDeviceFX);
            ProdigyMCNet2OUTMeterEye net2OUTEye = new ProdigyMCNet2OUTMeterEye(virtualDeviceFX);

            net1INEye.setShowPopUp(true);
            net1OUTEye.setShowPopUp(true);
            net2INEye.setShowPopUp(true);
            net2OUTEye.setShowPopUp(true);

            eye1Box.getChildren().set(0, net1INEye);
            eye2Box.getChildren().set(0, net1OUTEye);
            eye3Box.getChildren().set(0, net2INEye);
            eye4Box.getChildren().set(0, net2OUTEye);
        }
    }

    /**
     * Builds a clickable warning icon shown only when the module facade reports an unsupported
     * firmware version and the meter mode is not showing this half. The first-half icon hides in
     * NETWORK1_64 mode and the second-half icon in NETWORK65_128 mode.
     */
    private FontIcon getWarningIcon(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade dspFacadeMadiNetbase, boolean firstHalf) {
        var networkModule = virtualDeviceFX.getStatusProperty(NETWORK_1_MODULE);
        // The local networkModule is the status property, not the field. The firmware check is
        // re-evaluated when the module status or the facade's firmware status changes.
        var warningIcon = Bindings.createBooleanBinding(dspFacadeMadiNetbase::isUnsupportedFwVersion, networkModule.valueProperty(), dspFacadeMadiNetbase.fwVersionStatusProperty());

        BooleanBinding meterModeMatch = Bindings.createBooleanBinding(() -> {
            // For example, with firstHalf true, mode NETWORK1_64 gives false and hides the icon,
            // while mode NETWORK65_128 gives true and lets the firmware check decide.
            if (firstHalf && homeMetersMode.getValue().equals(ProdigyMCData.MeterBindingMode.NETWORK1_64.getCode())) {
                return false;
            } else if (!firstHalf && homeMetersMode.getValue().equals(ProdigyMCData.MeterBindingMode.NETWORK65_128.getCode())) {
                return false;
            }

            return true;
        }, homeMetersMode.valueProperty());

        var showFlagIcon = Bindings.and(warningIcon, meterModeMatch);
        // A 75-size icon at 75% opacity whose colour follows the shared accent orange. A click
        // opens the device home at the Settings tab, Slots section.
        FontIcon flagIcon = new FontIcon(FontAwesome.WARNING);
        flagIcon.visibleProperty().bind(showFlagIcon);
        flagIcon.setIconSize(75);
        flagIcon.setOpacity(0.75);
        flagIcon.iconColorProperty().bind(CSSHelper.getInstance().accentOrangeProperty());
        flagIcon.setOnMouseClicked(event -> {
            GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, ProdigyTabNames.SETTINGS, ProdigyTabNames.Settings.SLOTS);
        });
        return flagIcon;
    }

    /**
     * Adds nothing beyond super.delete; the listeners attached in this class get no extra teardown
     * here.
     */
    @Override
    protected void delete() {
        super.delete();
    }
}
