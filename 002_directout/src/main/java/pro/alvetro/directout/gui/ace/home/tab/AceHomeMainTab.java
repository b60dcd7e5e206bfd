/*
 * Builds the main home tab of the Ace device view: it loads an FXML layout with this object as
 * root and controller, then fills the layout's placeholder cells with live controls bound to one
 * VirtualDeviceFX. The sync, mute and status columns, the phones/monitor strip, the LTC button and
 * a grid of meters are each filled once in initialize. Hardware slots, MADI slots and the DSP
 * blocks are filled once. The network slot's meters are rebuilt every time its module property
 * changes. Every widget takes the same VirtualDeviceFX captured from the AceHome in the
 * constructor.
 */
package pro.alvetro.directout.gui.ace.home.tab;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableObjectValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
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

import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.timecode.TimeCodeString;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.btn.clock.AceClockBaseBtn;
import pro.alvetro.directout.gui.ace.controls.btn.muteall.AceMuteAllBtn;
import pro.alvetro.directout.gui.ace.controls.btn.muteall.AceMuteAllDspBtn;
import pro.alvetro.directout.gui.ace.controls.btn.muteall.AceMuteAllMadi1Btn;
import pro.alvetro.directout.gui.ace.controls.btn.muteall.AceMuteAllMadi2Btn;
import pro.alvetro.directout.gui.ace.controls.btn.muteall.AceMuteAllMadi3Btn;
import pro.alvetro.directout.gui.ace.controls.btn.muteall.AceMuteAllMadi4Btn;
import pro.alvetro.directout.gui.ace.controls.btn.muteall.AceMuteAllNet1Btn;
import pro.alvetro.directout.gui.ace.controls.btn.muteall.AceMuteAllSlotsBtn;
import pro.alvetro.directout.gui.ace.controls.label.setting.slot.AceAESStatusLabel;
import pro.alvetro.directout.gui.ace.controls.label.setting.slot.AceHWSlotStatusInputLabel;
import pro.alvetro.directout.gui.ace.controls.label.setting.slot.AceHWSlotStatusOutputLabel;
import pro.alvetro.directout.gui.ace.controls.label.setting.slot.AceMadiStatusLabel;
import pro.alvetro.directout.gui.ace.controls.label.setting.slot.AceNetworkStatusLabel;
import pro.alvetro.directout.gui.ace.controls.led.clock.AceMadiStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.AceNetworkStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.AceWckStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.aes.AceAesTotalStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.internal.AceInternalTotalStatusLed;
import pro.alvetro.directout.gui.ace.controls.text.AceEarsActiveText;
import pro.alvetro.directout.gui.ace.controls.text.AceMadiRedundancyStatusText;
import pro.alvetro.directout.gui.ace.fader.AceDSPMetersPane;
import pro.alvetro.directout.gui.ace.fader.AceSlotInMetersPane;
import pro.alvetro.directout.gui.ace.fader.AceSlotOutMetersPane;
import pro.alvetro.directout.gui.ace.metereye.dsp.AceFlex16MeterEye;
import pro.alvetro.directout.gui.ace.metereye.dsp.AceFlex32MeterEye;
import pro.alvetro.directout.gui.ace.metereye.dsp.AceFlex48MeterEye;
import pro.alvetro.directout.gui.ace.metereye.dsp.AceFlex64MeterEye;
import pro.alvetro.directout.gui.ace.metereye.dsp.AceMatMixAMeterEye;
import pro.alvetro.directout.gui.ace.metereye.dsp.AceMatMixBMeterEye;
import pro.alvetro.directout.gui.ace.metereye.dsp.AceSumBusMeterEye;
import pro.alvetro.directout.gui.ace.metereye.in.AceMadiInputMeterEye;
import pro.alvetro.directout.gui.ace.metereye.in.AceNetInputMeterEye;
import pro.alvetro.directout.gui.ace.metereye.out.AceMadiOutputMeterEye;
import pro.alvetro.directout.gui.ace.metereye.out.AceNetOutputMeterEye;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterEyeBuildingElement;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.directout.gui.ace.stage.monitoring.AceMonitoringBuildingElement;
import pro.alvetro.directout.gui.prodigy.clock.ProdigySampleRateBtn;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.LTCBuildingElement;
import pro.alvetro.domain.utils.ThreadHelper;

@SuppressWarnings("FieldCanBeLocal")
public class AceHomeMainTab extends RefsTabStackPane {
    /**
     * Loaded once when the class initializes; if the resource is missing, requireNonNull throws,
     * and the class fails to initialize instead of showing a blank icon.
     */
    protected static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(AceHomeMainTab.class.getClassLoader().getResourceAsStream("images/small/external.png")));
    /**
     * Edge length in pixels to which the external-window icon is fitted, both width and height.
     */
    protected static final double SIZE_TO_EXTERNAL = 16;

    /**
     * Main meter grid; cells are looked up by column and row through GridPaneUtilities, and each
     * looked-up cell is cast to StackPane, so every cell used here must be a StackPane in the
     * layout.
     */
    @FXML private GridPane grid;
    @FXML private StackPane meters1, meters2, meters3, meters4;
    @FXML private VBox syncBox;
    @FXML private VBox statusBox;
    @FXML private VBox mutesBox;
    @FXML private HBox monitorBox;
    @FXML private BorderPane sampleRatePane;
    @FXML private BorderPane clockBasePane;
    @FXML private BorderPane LTCPane;
    @FXML private Button LTCButton;

    /**
     * Owning home view; only its VirtualDeviceFX is read here.
     */
    private final AceHome home;
    /**
     * Device model shared by every control the tab creates; it must be set before
     * fxmlLoader.load() because initialize runs inside that call.
     */
    private VirtualDeviceFX virtualDeviceFX;

    /**
     * Holds the network module wrappers so they stay reachable; JavaFX bindings observe their
     * dependencies through weak listeners, so an unreferenced wrapper could be collected and stop
     * rebuilding the meters.
     */
    private List<ObservableObjectValue<AceData.NetworkSlot>> networkModuleProperties;

    public AceHomeMainTab(AceHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // setRoot(this) requires the FXML to use fx:root, and setController(this) makes this
        // object receive both the injections and the initialize callback.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/HomeMainTab.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        // A load failure is only logged, so the constructor still returns, but the @FXML fields
        // and the filled controls are then missing.
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
//        Makes sure the preset manager is initialized.
        PresetManager.getInstance();
    }

    @FXML
    @SuppressWarnings("Duplicates")
    private void initialize() {
        // A 4 px gap keeps the "Sample Rate" row, and so the middle column, within the 200 px the
        // 1215 px home leaves it beside the meters and the mute column.
        AceClockBaseBtn clockBaseBtn = new AceClockBaseBtn(virtualDeviceFX);
        BorderPane.setMargin(clockBaseBtn, new Insets(0, 0, 0, 4));
        clockBasePane.setRight(clockBaseBtn);

        ProdigySampleRateBtn sampleRateBtn = new ProdigySampleRateBtn(virtualDeviceFX);
        BorderPane.setMargin(sampleRateBtn, new Insets(0, 0, 0, 4));
        sampleRatePane.setRight(sampleRateBtn);

        // The button text tracks the device timecode through the binding, so it must not be set
        // directly while bound.
        LTCButton.textProperty().bind(new TimeCodeString(virtualDeviceFX));
        // The LTC window is opened with the tab's window as owner; the click is ignored if the
        // scene has no window yet.
        LTCButton.setOnAction(event -> {
            Window window = getScene().getWindow();
            if (window == null) return;
            LayoutManager.openWindow(new LTCBuildingElement(virtualDeviceFX), window);
        });
        PropertyFX enableLTCProperty = virtualDeviceFX.getGuiProperty("enableLTC");
        // Bindings.equal compares the property value with Boolean true, so the pane is hidden for
        // false, null or any non-Boolean value.
        LTCPane.visibleProperty().bind(Bindings.equal(enableLTCProperty.valueProperty(), true));


//        Sync area
        HBox syncRow0 = ((HBox) syncBox.getChildren().get(0));
        // Rows 0 to 3 pair a MADI LED (third argument 0 to 3) with a MADI status label (argument 2
        // to 5); the label argument runs two ahead of the LED index.
        syncRow0.getChildren().set(0, new AceMadiStatusLed(virtualDeviceFX, 9, 0));
        syncRow0.getChildren().set(1, new AceMadiStatusLabel(virtualDeviceFX, 2));
        HBox syncRow1 = ((HBox) syncBox.getChildren().get(1));
        syncRow1.getChildren().set(0, new AceMadiStatusLed(virtualDeviceFX, 9, 1));
        syncRow1.getChildren().set(1, new AceMadiStatusLabel(virtualDeviceFX, 3));
        HBox syncRow2 = ((HBox) syncBox.getChildren().get(2));
        syncRow2.getChildren().set(0, new AceMadiStatusLed(virtualDeviceFX, 9, 2));
        syncRow2.getChildren().set(1, new AceMadiStatusLabel(virtualDeviceFX, 4));
        HBox syncRow3 = ((HBox) syncBox.getChildren().get(3));
        syncRow3.getChildren().set(0, new AceMadiStatusLed(virtualDeviceFX, 9, 3));
        syncRow3.getChildren().set(1, new AceMadiStatusLabel(virtualDeviceFX, 5));
        HBox syncRow4 = ((HBox) syncBox.getChildren().get(4));
        // Only the LED is replaced in rows 4 and 7, so their second child comes unchanged from the
        // FXML.
        syncRow4.getChildren().set(0, new AceWckStatusLed(virtualDeviceFX, 9, 0));
        HBox syncRow5 = ((HBox) syncBox.getChildren().get(5));
        syncRow5.getChildren().set(0, new AceNetworkStatusLed(virtualDeviceFX, 9, 0));
        syncRow5.getChildren().set(1, new AceNetworkStatusLabel(virtualDeviceFX, 6));
        HBox syncRow6 = ((HBox) syncBox.getChildren().get(6));
        syncRow6.getChildren().set(0, new AceAesTotalStatusLed(virtualDeviceFX, 9));
        syncRow6.getChildren().set(1, new AceAESStatusLabel(virtualDeviceFX));
        HBox syncRow7 = ((HBox) syncBox.getChildren().get(7));
        syncRow7.getChildren().set(0, new AceInternalTotalStatusLed(virtualDeviceFX, 9));

//        Mutes
        StackPane stackPane = ((StackPane) mutesBox.getChildren().get(0));
        stackPane.getChildren().setAll(new AceMuteAllMadi1Btn(virtualDeviceFX));
        stackPane = ((StackPane) mutesBox.getChildren().get(1));
        stackPane.getChildren().setAll(new AceMuteAllMadi2Btn(virtualDeviceFX));
        stackPane = ((StackPane) mutesBox.getChildren().get(2));
        stackPane.getChildren().setAll(new AceMuteAllMadi3Btn(virtualDeviceFX));
        stackPane = ((StackPane) mutesBox.getChildren().get(3));
        stackPane.getChildren().setAll(new AceMuteAllMadi4Btn(virtualDeviceFX));
        stackPane = ((StackPane) mutesBox.getChildren().get(4));
        stackPane.getChildren().setAll(new AceMuteAllNet1Btn(virtualDeviceFX));
        stackPane = ((StackPane) mutesBox.getChildren().get(5));
        stackPane.getChildren().setAll(new AceMuteAllSlotsBtn(virtualDeviceFX));
        stackPane = ((StackPane) mutesBox.getChildren().get(6));
        stackPane.getChildren().setAll(new AceMuteAllDspBtn(virtualDeviceFX));
        stackPane = ((StackPane) mutesBox.getChildren().get(7));
        stackPane.getChildren().setAll(new AceMuteAllBtn(virtualDeviceFX));

//        Status
        AceMadiRedundancyStatusText text = new AceMadiRedundancyStatusText(virtualDeviceFX);
        // Unmanaged nodes are skipped by the VBox layout, so these texts sit at fixed
        // layoutX/layoutY pixel offsets inside statusBox and may overlap its managed children.
        text.setManaged(false);
        text.setLayoutX(35);
        text.setLayoutY(8);
        statusBox.getChildren().add(text);

        AceEarsActiveText ears = new AceEarsActiveText(virtualDeviceFX);
        ears.setManaged(false);
        ears.setLayoutX(68);
        ears.setLayoutY(23);
        statusBox.getChildren().add(ears);

//        Monitor
        OnOffLed monitoringBtn = new OnOffLed(80, 25);
        monitoringBtn.setYellow();
        monitoringBtn.removeStandardTextListener();
        monitoringBtn.setShowText(true);
        monitoringBtn.setText("MONITOR");
        // Opens the monitoring window owned by this tab's window; the handler reads
        // getScene().getWindow() directly.
        monitoringBtn.setOnMouseClicked(event ->
                LayoutManager.openWindow(new AceMonitoringBuildingElement(virtualDeviceFX), getScene().getWindow()));

        // Children appear left to right as PH1, PH2, the MONITOR button, PH3 and PH4, because
        // createPhonesPane receives idx 0 to 3.
        monitorBox.getChildren().addAll(
                createPhonesPane(virtualDeviceFX, 0),
                createPhonesPane(virtualDeviceFX, 1),
                monitoringBtn,
                createPhonesPane(virtualDeviceFX, 2),
                createPhonesPane(virtualDeviceFX, 3)
        );
        monitorBox.setSpacing(5);

//        Meters
        networkModuleProperties = new ArrayList<>();
        // Slots 0 and 1 go to columns 0 and 1; inputs sit in row 1 with their status label in row
        // 2, outputs in row 3 with theirs in row 4.
        setHWSlotMeterControls(0, 0, 1, 3);
        setHWSlotMeterControls(1, 1, 1, 3);
        // MADI 1 to 4 fill columns 2 to 5 in the same input row 1 and output row 3.
        setMadiMeterEyesControls(AceFacade.Slot.MADI1, 2, 1, 3);
        setMadiMeterEyesControls(AceFacade.Slot.MADI2, 3, 1, 3);
        setMadiMeterEyesControls(AceFacade.Slot.MADI3, 4, 1, 3);
        setMadiMeterEyesControls(AceFacade.Slot.MADI4, 5, 1, 3);
        // The network slot spans two columns per row: column 6 takes block 0 and column 7 takes
        // block 1.
        setNetworkMeterEyeControls(AceFacade.Slot.NETWORK1, 6, 1, 3);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        theFacade.getNetworkFacade(0);

        // Row 6 holds the seven DSP meter eyes in columns 0 to 6, each 52 with a pop-up; a missing
        // cell is skipped without error.
        StackPane pane = ((StackPane) GridPaneUtilities.getNode(grid, 0, 6));
        if (pane != null) {
            AceFlex16MeterEye meterEye = new AceFlex16MeterEye(virtualDeviceFX, 52);
            meterEye.setShowPopUp(true);
            pane.getChildren().setAll(meterEye);
        }

        pane = ((StackPane) GridPaneUtilities.getNode(grid, 1, 6));
        if (pane != null) {
            AceFlex32MeterEye meterEye = new AceFlex32MeterEye(virtualDeviceFX, 52);
            meterEye.setShowPopUp(true);
            pane.getChildren().setAll(meterEye);
        }
        pane = ((StackPane) GridPaneUtilities.getNode(grid, 2, 6));
        if (pane != null) {
            AceFlex48MeterEye meterEye = new AceFlex48MeterEye(virtualDeviceFX, 52);
            meterEye.setShowPopUp(true);
            pane.getChildren().setAll(meterEye);
        }
        pane = ((StackPane) GridPaneUtilities.getNode(grid, 3, 6));
        if (pane != null) {
            AceFlex64MeterEye meterEye = new AceFlex64MeterEye(virtualDeviceFX, 52);
            meterEye.setShowPopUp(true);
            pane.getChildren().setAll(meterEye);
        }
        pane = ((StackPane) GridPaneUtilities.getNode(grid, 4, 6));
        if (pane != null) {
            AceMatMixAMeterEye meterEye = new AceMatMixAMeterEye(virtualDeviceFX, 52);
            meterEye.setShowPopUp(true);
            pane.getChildren().setAll(meterEye);
        }
        pane = ((StackPane) GridPaneUtilities.getNode(grid, 5, 6));
        if (pane != null) {
            AceMatMixBMeterEye meterEye = new AceMatMixBMeterEye(virtualDeviceFX, 52);
            meterEye.setShowPopUp(true);
            pane.getChildren().setAll(meterEye);
        }
        pane = ((StackPane) GridPaneUtilities.getNode(grid, 7, 6));
        if (pane != null) {
            AceSumBusMeterEye meterEye = new AceSumBusMeterEye(virtualDeviceFX, 52);
            meterEye.setShowPopUp(true);
            pane.getChildren().setAll(meterEye);
        }
    }

    /**
     * Input side first, then output; each side also writes a status label into the row below its
     * own row.
     */
    private void setHWSlotMeterControls(int slotIdx, int col, int rowIn, int rowOut) {
        setInputHWSlotMeters(slotIdx, col, rowIn);
        setOutputHWSlotMeters(slotIdx, col, rowOut);
    }

    /**
     * Fills the input meter cell and adds a hidden external-window icon that appears on hover and
     * opens a spill window on double click.
     */
    private void setInputHWSlotMeters(int slotIdx, int col, int row) {
        StackPane pane = ((StackPane) GridPaneUtilities.getNode(grid, col, row));
        if (pane == null) return;
        // setAll clears the placeholder before the meters pane is added, so the icon added later
        // is stacked above the meters.
        pane.getChildren().setAll(new AceSlotInMetersPane(virtualDeviceFX, slotIdx));
        // The status label replaces whatever node is in the row below, for example column 0 row 2
        // for slot 0.
        GridPaneUtilities.replaceNode(grid, new AceHWSlotStatusInputLabel(virtualDeviceFX, slotIdx), col, row + 1);
        ImageView imageView = new ImageView(TO_EXTERNAL);
        imageView.setFitWidth(SIZE_TO_EXTERNAL);
        imageView.setFitHeight(SIZE_TO_EXTERNAL);
        // Only a primary-button double click (click count 2) opens the window; consuming it stops
        // the click from reaching the pane's other handlers.
        imageView.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() == 2) {
                event.consume();
                AceMeterEyeBuildingElement buildingElement = new AceMeterEyeBuildingElement(
                        virtualDeviceFX,
                        AceMeterSpillType.SLOT_IN.getCode()
                );
                // getScene() is read without a null check, but a click can only reach a node that
                // is shown in a scene.
                Window window = getScene().getWindow();
                if (window == null) return;
                LayoutManager.openWindow(buildingElement, window);
            }
        });
        // A StackPane centres its children, so these translations move the 16 px icon from the
        // centre toward the cell's upper right.
        imageView.setTranslateX(41);
        imageView.setTranslateY(-35);
        imageView.setVisible(false);
        pane.getChildren().add(imageView);

        // The icon is shown only when the pane is in a scene that has a window, so hovering before
        // the tab is shown has no effect.
        pane.setOnMouseEntered(event -> {
            Scene scene = getScene();
            if (scene != null) {
                Window window = scene.getWindow();
                if (window != null)
                    imageView.setVisible(true);
            }
        });
        // Leaving the cell hides the icon again, so it appears only while the pointer is over the
        // meters.
        pane.setOnMouseExited(event -> imageView.setVisible(false));
    }

    /**
     * Same setup as the input side, using the output meters pane, the output status label and the
     * SLOT_OUT spill code.
     */
    private void setOutputHWSlotMeters(int slotIdx, int col, int row) {
        StackPane pane = ((StackPane) GridPaneUtilities.getNode(grid, col, row));
        if (pane == null) return;
        pane.getChildren().setAll(new AceSlotOutMetersPane(virtualDeviceFX, slotIdx));
        GridPaneUtilities.replaceNode(grid, new AceHWSlotStatusOutputLabel(virtualDeviceFX, slotIdx), col, row + 1);
        ImageView imageView = new ImageView(TO_EXTERNAL);
        imageView.setFitWidth(SIZE_TO_EXTERNAL);
        imageView.setFitHeight(SIZE_TO_EXTERNAL);
        imageView.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() == 2) {
                event.consume();
                AceMeterEyeBuildingElement buildingElement = new AceMeterEyeBuildingElement(
                        virtualDeviceFX,
                        AceMeterSpillType.SLOT_OUT.getCode()
                );
                Window window = getScene().getWindow();
                if (window == null) return;
                LayoutManager.openWindow(buildingElement, window);
            }
        });
        imageView.setTranslateX(41);
        imageView.setTranslateY(-35);
        imageView.setVisible(false);
        pane.getChildren().add(imageView);

        pane.setOnMouseEntered(event -> {
            Scene scene = getScene();
            if (scene != null) {
                Window window = scene.getWindow();
                if (window != null)
                    imageView.setVisible(true);
            }
        });
        pane.setOnMouseExited(event -> imageView.setVisible(false));
    }

    /**
     * Input meter eye in rowIn and output meter eye in rowOut, both in the same column.
     */
    private void setMadiMeterEyesControls(AceFacade.Slot slot, int col, int rowIn, int rowOut) {
        setMadiInputMeterEye(slot, col, rowIn);
        setMadiOutputMeterEye(slot, col, rowOut);
    }

    /**
     * Rebuilds the two-column network meters whenever the slot's module changes, including once
     * when the binding is first made.
     */
    private void setNetworkMeterEyeControls(AceFacade.Slot slot, int col, int rowIn, int rowOut) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // The cast requires that the facade for this slot be an AceNetworkFacade; any other slot
        // throws ClassCastException.
        AceNetworkFacade slotFacade = (AceNetworkFacade) theFacade.getSlotFacade(slot);

        ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty = slotFacade.moduleProperty();
        // Anonymous wrapper whose invalidated hook drives the rebuild; the binding below is its
        // only input.
        ReadOnlyObjectWrapper<AceData.NetworkSlot> wrapper = new ReadOnlyObjectWrapper<AceData.NetworkSlot>() {
            @Override
            protected void invalidated() {
                // invalidated fires only while the property is valid, and get() makes it valid
                // again, so reading the value here lets the next module change trigger another
                // rebuild.
                super.invalidated();
                AceData.NetworkSlot newSlot = get();
                // Scene graph edits go through ThreadHelper.moveToFXThread because the
                // notification arrives on whichever thread sets the module property.
                ThreadHelper.moveToFXThread(() -> {
                    // Both columns (col and col + 1) of the input row and of the output row are
                    // emptied first, so no old meters remain before the new ones are added.
                    for (int i = 0; i < 2; i++) {
                        //noinspection ConstantConditions
                        StackPane pane = (StackPane) GridPaneUtilities.getNode(grid, col + i, rowIn);
                        if (!Objects.isNull(pane)) pane.getChildren().clear();
                    }
                    for (int i = 0; i < 2; i++) {
                        //noinspection ConstantConditions
                        StackPane pane = (StackPane) GridPaneUtilities.getNode(grid, col + i, rowOut);
                        if (!Objects.isNull(pane)) pane.getChildren().clear();
                    }
                    // Rebuilds the block 0 and block 1 meters for input and then output in the
                    // freshly emptied cells.
                    setNetworkInputMeterEye(slot, col, rowIn);
                    setNetworkOutputMeterEye(slot, col, rowOut);
                });

            }
        };
        // bind() marks the wrapper invalid straight away, so invalidated runs once here and builds
        // the first set of meters.
        wrapper.bind(Bindings.createObjectBinding(() -> (AceData.NetworkSlot) moduleProperty.get(), moduleProperty));
        // Holds the wrapper in the tab's list so it stays reachable for as long as the tab does.
        networkModuleProperties.add(wrapper);
    }

    /**
     * The meter eye is built before the cell lookup, so it is created even when the cell is
     * missing and then discarded.
     */
    private void setMadiInputMeterEye(AceFacade.Slot slot, int col, int row) {
        MeterEye meterEye = buildMadiInputMeterEye(slot);
        StackPane pane = ((StackPane) GridPaneUtilities.getNode(grid, col, row));
        if (pane == null) return;
        pane.getChildren().setAll(meterEye);
    }

    private void setMadiOutputMeterEye(AceFacade.Slot slot, int col, int row) {
        MeterEye meterEye = buildMadiOutputMeterEye(slot);
        StackPane pane = ((StackPane) GridPaneUtilities.getNode(grid, col, row));
        if (pane == null) return;
        pane.getChildren().setAll(meterEye);
    }

    /**
     * The MADI input and output meter eyes share the size 52 and a pop-up, like the other meter
     * eyes in the grid.
     */
    private MeterEye buildMadiInputMeterEye(AceFacade.Slot slot) {
        MeterEye meter = new AceMadiInputMeterEye(virtualDeviceFX, 52, slot);
        meter.setShowPopUp(true);
        return meter;
    }

    private MeterEye buildMadiOutputMeterEye(AceFacade.Slot slot) {
        MeterEye meter = new AceMadiOutputMeterEye(virtualDeviceFX, 52, slot);
        meter.setShowPopUp(true);
        return meter;
    }

    /**
     * Block 0 goes to column col and block 1 to col + 1; if the first cell is missing the method
     * returns and block 1 is not placed either.
     */
    private void setNetworkInputMeterEye(AceFacade.Slot slot, int col, int row) {
        MeterEye meterA = buildNetInputMeterEye(slot, 0);
        StackPane pane = ((StackPane) GridPaneUtilities.getNode(grid, col, row));
        if (pane == null) return;
        pane.getChildren().setAll(meterA);

        MeterEye meterB = buildNetInputMeterEye(slot, 1);
        pane = ((StackPane) GridPaneUtilities.getNode(grid, col + 1, row));
        if (pane == null) return;
        pane.getChildren().setAll(meterB);
    }

    private void setNetworkOutputMeterEye(AceFacade.Slot slot, int col, int row) {
        MeterEye meterA = buildNetOutputMeterEye(slot, 0);
        StackPane pane = ((StackPane) GridPaneUtilities.getNode(grid, col, row));
        if (pane == null) return;
        pane.getChildren().setAll(meterA);

        MeterEye meterB = buildNetOutputMeterEye(slot, 1);
        pane = ((StackPane) GridPaneUtilities.getNode(grid, col + 1, row));
        if (pane == null) return;
        pane.getChildren().setAll(meterB);
    }

    /**
     * blockIndex selects which network block (0 or 1) this meter eye shows.
     */
    private MeterEye buildNetInputMeterEye(AceFacade.Slot slot, int blockIndex) {
        MeterEye meterEye = new AceNetInputMeterEye(virtualDeviceFX, 52, slot, blockIndex);
        meterEye.setShowPopUp(true);
        return meterEye;
    }

    private MeterEye buildNetOutputMeterEye(AceFacade.Slot slot, int blockIndex) {
        MeterEye meterEye = new AceNetOutputMeterEye(virtualDeviceFX, 52, slot, blockIndex);
        meterEye.setShowPopUp(true);
        return meterEye;
    }

    /**
     * Fills one cell with the DSP meters pane for the given block, and does nothing if that cell
     * is missing.
     */
    private void setDSPMeterControls(int block, int col, int row) {
        StackPane pane = ((StackPane) GridPaneUtilities.getNode(grid, col, row));
        if (pane == null) return;
        pane.getChildren().setAll(new AceDSPMetersPane(virtualDeviceFX, block));
    }

    /**
     * Builds one headphone strip: a 50 px tall pair of compact faders for a stereo channel pair,
     * with a "PHn" label below.
     */
    @SuppressWarnings("Duplicates")
    public static Pane createPhonesPane(VirtualDeviceFX virtualDeviceFX, int idx) {
        CenterVirtualDeviceFXComponent component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 2);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // Phones channels are taken in pairs, so idx must satisfy idx * 2 + 1 <
        // monitorChannels.size(); for example idx 2 uses channels 4 and 5 and is labelled PH3.
        List<AceOutputChannelFX> monitorChannels = theFacade.getPhonesChannels();
        double metersHeight = 50;
        component.setPrefSize(8, metersHeight);

        MicroVerticalCompactFader leftMeter = new MicroVerticalCompactFader(monitorChannels.get(idx * 2));
        MicroVerticalCompactFader rightMeter = new MicroVerticalCompactFader(monitorChannels.get(idx * 2 + 1));
        leftMeter.setRescale(false);
        // Scaling by 3 / width and prefHeight / height stretches the fader to about 3 px by 50 px;
        // both results depend on the size the fader reports at this point.
        leftMeter.setScaleX(3 / leftMeter.getWidth());
        leftMeter.setScaleY(component.getPrefHeight() / leftMeter.getHeight());
        rightMeter.setRescale(false);
        rightMeter.setScaleX(3 / leftMeter.getWidth());
        rightMeter.setScaleY(component.getPrefHeight() / leftMeter.getHeight());

        // Both faders go into the component as skins, left channel first.
        component.addSkins(leftMeter, rightMeter);
        // The label is 1-based, so idx 0 reads "PH1".
        Label label = new Label("PH" + (idx + 1));
        label.setFont(FontManager.getFont(10));
        VBox vBox = new VBox(5, component, label);
        vBox.setAlignment(Pos.CENTER);
        return vBox;
    }
}
