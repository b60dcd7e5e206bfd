/*
 * Builds the main tab of the device's home window. The constructor loads an FXML layout with this
 * object as both root and controller, and the loader's call to initialize() then fills the
 * layout's placeholders with clock, LTC, sync-status, mute, monitoring and meter-eye controls, all
 * driven by the shared VirtualDeviceFX. Most controls are placed by looking up grid cells with
 * GridPaneUtilities and replacing their children, so the code depends on the FXML providing the
 * expected cells and child order. The network slot's meter eyes are not fixed: a property wrapper
 * watches that slot's module type and rebuilds the area for netbase duo, Madi4Netbase,
 * Madi2Netbase or plain network layouts. Helper builders create the phones and monitor mini
 * meters, and the monitor meters change their channel whenever the routing properties change.
 */
package pro.alvetro.directout.device.maven.gui.home.tab;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableObjectValue;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.timecode.TimeCodeString;
import pro.alvetro.components.presentation.util.layout.stage.quickeys.QuickeysStageBuildingElement;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.device.maven.gui.MavenHome;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.btn.muteall.MavenMuteAllBtn;
import pro.alvetro.directout.gui.maven.btn.muteall.MavenMuteAllDspBtn;
import pro.alvetro.directout.gui.maven.btn.muteall.MavenMuteAllMadi1Btn;
import pro.alvetro.directout.gui.maven.btn.muteall.MavenMuteAllMadi2Btn;
import pro.alvetro.directout.gui.maven.btn.muteall.MavenMuteAllNet1Btn;
import pro.alvetro.directout.gui.maven.btn.muteall.MavenMuteAllSlotsBtn;
import pro.alvetro.directout.gui.maven.fader.MavenDSPMetersPane;
import pro.alvetro.directout.gui.maven.fader.MavenSlotInMeterPane;
import pro.alvetro.directout.gui.maven.fader.MavenSlotOutMeterPane;
import pro.alvetro.directout.gui.maven.label.setting.slot.MavenAESStatusLabel;
import pro.alvetro.directout.gui.maven.label.setting.slot.MavenHWSlotStatusInputLabel;
import pro.alvetro.directout.gui.maven.label.setting.slot.MavenHWSlotStatusOutputLabel;
import pro.alvetro.directout.gui.maven.label.setting.slot.MavenMadiStatusLabel;
import pro.alvetro.directout.gui.maven.label.setting.slot.MavenNetworkStatusLabel;
import pro.alvetro.directout.gui.maven.led.clock.MavenMadiStatusLed;
import pro.alvetro.directout.gui.maven.led.clock.MavenNetworkStatusLed;
import pro.alvetro.directout.gui.maven.led.clock.MavenWckStatusLed;
import pro.alvetro.directout.gui.maven.led.clock.aes.MavenAesTotalStatusLed;
import pro.alvetro.directout.gui.maven.led.clock.internal.MavenInternalTotalStatusLed;
import pro.alvetro.directout.gui.maven.metereye.dsp.MavenFlex16MeterEye;
import pro.alvetro.directout.gui.maven.metereye.dsp.MavenFlex32MeterEye;
import pro.alvetro.directout.gui.maven.metereye.dsp.MavenFlex48MeterEye;
import pro.alvetro.directout.gui.maven.metereye.dsp.MavenFlex64MeterEye;
import pro.alvetro.directout.gui.maven.metereye.dsp.MavenMatMixAMeterEye;
import pro.alvetro.directout.gui.maven.metereye.dsp.MavenMatMixBMeterEye;
import pro.alvetro.directout.gui.maven.metereye.dsp.MavenSumBusMeterEye;
import pro.alvetro.directout.gui.maven.metereye.in.MavenMadiInputMeterEye;
import pro.alvetro.directout.gui.maven.metereye.in.MavenNetInputMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.in.MavenMadiNetbaseInputAMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.in.MavenMadiNetbaseInputBMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.in.MavenMadiNetbaseInputCMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.in.MavenMadiNetbaseInputDMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.out.MavenMadiNetbaseOutputAMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.out.MavenMadiNetbaseOutputBMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.out.MavenMadiNetbaseOutputCMeterEye;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.out.MavenMadiNetbaseOutputDMeterEye;
import pro.alvetro.directout.gui.maven.metereye.netbaseduo.MavenNetbaseDuoInputAMeterEye;
import pro.alvetro.directout.gui.maven.metereye.netbaseduo.MavenNetbaseDuoInputBMeterEye;
import pro.alvetro.directout.gui.maven.metereye.netbaseduo.MavenNetbaseDuoOutputAMeterEye;
import pro.alvetro.directout.gui.maven.metereye.netbaseduo.MavenNetbaseDuoOutputBMeterEye;
import pro.alvetro.directout.gui.maven.metereye.out.MavenMadiOutputMeterEye;
import pro.alvetro.directout.gui.maven.metereye.out.MavenNetOutputMeterEye;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterEyeBuildingElement;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.gui.maven.stage.monitoring.MavenMonitoringBuildingElement;
import pro.alvetro.directout.gui.maven.text.MavenEarsActiveText;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyClockBaseBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigySampleRateBtn;
import pro.alvetro.directout.gui.prodigy.status.text.ProdigyMadiRedundancyStatusText;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.LTCBuildingElement;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenHomeMainTab extends RefsTabStackPane {
    /**
     * Loaded once when the class initialises; if the image resource is absent, requireNonNull
     * throws at that point and the class cannot be used. It is shared by every pop-out icon that
     * the hardware slot meter cells create.
     */
    protected final static Image TO_EXTERNAL = new Image(Objects.requireNonNull(MavenHomeMainTab.class.getClassLoader().getResourceAsStream("images/small/external.png")));
    /**
     * Width and height in pixels that each pop-out icon is fitted to.
     */
    protected final static double SIZE_TO_EXTERNAL = 16;

    /**
     * Injected by the FXML loader before initialize() runs. Its cells are addressed by column and
     * row: columns 0 to 4 hold the slot meters in rows 1 to 4, and row 6 holds the DSP meters.
     */
    @FXML private GridPane grid;
    @FXML private StackPane meters1;
    @FXML private StackPane meters2;
    @FXML private StackPane meters3;
    @FXML private StackPane meters4;
    @FXML private VBox syncBox;
    @FXML private VBox statusBox;
    @FXML private VBox mutesBox;
    @FXML private HBox monitorBox;
    @FXML private BorderPane sampleRatePane;
    @FXML private BorderPane clockBasePane;
    @FXML private BorderPane LTCPane;
    @FXML private Button LTCButton;

    private final MavenHome home;
    /**
     * Assigned in the constructor before the FXML load, because initialize() runs from inside
     * load() and reads it.
     */
    private VirtualDeviceFX virtualDeviceFX;
    /**
     * Holds each network-module wrapper built by setNetworkMeterEyeControls. JavaFX property
     * bindings reach their target only through weak listeners, so without this strong reference a
     * wrapper could be garbage-collected and stop rebuilding the meter eyes. The list must be
     * created before setNetworkMeterEyeControls is called.
     */
    private List<ObservableObjectValue<MavenData.NetworkSlot>> networkModuleProperties;

    public MavenHomeMainTab(MavenHome home) {
        this.home = home;
        virtualDeviceFX = home.getVirtualDeviceFX();

        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/maven/HomeMainTab.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // make sure that presets are initialised
        PresetManager.getInstance();
    }

    /**
     * Called once by the FXMLLoader after injection. It fills the placeholders in a fixed order:
     * clock and sample-rate buttons, LTC, sync LEDs and labels, mute buttons, status overlays, the
     * monitoring row, network visibility switches, slot meter eyes, the firmware warning icon and
     * the DSP meters.
     */
    @FXML
    private void initialize() {
        ProdigyClockBaseBtn clockBaseBtn = new ProdigyClockBaseBtn(virtualDeviceFX);
        // A 5-pixel left margin separates the button from the pane's centre content. The
        // sample-rate button below gets the same margin.
        BorderPane.setMargin(clockBaseBtn, new Insets(0D, 0D, 0D, 5D));
        clockBasePane.setRight(clockBaseBtn);

        ProdigySampleRateBtn sampleRateBtn = new ProdigySampleRateBtn(virtualDeviceFX);
        BorderPane.setMargin(sampleRateBtn, new Insets(0D, 0D, 0D, 5D));
        sampleRatePane.setRight(sampleRateBtn);

        // The button text follows the device timecode through a binding. A click opens the LTC
        // window owned by this tab's window, and it is skipped when the scene has no window.
        LTCButton.textProperty().bind(new TimeCodeString(virtualDeviceFX));
        LTCButton.setOnAction(event -> {
            Window window = getScene().getWindow();
            if (window == null) return;
            LayoutManager.openWindow(new LTCBuildingElement(virtualDeviceFX), window);
        });

        PropertyFX enableLTCProperty = virtualDeviceFX.getGuiProperty("enableLTC");
        // The LTC area is visible only while the GUI property enableLTC equals Boolean true. Any
        // other value, including null, hides it.
        LTCPane.visibleProperty().bind(Bindings.equal(enableLTCProperty.valueProperty(), true));

        // sync panel
        HBox hBox = (HBox)syncBox.getChildren().get(0);
        // Each HBox of syncBox is a placeholder row. Its first child, and in four of the rows its
        // second child, is replaced in place, so the FXML must supply six rows with at least that
        // many children or set() throws. The first two rows use the same LED type with last
        // argument 0 and 1, and labels with arguments 2 and 3.
        hBox.getChildren().set(0, new MavenMadiStatusLed(virtualDeviceFX, 9, 0));
        hBox.getChildren().set(1, new MavenMadiStatusLabel(virtualDeviceFX, 2));
        hBox = (HBox)syncBox.getChildren().get(1);
        hBox.getChildren().set(0, new MavenMadiStatusLed(virtualDeviceFX, 9, 1));
        hBox.getChildren().set(1, new MavenMadiStatusLabel(virtualDeviceFX, 3));

        hBox = (HBox)syncBox.getChildren().get(2);
        hBox.getChildren().set(0, new MavenWckStatusLed(virtualDeviceFX, 9, 0));
        hBox = (HBox)syncBox.getChildren().get(3);
        hBox.getChildren().set(0, new MavenNetworkStatusLed(virtualDeviceFX, 9, 0));
        hBox.getChildren().set(1, new MavenNetworkStatusLabel(virtualDeviceFX, 4));
        hBox = (HBox)syncBox.getChildren().get(4);
        hBox.getChildren().set(0, new MavenAesTotalStatusLed(virtualDeviceFX, 9));
        hBox.getChildren().set(1, new MavenAESStatusLabel(virtualDeviceFX));
        hBox = (HBox)syncBox.getChildren().get(5);
        hBox.getChildren().set(0, new MavenInternalTotalStatusLed(virtualDeviceFX, 9));

        // mutes panel
        StackPane stackPane = (StackPane)mutesBox.getChildren().get(0);
        // setAll discards whatever placeholder each of the six StackPanes holds and leaves only
        // the mute button.
        stackPane.getChildren().setAll(new MavenMuteAllMadi1Btn(virtualDeviceFX));
        stackPane = (StackPane)mutesBox.getChildren().get(1);
        stackPane.getChildren().setAll(new MavenMuteAllMadi2Btn(virtualDeviceFX));
        stackPane = (StackPane)mutesBox.getChildren().get(2);
        stackPane.getChildren().setAll(new MavenMuteAllNet1Btn(virtualDeviceFX));
        stackPane = (StackPane)mutesBox.getChildren().get(3);
        stackPane.getChildren().setAll(new MavenMuteAllSlotsBtn(virtualDeviceFX));
        stackPane = (StackPane)mutesBox.getChildren().get(4);
        stackPane.getChildren().setAll(new MavenMuteAllDspBtn(virtualDeviceFX));
        stackPane = (StackPane)mutesBox.getChildren().get(5);
        stackPane.getChildren().setAll(new MavenMuteAllBtn(virtualDeviceFX));


        // MADI REDUNDANCY
        ProdigyMadiRedundancyStatusText text = new ProdigyMadiRedundancyStatusText(virtualDeviceFX, "madiRedundancyMode");
        // Unmanaged, so statusBox's vertical layout ignores it. The fixed layoutX and layoutY then
        // place it at absolute coordinates inside the box, on top of the FXML content.
        text.setManaged(false);
        text.setLayoutX(35);
        text.setLayoutY(8);
        statusBox.getChildren().add(text);

        // EARS ACTIVE
        MavenEarsActiveText earsActiveText = new MavenEarsActiveText(virtualDeviceFX);
        // Same unmanaged overlay approach as the redundancy text, placed further right and lower,
        // at 68,23 against 35,8.
        earsActiveText.setManaged(false);
        earsActiveText.setLayoutX(68);
        earsActiveText.setLayoutY(23);
        statusBox.getChildren().add(earsActiveText);

        // QUICKEYS
        final double WIDTH_BUTTON = 80D;
        // An LED widget used as a button with a fixed caption. The 80 by 25 pixel size is shared
        // with the MONITOR button below.
        OnOffLed quickeysButton = new OnOffLed(WIDTH_BUTTON, 25D);
        quickeysButton.setYellow();
        quickeysButton.removeStandardTextListener();
        quickeysButton.setShowText(true);
        quickeysButton.setText("QUICKEYS");
        // Any mouse click opens the Quickeys window, owned by this tab's current window.
        quickeysButton.setOnMouseClicked(event -> LayoutManager.openWindow(new QuickeysStageBuildingElement(virtualDeviceFX), getScene().getWindow()));
        // Placed as an unmanaged overlay at 101,107, like the two status texts above.
        quickeysButton.setManaged(false);
        quickeysButton.setLayoutX(101);
        quickeysButton.setLayoutY(107);
        statusBox.getChildren().add(quickeysButton);

        // MONITOR BOX
        OnOffLed monitoringBtn = new OnOffLed(WIDTH_BUTTON, 25D);
        monitoringBtn.setYellow();
        monitoringBtn.removeStandardTextListener();
        monitoringBtn.setShowText(true);
        monitoringBtn.setText("MONITOR");
        monitoringBtn.setOnMouseClicked(event -> LayoutManager.openWindow(new MavenMonitoringBuildingElement(virtualDeviceFX), getScene().getWindow()));
        // The row order is PH1, PH2, the MONITOR button, MT1, MT2. The phones and monitor panes
        // come from the helper builders below.
        monitorBox.getChildren().addAll(
                createPhonesPane(0),
                createPhonesPane(1),
                monitoringBtn,
                createMonitorPane(0),
                createMonitorPane(1)
        );
        monitorBox.setSpacing(5D);

        // on Network change we have to switch between 2 METER EYES (MADI or NETBASE) to show proper structure on the UI
        MavenNetworkFacade netFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(0);
        // Recomputed whenever network slot 0's module property changes. The module is cast to
        // MavenData.NetworkSlot, so the property is expected to hold that type.
        BooleanBinding netIsMadi4Netbase = Bindings.createBooleanBinding(() -> {
            MavenData.NetworkSlot slot = (MavenData.NetworkSlot) netFacade.getModule();
            return slot.isMadi4Netbase();
        }, netFacade.moduleProperty());

        // The grid holds alternative nodes starting at column 4 in rows 0 and 1, told apart by the
        // last two lookup arguments (4 versus 2). One node of each pair is bound visible to the
        // flag and the other to its negation, so the Madi4Netbase layout and the standard layout
        // never show together. A node that is not found is skipped.
        Node madiNetbase = GridPaneUtilities.getNode(grid, 4, 0,4, 1);
        if (madiNetbase != null) {
            madiNetbase.visibleProperty().bind(netIsMadi4Netbase);
        }
        Node standard = GridPaneUtilities.getNode(grid, 4, 0,2, 1);
        if (standard != null) {
            standard.visibleProperty().bind(netIsMadi4Netbase.not());
        }
        madiNetbase = GridPaneUtilities.getNode(grid, 4,1,4, 4);
        if (madiNetbase != null) {
            madiNetbase.visibleProperty().bind(netIsMadi4Netbase);
        }
        standard = GridPaneUtilities.getNode(grid, 4,1,2, 4);
        if (standard != null) {
            standard.visibleProperty().bind(netIsMadi4Netbase.not());
        }
        // METER EYES
        setHWSlotMeterControls(0, 0, 1, 3);
        setHWSlotMeterControls(1, 1, 1, 3);
        setMadiMeterEyesControls(BasicMavenFacade.Slot.MADI1, 2, 1, 3);
        // Must exist before setNetworkMeterEyeControls runs, because that method adds its wrapper
        // to this list.
        networkModuleProperties = new ArrayList<>();
        setMadiMeterEyesControls(BasicMavenFacade.Slot.MADI2, 3, 1, 3);
        // Only the network slot gets a dynamic layout. Its meter eyes are built by the wrapper's
        // first invalidation rather than directly here.
        setNetworkMeterEyeControls(BasicMavenFacade.Slot.NETWORK1, 4 ,1, 3);

        // if FW version status UNSUPPORTED show an icon
        MavenNetworkFacade networkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(0);
        BasicMadi2ModuleFacade moduleFacade = networkFacade.getMadi2ModuleFacade();
        // MADI2 module has to be available; ASM detected and FW version UNSUPPORTED
        BooleanBinding needWarningBinding = Bindings.createBooleanBinding(() -> {
                    ASMData.SlotType module = networkFacade.getModule();
                    MavenData.NetworkSlot networkSlot = (MavenData.NetworkSlot) module;
                    return moduleFacade.isUnsupportedFwVersion() && networkSlot.isMadi2Netbase();
                },
                networkFacade.moduleProperty(),
                moduleFacade.fwVersionStatusProperty()
        );
        FontIcon warningIcon = new FontIcon(FontAwesome.WARNING);
        // A large, semi-transparent warning sign whose colour follows the CSS helper's orange
        // accent property. Clicking it opens the home window at the Slots page of the Settings
        // tab.
        warningIcon.visibleProperty().bind(needWarningBinding);
        warningIcon.setIconSize(120);
        warningIcon.setOpacity(0.75);
        warningIcon.iconColorProperty().bind(CSSHelper.getInstance().accentOrangeProperty());
        warningIcon.setOnMouseClicked(e -> {
            GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, MavenTabNames.SETTINGS, MavenTabNames.Settings.SLOTS);
        });

        // DSPs
        StackPane stackPane1 = (StackPane) GridPaneUtilities.getNode(grid, 0, 6);
        if (stackPane1 != null) {
            MavenFlex16MeterEye meterEye = new MavenFlex16MeterEye(virtualDeviceFX, 52);
            meterEye.setShowPopUp(true);
            stackPane1.getChildren().setAll(meterEye);
        }
        stackPane1 = (StackPane) GridPaneUtilities.getNode(grid, 1, 6);
        if (stackPane1 != null) {
            MavenFlex32MeterEye meterEye = new MavenFlex32MeterEye(virtualDeviceFX, 52);
            meterEye.setShowPopUp(true);
            stackPane1.getChildren().setAll(meterEye);
        }
        stackPane1 = (StackPane) GridPaneUtilities.getNode(grid, 2, 6);
        if (stackPane1 != null) {
            MavenFlex48MeterEye meterEye = new MavenFlex48MeterEye(virtualDeviceFX, 52);
            meterEye.setShowPopUp(true);
            stackPane1.getChildren().setAll(meterEye);
        }
        stackPane1 = (StackPane) GridPaneUtilities.getNode(grid, 3, 6);
        if (stackPane1 != null) {
            MavenFlex64MeterEye meterEye = new MavenFlex64MeterEye(virtualDeviceFX, 52);
            meterEye.setShowPopUp(true);
            stackPane1.getChildren().setAll(meterEye);
        }
        stackPane1 = (StackPane) GridPaneUtilities.getNode(grid, 4, 6);
        if (stackPane1 != null) {
            MavenMatMixAMeterEye meterEye = new MavenMatMixAMeterEye(virtualDeviceFX, 52);
            meterEye.setShowPopUp(true);
            stackPane1.getChildren().setAll(meterEye);
        }
        stackPane1 = (StackPane) GridPaneUtilities.getNode(grid, 5, 6);
        if (stackPane1 != null) {
            MavenMatMixBMeterEye meterEye = new MavenMatMixBMeterEye(virtualDeviceFX, 52);
            meterEye.setShowPopUp(true);
            stackPane1.getChildren().setAll(meterEye);
        }
        stackPane1 = (StackPane) GridPaneUtilities.getNode(grid, 7, 6);
        if (stackPane1 != null) {
            MavenSumBusMeterEye meterEye = new MavenSumBusMeterEye(virtualDeviceFX, 52);
            meterEye.setShowPopUp(true);
            stackPane1.getChildren().setAll(meterEye);
        }

        // add to the last, to be painted at the top
        grid.add(warningIcon, 4, 1, 2, 3);
    }

    /**
     * Wires one hardware slot: the input meter and its status label, then the output meter and its
     * status label, all in the same column.
     */
    private void setHWSlotMeterControls(int slotIdx, int col, int rowIn, int rowOut) {
        setInputHWSlotMeters(slotIdx, col, rowIn);
        setOutputHWSlotMeters(slotIdx, col, rowOut);
    }

    /**
     * Replaces the cell at (col,row) with the slot's input meter pane and puts the input status
     * label in the cell below. It returns early if the cell is missing, and then the label and
     * pop-out icon are not created either.
     */
    private void setInputHWSlotMeters(int slotIdx, int col, int row) {
        StackPane stackPane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (stackPane == null) return;

        stackPane.getChildren().setAll(new MavenSlotInMeterPane(virtualDeviceFX, slotIdx));

        GridPaneUtilities.replaceNode(grid, new MavenHWSlotStatusInputLabel(virtualDeviceFX, slotIdx), col, row + 1);

        // open the meter eyes in a separate window
        ImageView toExternal = new ImageView(TO_EXTERNAL);
        toExternal.setFitWidth(SIZE_TO_EXTERNAL);
        toExternal.setFitHeight(SIZE_TO_EXTERNAL);
        toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // Only a primary-button double-click opens the window. Consuming the event stops it
            // bubbling to the StackPane and its ancestors. The window is built for spill type
            // SLOT_IN and is owned by this tab's window.
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY)
                    && event.getClickCount() == 2) {
                event.consume();
                MavenMeterEyeBuildingElement buildingElement = new MavenMeterEyeBuildingElement(virtualDeviceFX, MavenMeterSpillType.SLOT_IN.getCode());
                Window window = getScene().getWindow();
                if (window == null) return;
                LayoutManager.openWindow(buildingElement, window);
            }
        });
        // Moves the icon from the StackPane's centre 41 pixels right and 35 pixels up, towards the
        // cell's top-right corner.
        toExternal.setTranslateX(41D);
        toExternal.setTranslateY(-35D);
        toExternal.setVisible(false);
        stackPane.getChildren().add(toExternal);

        // The icon is shown only when the tab sits in a HomeStage, so in any other window type it
        // stays hidden. Leaving the cell hides it again whatever the window.
        stackPane.setOnMouseEntered(event -> {
            Scene scene = this.getScene();
            Window window = scene.getWindow();
            if (window instanceof HomeStage) {
                toExternal.setVisible(true);
            }
        });
        stackPane.setOnMouseExited(event -> toExternal.setVisible(false));
    }

    /**
     * Output side of setInputHWSlotMeters. It places the output meter pane, the output status
     * label one row below, and a pop-out icon that opens the SLOT_OUT spill window.
     */
    private void setOutputHWSlotMeters(int slotIdx, int col, int row) {
        StackPane stackPane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (stackPane == null) return;

        stackPane.getChildren().setAll(new MavenSlotOutMeterPane(virtualDeviceFX, slotIdx));

        GridPaneUtilities.replaceNode(grid, new MavenHWSlotStatusOutputLabel(virtualDeviceFX, slotIdx), col, row + 1);

        // open the meter eyes in a separate window
        ImageView toExternal = new ImageView(TO_EXTERNAL);
        toExternal.setFitWidth(SIZE_TO_EXTERNAL);
        toExternal.setFitHeight(SIZE_TO_EXTERNAL);
        toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY)
                    && event.getClickCount() == 2) {
                event.consume();
                MavenMeterEyeBuildingElement buildingElement = new MavenMeterEyeBuildingElement(virtualDeviceFX, MavenMeterSpillType.SLOT_OUT.getCode());
                Window window = getScene().getWindow();
                if (window == null) return;
                LayoutManager.openWindow(buildingElement, window);
            }
        });
        toExternal.setTranslateX(41D);
        toExternal.setTranslateY(-35D);
        toExternal.setVisible(false);
        stackPane.getChildren().add(toExternal);

        stackPane.setOnMouseEntered(event -> {
            Scene scene = this.getScene();
            Window window = scene.getWindow();
            if (window instanceof HomeStage) {
                toExternal.setVisible(true);
            }
        });
        stackPane.setOnMouseExited(event -> toExternal.setVisible(false));
    }

    /**
     * MADI slots have a fixed layout: one input meter eye in rowIn and one output meter eye in
     * rowOut of the same column.
     */
    private void setMadiMeterEyesControls(BasicMavenFacade.Slot slot, int col, int rowIn, int rowOut) {
        setMadiInputMeterEye(slot, col, rowIn);
        setMadiOutputMeterEye(slot, col, rowOut);
    }

    /**
     * Need to listen the {@link ASMData.SlotType} change to replace meter eyes properly.
     * A wrapper bound to the module property rebuilds the meter eyes of the slot on every change.
     * */
    private void setNetworkMeterEyeControls(BasicMavenFacade.Slot slot, int col, int rowIn, int rowOut) {
        // The slot's facade is cast to MavenNetworkFacade, so this method is only for network
        // slots.
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenNetworkFacade slotFacade = (MavenNetworkFacade) theFacade.getSlotFacade(slot);
        ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty = slotFacade.moduleProperty();

        // Overrides invalidated() instead of adding a listener. bind() below marks the wrapper
        // invalid at once, so the first layout is built immediately. getValue() inside the
        // callback re-validates the wrapper, which is what lets the next module change invalidate
        // it again.
        ReadOnlyObjectWrapper<MavenData.NetworkSlot> wrapper = new ReadOnlyObjectWrapper<>() {
            @Override
            protected void invalidated() {
                super.invalidated();
                MavenData.NetworkSlot newSlot = getValue();
                ThreadHelper.moveToFXThread(() -> {
                    // Columns col+2 and col+3 are cleared first because only the Madi4Netbase
                    // layout fills them; after a switch to a two-block layout they would otherwise
                    // keep the old meters. For NETWORK1 at column 4, columns 6 and 7 in rows 1 and
                    // 3 are emptied, then columns 4 and 5 are refilled.
                    clearMadi4EyeSection(col, rowIn, rowOut);
                    // Branch order decides the layout when several checks could match: netbase duo
                    // wins, then Madi4Netbase with four columns, then Madi2Netbase with two, and
                    // any other module gets the two plain network block meters.
                    if (newSlot.isNetbaseDuo()) {
                        setNetbaseDuoInputMeterEye(slot, col, rowIn);
                        setNetbaseDuoOutputMeterEye(slot, col, rowOut);
                    } else if (newSlot.isMadi4Netbase()) {
                        setMadi4NetbaseInputMeterEye(slot, col, rowIn);
                        setMadi4NetbaseOutputMeterEye(slot, col, rowOut);
                    } else if (newSlot.isMadi2Netbase()) {
                        setMadiNetbaseInputMeterEye(slot, col, rowIn);
                        setMadiNetbaseOutputMeterEye(slot, col, rowOut);
                    } else {
                        setNetworkInputMeterEye(slot, col, rowIn);
                        setNetworkOutputMeterEye(slot, col, rowOut);
                    }
                });
            }
        };
        // Every module value is cast to MavenData.NetworkSlot, and the wrapper follows the result.
        wrapper.bind(Bindings.createObjectBinding(() -> (MavenData.NetworkSlot) moduleProperty.get(), moduleProperty));
        networkModuleProperties.add(wrapper);
    }

    /**
     * Builds the meter first, then places it. For MADI2 the cell's style is bound to the
     * redundancy mode, so the cell dims while that mode is anything other than PRIORITY_OFF; a
     * bound style can no longer be set directly elsewhere.
     */
    private void setMadiInputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        MeterEye meterEye = buildMadiInputMeterEye(slot);

        StackPane stackPane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (stackPane == null) return;
        if (slot == BasicMavenFacade.Slot.MADI2) {
            stackPane.styleProperty().bind(createMadiRedundancyBinding());
        }
        stackPane.getChildren().setAll(meterEye);
    }

    /**
     * Output counterpart of setMadiInputMeterEye, with the same MADI2 dimming.
     */
    private void setMadiOutputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        MeterEye meterEye = buildMadiOutputMeterEye(slot);

        StackPane stackPane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (stackPane == null) return;
        if (slot == BasicMavenFacade.Slot.MADI2) {
            stackPane.styleProperty().bind(createMadiRedundancyBinding());
        }
        stackPane.getChildren().setAll(meterEye);
    }

    /**
     * Each builder creates its meter eye with pop-up enabled. The MADI and plain network meters
     * take the extra argument 52; the netbase meters do not.
     */
    private MeterEye buildMadiInputMeterEye(BasicMavenFacade.Slot slot) {
        MeterEye meter = new MavenMadiInputMeterEye(virtualDeviceFX, 52, slot);
        meter.setShowPopUp(true);
        return meter;
    }

    private MeterEye buildMadiOutputMeterEye(BasicMavenFacade.Slot slot) {
        MeterEye meter = new MavenMadiOutputMeterEye(virtualDeviceFX, 52, slot);
        meter.setShowPopUp(true);
        return meter;
    }

    /**
     * Places block A in col and block B in col+1. If the first cell is missing, block B is not
     * placed either.
     */
    private void setMadiNetbaseInputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        MeterEye meterA = buildMadiNetbaseInputAMeterEye(slot);
        StackPane stackPane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (stackPane == null) return;
        stackPane.getChildren().setAll(meterA);

        MeterEye meterB = buildMadiNetbaseInputBMeterEye(slot);
        stackPane = (StackPane) GridPaneUtilities.getNode(grid, col + 1, row);
        if (stackPane == null) return;
        stackPane.getChildren().setAll(meterB);
    }

    /**
     * Output counterpart of setMadiNetbaseInputMeterEye: block A in col, block B in col+1.
     */
    private void setMadiNetbaseOutputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        MeterEye meterA = buildMadiNetbaseOutputAMeterEye(slot);
        StackPane stackPane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (stackPane == null) return;
        stackPane.getChildren().setAll(meterA);

        MeterEye meterB = buildMadiNetbaseOutputBMeterEye(slot);
        stackPane = (StackPane) GridPaneUtilities.getNode(grid, col + 1, row);
        if (stackPane == null) return;
        stackPane.getChildren().setAll(meterB);
    }

    /**
     * Reuses the two-block Madi2Netbase placement for A and B, then adds C in col+2 and D in
     * col+3, giving four columns. That is why clearMadi4EyeSection only has to empty those two
     * extra columns.
     */
    private void setMadi4NetbaseInputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        setMadiNetbaseInputMeterEye(slot, col, row);

        MeterEye meterC = buildMadiNetbaseInputCMeterEye(slot);
        StackPane stackPane = (StackPane) GridPaneUtilities.getNode(grid, col + 2, row);
        if (stackPane == null) return;
        stackPane.getChildren().setAll(meterC);

        MeterEye meterD = buildMadiNetbaseInputDMeterEye(slot);
        stackPane = (StackPane) GridPaneUtilities.getNode(grid, col + 3, row);
        if (stackPane == null) return;
        stackPane.getChildren().setAll(meterD);
    }

    /**
     * Output counterpart of setMadi4NetbaseInputMeterEye, covering columns col to col+3 in the
     * output row.
     */
    private void setMadi4NetbaseOutputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        setMadiNetbaseOutputMeterEye(slot, col, row);

        MeterEye meterC = buildMadiNetbaseOutputCMeterEye(slot);
        StackPane stackPane = (StackPane) GridPaneUtilities.getNode(grid, col + 2, row);
        if (stackPane == null) return;
        stackPane.getChildren().setAll(meterC);

        MeterEye meterD = buildMadiNetbaseOutputDMeterEye(slot);
        stackPane = (StackPane) GridPaneUtilities.getNode(grid, col + 3, row);
        if (stackPane == null) return;
        stackPane.getChildren().setAll(meterD);
    }

    /**
     * Plain network modules show two blocks: block index 0 in col and block index 1 in col+1.
     */
    private void setNetworkInputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        MeterEye meterA = buildNetInputMeterEye(slot, 0);

        StackPane stackPane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (stackPane == null) return;
        stackPane.getChildren().setAll(meterA);

        MeterEye meterB = buildNetInputMeterEye(slot, 1);

        stackPane = (StackPane) GridPaneUtilities.getNode(grid, col + 1, row);
        if (stackPane == null) return;
        stackPane.getChildren().setAll(meterB);
    }

    /**
     * Output counterpart of setNetworkInputMeterEye, with the same two block indexes.
     */
    private void setNetworkOutputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        MeterEye meterA = buildNetOutputMeterEye(slot, 0);

        StackPane stackPane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (stackPane == null) return;
        stackPane.getChildren().setAll(meterA);

        MeterEye meterB = buildNetOutputMeterEye(slot, 1);

        stackPane = (StackPane) GridPaneUtilities.getNode(grid, col + 1, row);
        if (stackPane == null) return;
        stackPane.getChildren().setAll(meterB);
    }

    /**
     * Netbase duo meters are built directly instead of through a builder method. A goes in col and
     * B in col+1, both with pop-up enabled.
     */
    private void setNetbaseDuoInputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        MeterEye meterA = new MavenNetbaseDuoInputAMeterEye(virtualDeviceFX, slot);
        meterA.setShowPopUp(true);
        StackPane stackPane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (stackPane == null) return;
        stackPane.getChildren().setAll(meterA);

        MeterEye meterB = new MavenNetbaseDuoInputBMeterEye(virtualDeviceFX, slot);
        meterB.setShowPopUp(true);
        stackPane = (StackPane) GridPaneUtilities.getNode(grid, col + 1, row);
        if (stackPane == null) return;
        stackPane.getChildren().setAll(meterB);
    }

    /**
     * Output counterpart of setNetbaseDuoInputMeterEye.
     */
    private void setNetbaseDuoOutputMeterEye(BasicMavenFacade.Slot slot, int col, int row) {
        MeterEye meterA = new MavenNetbaseDuoOutputAMeterEye(virtualDeviceFX, slot);
        meterA.setShowPopUp(true);
        StackPane stackPane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (stackPane == null) return;
        stackPane.getChildren().setAll(meterA);

        MeterEye meterB = new MavenNetbaseDuoOutputBMeterEye(virtualDeviceFX, slot);
        meterB.setShowPopUp(true);
        stackPane = (StackPane) GridPaneUtilities.getNode(grid, col + 1, row);
        if (stackPane == null) return;
        stackPane.getChildren().setAll(meterB);
    }

    /**
     * Empties cells col+2 and col+3 in both rows, in the order input col+2, input col+3, output
     * col+2, output col+3. A missing cell ends the sequence at that point.
     */
    private void clearMadi4EyeSection(int col, int rowIn, int rowOut) {
        StackPane stackPane = (StackPane) GridPaneUtilities.getNode(grid, col + 2, rowIn);
        if (stackPane == null) return;
        stackPane.getChildren().clear();

        stackPane = (StackPane) GridPaneUtilities.getNode(grid, col + 3, rowIn);
        if (stackPane == null) return;
        stackPane.getChildren().clear();

        stackPane = (StackPane) GridPaneUtilities.getNode(grid, col + 2, rowOut);
        if (stackPane == null) return;
        stackPane.getChildren().clear();

        stackPane = (StackPane) GridPaneUtilities.getNode(grid, col + 3, rowOut);
        if (stackPane == null) return;
        stackPane.getChildren().clear();
    }

    /**
     * The eight netbase builders differ only in the meter class they create: input or output, and
     * block A to D.
     */
    private MeterEye buildMadiNetbaseInputAMeterEye(BasicMavenFacade.Slot slot) {
        MeterEye meterEye = new MavenMadiNetbaseInputAMeterEye(virtualDeviceFX, slot);
        meterEye.setShowPopUp(true);
        return meterEye;
    }

    private MeterEye buildMadiNetbaseInputBMeterEye(BasicMavenFacade.Slot slot) {
        MeterEye meterEye = new MavenMadiNetbaseInputBMeterEye(virtualDeviceFX, slot);
        meterEye.setShowPopUp(true);
        return meterEye;
    }

    private MeterEye buildMadiNetbaseInputCMeterEye(BasicMavenFacade.Slot slot) {
        MeterEye meterEye = new MavenMadiNetbaseInputCMeterEye(virtualDeviceFX, slot);
        meterEye.setShowPopUp(true);
        return meterEye;
    }

    private MeterEye buildMadiNetbaseInputDMeterEye(BasicMavenFacade.Slot slot) {
        MeterEye meterEye = new MavenMadiNetbaseInputDMeterEye(virtualDeviceFX, slot);
        meterEye.setShowPopUp(true);
        return meterEye;
    }

    private MeterEye buildMadiNetbaseOutputAMeterEye(BasicMavenFacade.Slot slot) {
        MeterEye meterEye = new MavenMadiNetbaseOutputAMeterEye(virtualDeviceFX, slot);
        meterEye.setShowPopUp(true);
        return meterEye;
    }

    private MeterEye buildMadiNetbaseOutputBMeterEye(BasicMavenFacade.Slot slot) {
        MeterEye meterEye = new MavenMadiNetbaseOutputBMeterEye(virtualDeviceFX, slot);
        meterEye.setShowPopUp(true);
        return meterEye;
    }

    private MeterEye buildMadiNetbaseOutputCMeterEye(BasicMavenFacade.Slot slot) {
        MeterEye meterEye = new MavenMadiNetbaseOutputCMeterEye(virtualDeviceFX, slot);
        meterEye.setShowPopUp(true);
        return meterEye;
    }

    private MeterEye buildMadiNetbaseOutputDMeterEye(BasicMavenFacade.Slot slot) {
        MeterEye meterEye = new MavenMadiNetbaseOutputDMeterEye(virtualDeviceFX, slot);
        meterEye.setShowPopUp(true);
        return meterEye;
    }

    /**
     * blockIndex selects which of the network module's blocks the meter shows. The callers pass 0
     * and 1.
     */
    private MeterEye buildNetInputMeterEye(BasicMavenFacade.Slot slot, int blockIndex) {
        MeterEye meterEye = new MavenNetInputMeterEye(virtualDeviceFX, 52, slot, blockIndex);
        meterEye.setShowPopUp(true);
        return meterEye;
    }

    private MeterEye buildNetOutputMeterEye(BasicMavenFacade.Slot slot, int blockIndex) {
        MeterEye meterEye = new MavenNetOutputMeterEye(virtualDeviceFX, 52, slot, blockIndex);
        meterEye.setShowPopUp(true);
        return meterEye;
    }

    @SuppressWarnings("unused")
    private void setDSPMeterControls(int block, int col, int row) {
        StackPane stackPane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
        if (stackPane == null) return;
        stackPane.getChildren().setAll(new MavenDSPMetersPane(virtualDeviceFX, block));
    }

    /**
     * Produces a style string for the MADI2 meter cells. When madiRedundancyMode differs from the
     * PRIORITY_OFF code the result is opacity 0.4, otherwise it is the empty string, which leaves
     * the cell at its normal look. Each call builds a new binding, so the input and output cells
     * get separate ones.
     */
    private ObservableValue<String> createMadiRedundancyBinding() {
        VirtualDeviceFX virtualDeviceFX = this.home.getVirtualDeviceFX();
        PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        return Bindings.createStringBinding(() -> {
            if (!madiRedundancyMode.getValue().equals(ASMData.MadiRedundancy.PRIORITY_OFF.getCode())) {
                return "-fx-opacity: 0.4;";
            }
            return "";
                },
                madiRedundancyMode.valueProperty()
        );
    }

    /**
     * Create phones sub pane for status panel
     * */
    @SuppressWarnings("SameParameterValue")
    private Pane createPhonesPane(int idx) {
        // Each phones output owns two consecutive channels: idx 0 uses channels 0 and 1, idx 1
        // uses channels 2 and 3. These meters are bound once and never retargeted.
        CenterVirtualDeviceFXComponent component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 2);
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        List<MavenOutputChannelFX> monitorChannels = theFacade.getPhonesChannels();
        // Fixes the component's preferred size at 8 by 50 pixels. The meter height scale below is
        // read from this preferred height.
        component.setPrefSize(8, 50);

        MicroVerticalCompactFader leftMeter = new MicroVerticalCompactFader(monitorChannels.get(idx * 2));
        MicroVerticalCompactFader rightMeter = new MicroVerticalCompactFader(monitorChannels.get(idx * 2 + 1));
        // With rescaling off, the meters are shrunk by transform: scaleX maps the measured width
        // to 3 pixels and scaleY maps the measured height to the component's 50-pixel preferred
        // height.
        leftMeter.setRescale(false);
        leftMeter.setScaleX(3.0 / leftMeter.getWidth());
        leftMeter.setScaleY(component.getPrefHeight() / leftMeter.getHeight());
        rightMeter.setRescale(false);
        rightMeter.setScaleX(3.0 / leftMeter.getWidth());
        rightMeter.setScaleY(component.getPrefHeight() / leftMeter.getHeight());
        component.addSkins(leftMeter, rightMeter);

        // Caption PH1 or PH2, from the zero-based index plus one.
        Label label = new Label("PH" + (idx + 1));
        label.setFont(FontManager.getFont(10));

        VBox vBox = new VBox(5, component, label);
        vBox.setAlignment(Pos.CENTER);
        return vBox;
    }

    /**
     * Create monitor sub pane for status panel
     * The meters follow the monitor's left and right channel properties
     * */
    @SuppressWarnings("SameParameterValue")
    private Pane createMonitorPane(int idx) {
        // Property names are built from the one-based index, so idx 0 reads monitor1LeftChannel
        // and monitor1RightChannel.
        PropertyFX leftProperty = this.virtualDeviceFX.getProperty("monitor" + (idx + 1) + "LeftChannel");
        PropertyFX rightProperty = this.virtualDeviceFX.getProperty("monitor" + (idx + 1) + "RightChannel");

        CenterVirtualDeviceFXComponent component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 2);
        component.setPrefSize(8, 50);
        // Created without a channel; the listeners below assign one.
        MicroVerticalCompactFader leftMeter = new MicroVerticalCompactFader();
        MicroVerticalCompactFader rightMeter = new MicroVerticalCompactFader();
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        // Maps the property value to a meter source. A value of -1 means no channel and clears the
        // meter; any other value is used as an index into the output channel list, so 5 selects
        // the sixth output channel. The list is fetched again on each change.
        InvalidationListener leftListener = observable -> {
            int value = leftProperty.getValue(Integer.class);
            if (value == -1) {
                leftMeter.setChannelFX(null);
            } else {
                List<MavenOutputChannelFX> outputChannels = theFacade.getOutputChannels();
                MavenOutputChannelFX destination = outputChannels.get(value);
                leftMeter.setChannelFX(destination);
            }
        };
        // The property holds the listener only through the weak wrapper, so storeStrongReference
        // gives it another holder. The weak wrapper also keeps the device property from holding
        // this pane.
        storeStrongReference(leftListener);
        leftProperty.valueProperty().addListener(new WeakInvalidationListener(leftListener));
        // Invalidation listeners fire only on later changes, so this direct call sets the initial
        // channel.
        leftListener.invalidated(null);
        // Same mapping for the right channel: -1 clears the meter, any other value indexes the
        // output channel list.
        InvalidationListener rightListener = observable -> {
            int value = rightProperty.getValue(Integer.class);
            if (value == -1) {
                rightMeter.setChannelFX(null);
            } else {
                List<MavenOutputChannelFX> outputChannels = theFacade.getOutputChannels();
                MavenOutputChannelFX destination = outputChannels.get(value);
                rightMeter.setChannelFX(destination);
            }
        };
        storeStrongReference(rightListener);
        rightProperty.valueProperty().addListener(new WeakInvalidationListener(rightListener));
        rightListener.invalidated(null);

        // Same transform scaling as in createPhonesPane: 3 pixels wide and the component's
        // 50-pixel preferred height.
        leftMeter.setRescale(false);
        leftMeter.setScaleX(3.0 / leftMeter.getWidth());
        leftMeter.setScaleY(component.getPrefHeight() / leftMeter.getHeight());
        rightMeter.setRescale(false);
        rightMeter.setScaleX(3.0 / leftMeter.getWidth());
        rightMeter.setScaleY(component.getPrefHeight() / leftMeter.getHeight());
        component.addSkins(leftMeter, rightMeter);

        // Caption MT1 or MT2, from the zero-based index plus one.
        Label label = new Label("MT" + (idx + 1));
        label.setFont(FontManager.getFont(10));

        VBox vBox = new VBox(5, component, label);
        vBox.setAlignment(Pos.CENTER);
        return vBox;
    }

    @Override
    protected void delete() {
        super.delete();
    }
}
