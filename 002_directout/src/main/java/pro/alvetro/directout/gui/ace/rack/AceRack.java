/*
 * Builds the JavaFX rack view for an Ace device and shows one of three panes according to the
 * device's operational mode. The PRODIGY pane is loaded from an FXML layout with this rack as
 * controller. Its grids are then filled with clock sync LEDs and with level meters for the slots,
 * the four MADI ports and the first network port. Network cells are rebuilt through read-only
 * wrappers bound to module properties, so a module change replaces the meters and rebinds their
 * captions. A MUTE DSP overlay follows the device's muteAllDsp property, and listeners are
 * registered weakly with strong references stored on the rack until delete() clears them.
 */
package pro.alvetro.directout.gui.ace.rack;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableObjectValue;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.components.measurement.manager.AlvetroMeasurementManager;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.components.presentation.util.moseyecmeter.MosEyecMeter;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.device.ace.AceLevelMeterClientHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.directout.gui.ace.controls.led.clock.AceMadiStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.AceNetworkStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.AceWckStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.aes.AceAesTotalStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.internal.AceInternalTotalStatusLed;
import pro.alvetro.directout.gui.ace.metereye.AceMeterEye;
import pro.alvetro.directout.gui.ace.metereye.in.AceNetInputMeterEye;
import pro.alvetro.directout.gui.ace.metereye.out.AceNetOutputMeterEye;
import pro.alvetro.directout.gui.ace.metereye.slots.AceSlotsInMeterEye;
import pro.alvetro.directout.gui.ace.metereye.slots.AceSlotsMeterEye;
import pro.alvetro.directout.gui.ace.metereye.slots.AceSlotsOutMeterEye;
import pro.alvetro.directout.gui.ace.moseyec.AceMosEyecMeter;
import pro.alvetro.directout.gui.ace.moseyec.input.AceMadiInputMosEyecMeter;
import pro.alvetro.directout.gui.ace.moseyec.input.AceNetInputMosEyecMeter;
import pro.alvetro.directout.gui.ace.moseyec.output.AceMadiOutputMosEyecMeter;
import pro.alvetro.directout.gui.ace.moseyec.output.AceNetOutputMosEyecMeter;
import pro.alvetro.directout.gui.generic.ASMWindowRack;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Ace rack.
 */

public class AceRack extends ASMWindowRack<AceRackSkin> {

    /**
     * Instance logger, used when a grid cell that should hold a network meter is not found.
     */
    Logger LOGGER = LogManager.getLogger(AceRack.class);

    /**
     * Radius passed to every meter eye this rack builds, both the slots eyes and the network eyes.
     */
    public static final double RADIUS_EYE = 18;

    /**
     * Default height, width, spacing and LED margin for the MADI and network MosEyec meters. The
     * network builders also accept explicit values, but every shown call passes these defaults.
     */
    private static final double HEIGHT_DEFAULT = 34;
    private static final double WIDTH_DEFAULT = 34;
    private static final double SPACING_DEFAULT = 0;
    private static final double LED_MARGIN_DEFAULT = 1;

    private PropertyFX rackModeProperty;
    /**
     * Device property whose Boolean value decides whether the MUTE DSP overlay is visible; it is
     * looked up in setListeners.
     */
    private PropertyFX muteAllDspProperty;

    /**
     * Root node that Rack.fxml is loaded into; it is also the bottom layer of the PRODIGY pane,
     * under muteDspText.
     */
    private StackPane box;
    private Text muteDspText;

    /**
     * Holds the module wrappers created for network slots so they stay reachable as long as the
     * rack. JavaFX bindings observe their sources through weak listeners, so an unreferenced
     * wrapper could be collected and would stop rebuilding meters.
     */
    private List<ObservableObjectValue<AceData.NetworkSlot>> networkModuleProperties;

    /**
     * Meter grid injected from Rack.fxml, addressed by column and row. Meter cells are cast to
     * StackPane, and the caption cell one row below a network eye is cast to Label.
     */
    @FXML
    private GridPane grid;

    /**
     * Row of clock sync LED cells injected from the layout; columns 0 to 7 of row 0 are replaced
     * in buildProdigyModeContent.
     */
    @FXML
    private GridPane syncLedGrid;

    @FXML
    private Label net1InLabel;

    @FXML
    private Label net1OutLabel;

    /**
     * One pane per operational mode, built once in initControls and swapped into theContent. The
     * PLAYBACK and PA TUNING panes hold only a caption label.
     */
    private StackPane prodigyModeContent;
    private StackPane playbackModeContent;
    private StackPane paTuningModeContent;

    /**
     * Weak wrapper around the mode listener, kept so that delete() can remove the same instance
     * that was registered.
     */
    private WeakInvalidationListener modeListener;

    private ReadOnlyObjectProperty<AceData.Mode> operationalModeProperty;

    /**
     * The single child this rack adds to itself; it holds exactly the pane for the current mode.
     */
    private StackPane theContent;

    public AceRack(VirtualDeviceFX virtualDeviceFX) {

        // The skin is built around the same virtual device and handed to the superclass.
        super(new AceRackSkin(virtualDeviceFX));
        // Fetches the measurement manager singleton only for the effect of the call; the returned
        // instance is not kept.
        AlvetroMeasurementManager.getInstance();
    }

    /* ************************************************************************
     *
     * Override/Overloading
     *
     **************************************************************************/

    @Override
    protected void initControls() {
        super.initControls();

        theContent = new StackPane();
        getChildren().add(theContent);

        // Must exist before buildProdigyModeContent runs, because building the network cells adds
        // wrappers to this list.
        this.networkModuleProperties = new ArrayList();

        // All three panes are built up front, so a mode change only swaps children and never
        // rebuilds meters.
        this.prodigyModeContent = buildProdigyModeContent();
        this.playbackModeContent = new StackPane(new Label("PLAYBACK MODE"));
        this.paTuningModeContent = new StackPane(new Label("PA TUNING MODE"));

        AceFacade theFacade = AceFacade.getInstance(getVirtualDeviceFX());

        this.operationalModeProperty = theFacade.operationalModeProperty();

        // Picks the pane for the current mode. A null mode falls back to the PRODIGY pane,
        // PLAYBACK and PA_TUNING show their caption panes, and a mode matched by no case leaves
        // the current pane in place. setAll replaces rather than appends, so only one pane is
        // shown at a time.
        InvalidationListener modeListenerStrong = observable -> {
            AceData.Mode mode = operationalModeProperty.get();
            if (Objects.isNull(mode)) {
                theContent.getChildren().setAll(prodigyModeContent);
                return;
            }

            switch(mode) {
                case PRODIGY:
                    theContent.getChildren().setAll(prodigyModeContent);
                    break;
                case PLAYBACK:
                    theContent.getChildren().setAll(playbackModeContent);
                    break;
                case PA_TUNING:
                    theContent.getChildren().setAll(paTuningModeContent);
                    break;
            }
        };

        // The weak wrapper does not keep the lambda alive, so a strong reference is stored on the
        // rack. Without it the listener could be garbage-collected and mode changes would no
        // longer switch the content.
        storeStrongReference(modeListenerStrong);

        this.modeListener = new WeakInvalidationListener(modeListenerStrong);

        this.operationalModeProperty.addListener(modeListener);

        // Runs the listener once by hand so the pane for the present mode appears before any
        // change. The lambda ignores its argument, so passing null is enough.
        modeListenerStrong.invalidated(null);
    }

    private StackPane buildProdigyModeContent() {
         box = new StackPane();

        // Loads layouts/ace/Rack.fxml from the classpath with this rack as controller and box as
        // root, which injects the @FXML fields above. A load failure is logged and not rethrown,
        // and the build continues.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/Rack.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(box);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        box.setTranslateY(14);

        // Overlay text placed above box in the returned stack; only its visibility changes later,
        // through updateStatus.
        muteDspText = new Text("MUTE DSP");
        muteDspText.setFont(FontManager.getFont(40.0));
        muteDspText.setFill(ColorManager.red);
        muteDspText.setTranslateY(25.0);
        muteDspText.setTextAlignment(TextAlignment.CENTER);

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // Sync LED row at row 0. Column 0 is AES, columns 1 to 4 are MADI indices 0 to 3
        // (madiIdx+1), column 5 is network 0, column 6 is WCK 0 and column 7 is internal. Each LED
        // is wrapped in a StackPane before it replaces the cell.
        AceAesTotalStatusLed syncLed = new AceAesTotalStatusLed(virtualDeviceFX, 7.0);
        GridPaneUtilities.replaceNode(syncLedGrid, new StackPane(syncLed), 0, 0);

        for (int madiIdx = 0; madiIdx < 4; madiIdx++) {
            AceMadiStatusLed syncLed1 = new AceMadiStatusLed(virtualDeviceFX, 7.0, madiIdx);
            GridPaneUtilities.replaceNode(syncLedGrid, new StackPane(syncLed1), madiIdx+1, 0);
        }

        AceNetworkStatusLed syncLed1 = new AceNetworkStatusLed(virtualDeviceFX, 7.0,0);
        GridPaneUtilities.replaceNode(syncLedGrid, new StackPane(syncLed1), 5, 0);
        AceWckStatusLed syncLed2 = new AceWckStatusLed(virtualDeviceFX, 7.0,0);
        GridPaneUtilities.replaceNode(syncLedGrid, new StackPane(syncLed2), 6, 0);
        AceInternalTotalStatusLed syncLed3 = new AceInternalTotalStatusLed(virtualDeviceFX, 7.0);
        GridPaneUtilities.replaceNode(syncLedGrid, new StackPane(syncLed3), 7, 0);

        // Meter grid layout: column 0 holds the slots eyes, columns 1 to 4 hold MADI1 to MADI4 and
        // column 5 holds NETWORK1. Inputs go in row 1 and outputs in row 3, and the network
        // captions are read one row below each (rows 2 and 4).
        setSlotsMeterEyesControls(0, 1, 3);
        setMadiMosEyecMeterControls(AceFacade.Slot.MADI1, 1, 1, 3);
        setMadiMosEyecMeterControls(AceFacade.Slot.MADI2, 2, 1, 3);
        setMadiMosEyecMeterControls(AceFacade.Slot.MADI3, 3, 1, 3);
        setMadiMosEyecMeterControls(AceFacade.Slot.MADI4, 4, 1, 3);
        setNetworkMeterEyeControls(AceFacade.Slot.NETWORK1, 5,1,3);

        // box is added first and the text second, so MUTE DSP draws on top of the layout.
        return new StackPane(box, muteDspText);
    }

    /* ************************************************************************
     *
     * Slots
     *
     **************************************************************************/

    private void setSlotsMeterEyesControls(int col, int rowIn, int rowOut) {
        setSlotsInputMeterEye(col, rowIn);
        setSlotsOutputMeterEye(col, rowOut);
    }
    /**
     * Pairs a MADI port's input MosEyec meter in rowIn with its output meter in rowOut of the same
     * column.
     */
    private void setMadiMosEyecMeterControls(AceFacade.Slot slot, int col, int rowIn, int rowOut) {

        setMadiInputMosEyecMeter(slot, col, rowIn);
        setMadiOutputMosEyecMeter(slot, col, rowOut);
    }
    /**
     * The meter is built before the cell is looked up, so a missing cell just discards the new
     * meter. setAll replaces whatever the cell held before.
     */
    private void setMadiInputMosEyecMeter(AceFacade.Slot slot, int col, int row) {
        MosEyecMeter mosEyecMeter = buildMadiInputMosEyecMeter(slot);
        StackPane pane = (StackPane)GridPaneUtilities.getNode(grid, col, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(mosEyecMeter);
    }

    private void setMadiOutputMosEyecMeter(AceFacade.Slot slot, int col, int row) {
        MosEyecMeter mosEyecMeter = buildMadiOutputMosEyecMeter(slot);
        StackPane pane = (StackPane)GridPaneUtilities.getNode(grid, col, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(mosEyecMeter);
    }

    /**
     * Configured with CloneObj.EYE, a popup, no spilling and no custom panels. The output builder
     * below differs only in the meter class.
     */
    private MosEyecMeter buildMadiInputMosEyecMeter(AceFacade.Slot slot) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceMosEyecMeter mosEyecMeter = new AceMadiInputMosEyecMeter(virtualDeviceFX, 8,8,HEIGHT_DEFAULT,WIDTH_DEFAULT,SPACING_DEFAULT,LED_MARGIN_DEFAULT,slot);
        mosEyecMeter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        mosEyecMeter.setShowPopUp(true);
        mosEyecMeter.setSpillable(false);
        mosEyecMeter.setHasCustomPanels(false);
        return mosEyecMeter;
    }

    private MosEyecMeter buildMadiOutputMosEyecMeter(AceFacade.Slot slot) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceMosEyecMeter mosEyecMeter = new AceMadiOutputMosEyecMeter(virtualDeviceFX, 8,8,HEIGHT_DEFAULT,WIDTH_DEFAULT,SPACING_DEFAULT,LED_MARGIN_DEFAULT,slot);
        mosEyecMeter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        mosEyecMeter.setShowPopUp(true);
        mosEyecMeter.setSpillable(false);
        mosEyecMeter.setHasCustomPanels(false);
        return mosEyecMeter;
    }

    /* ************************************************************************
     *
     * Network
     *
     **************************************************************************/

    private void setNetworkMosEyecMeterControls(AceFacade.Slot theSlot, int col, int rowIn, int rowOut) {

        // The status property key is the slot payload followed by "Module"; for example, a payload
        // p gives the key pModule.
        String payload = theSlot.getPayload();

        String theString  = payload+"Module";

        VirtualDeviceFX virtualDeviceFX =  getVirtualDeviceFX();

        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(theString);

        // Wrapper whose invalidated hook rebuilds both network rows when the module code changes.
        // bind() below marks it invalid once, so the first build also goes through this hook.
        // Reading getValue inside the hook revalidates the wrapper, so the next change fires
        // again.
        ReadOnlyObjectWrapper<AceData.NetworkSlot> moduleWrapper = new ReadOnlyObjectWrapper<AceData.NetworkSlot>() {
            @Override
            protected void invalidated() {
                super.invalidated();

                AceData.NetworkSlot newValue =  this.getValue();

                    // newValue is read before the grid work is handed to
                    // ThreadHelper.moveToFXThread, so the lambda uses the value seen at
                    // invalidation time.
                    ThreadHelper.moveToFXThread(() -> {

                        // Clears columns col and col+1 in both rows first. A non-Dante module
                        // fills two columns while a Dante module fills one, so without clearing, a
                        // switch to Dante would leave an old block-1 meter in col+1.
                        for (int i = 0; i < 2; i++) {
                            StackPane pane = (StackPane) GridPaneUtilities.getNode(grid, col+i, rowIn);
                            if (pane != null)
                                pane.getChildren().clear();
                        }

                        for (int i = 0; i < 2; i++) {
                            StackPane pane = (StackPane) GridPaneUtilities.getNode(grid, col + i, rowOut);
                            if (pane != null)
                                pane.getChildren().clear();
                        }

                        // With a Dante module, each row gets one meter (block 0) in col. Otherwise
                        // blocks 0 and 1 sit side by side in col and col+1.
                        if (newValue.isDante()) {
                            setNetworkDanteInputMosEyecMeter(theSlot, col, rowIn);
                            setNetworkDanteOutputMosEyecMeter(theSlot, col, rowOut);
                        }
                        else {
                            setNetworkInputMosEyecMeter(theSlot, col, rowIn);
                            setNetworkOutputMosEyecMeter(theSlot, col, rowOut);
                        }

                    });
            }
        };

        // Maps the integer status code to a NetworkSlot with getFromCode, recomputed on every
        // change of the property's value.
        moduleWrapper.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = moduleProperty.getValue(Integer.class);
                        return AceData.NetworkSlot.getFromCode(code);
                    }
                , moduleProperty.valueProperty()));

        // Keeps the wrapper reachable for as long as the rack exists; see the field.
        networkModuleProperties.add(moduleWrapper);
    }

    private void setNetworkDanteInputMosEyecMeter(AceFacade.Slot slot, int col, int row) {
        MosEyecMeter mosEyecMeter = buildNetInputMosEyecMeter(slot, 0);
        StackPane pane = (StackPane)GridPaneUtilities.getNode(grid, col, row);
        if (pane == null) {
            LOGGER.error("Qualcosa si ruppe...");
            return;
        }
        pane.getChildren().setAll(mosEyecMeter);
    }

    /**
     * Block 0 goes in col and block 1 in col+1. If the first cell is missing, the error is logged
     * and the second meter is not placed either.
     */
    private void setNetworkInputMosEyecMeter(AceFacade.Slot slot, int col, int row) {
        MosEyecMeter mosEyecMeter = buildNetInputMosEyecMeter(slot, 0);
        StackPane pane = (StackPane)GridPaneUtilities.getNode(grid, col, row);
        if (pane == null) {
            LOGGER.error("Qualcosa si ruppe...");
            return;
        }
        pane.getChildren().setAll(mosEyecMeter);

        mosEyecMeter = buildNetInputMosEyecMeter(slot, 1);
        pane = (StackPane)GridPaneUtilities.getNode(grid, col+1, row);
        if (pane == null) {
            LOGGER.error("Qualcosa si ruppe...");
            return;
        }
        pane.getChildren().setAll(mosEyecMeter);
    }

    private void setNetworkDanteOutputMosEyecMeter(AceFacade.Slot slot, int col, int row) {
        MosEyecMeter mosEyecMeter = buildNetOutputMosEyecMeter(slot, 0);
        StackPane pane = (StackPane)GridPaneUtilities.getNode(grid, col, row);
        if (pane == null) {
            LOGGER.error("Qualcosa si ruppe...");
            return;
        }
        pane.getChildren().setAll(mosEyecMeter);
    }

    /**
     * Same two-block layout as the input version, using output meters.
     */
    private void setNetworkOutputMosEyecMeter(AceFacade.Slot slot, int col, int row) {
        MosEyecMeter mosEyecMeter = buildNetOutputMosEyecMeter(slot, 0);
        StackPane pane = (StackPane)GridPaneUtilities.getNode(grid, col, row);
        if (pane == null) {
            LOGGER.error("Qualcosa si ruppe...");
            return;
        }
        pane.getChildren().setAll(mosEyecMeter);

        mosEyecMeter = buildNetOutputMosEyecMeter(slot, 1);
        pane = (StackPane)GridPaneUtilities.getNode(grid, col+1, row);
        if (pane == null) {
            LOGGER.error("Qualcosa si ruppe...");
            return;
        }
        pane.getChildren().setAll(mosEyecMeter);
    }

    /**
     * Overload that fills in the default sizes; every shown caller uses it.
     */
    private MosEyecMeter buildNetInputMosEyecMeter(AceFacade.Slot slot, int blockIndex) {
        return buildNetInputMosEyecMeter(slot, blockIndex, HEIGHT_DEFAULT,WIDTH_DEFAULT,SPACING_DEFAULT,LED_MARGIN_DEFAULT);
    }

    /**
     * Unlike the MADI builders, this one does not call setHasCustomPanels.
     */
    private MosEyecMeter buildNetInputMosEyecMeter(AceFacade.Slot slot, int blockIndex, double height, double width, double spacing, double ledMargin){
        AceMosEyecMeter mosEyecMeter = new AceNetInputMosEyecMeter(getVirtualDeviceFX(), 8,8,height,width,spacing,ledMargin,slot, blockIndex);
        mosEyecMeter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        mosEyecMeter.setShowPopUp(true);
        mosEyecMeter.setSpillable(false);
        return mosEyecMeter;
    }

    private MosEyecMeter buildNetOutputMosEyecMeter(AceFacade.Slot slot, int blockIndex) {
        return buildNetOutputMosEyecMeter(slot,blockIndex, HEIGHT_DEFAULT,WIDTH_DEFAULT,SPACING_DEFAULT,LED_MARGIN_DEFAULT);
    }
    private MosEyecMeter buildNetOutputMosEyecMeter(AceFacade.Slot slot, int blockIndex, double height, double width, double spacing, double ledMargin){
        AceMosEyecMeter mosEyecMeter = new AceNetOutputMosEyecMeter(getVirtualDeviceFX(), 8,8,height,width,spacing,ledMargin,slot, blockIndex);
        mosEyecMeter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        mosEyecMeter.setShowPopUp(true);
        mosEyecMeter.setSpillable(false);
        return mosEyecMeter;
    }

    private void setNetworkMeterEyeControls(AceFacade.Slot slot, int col, int rowIn, int rowOut) {

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        // The slot facade is cast to AceNetworkFacade to reach its module property; the slot
        // passed in must therefore map to a network facade.
        AceNetworkFacade slotFacade = (AceNetworkFacade)theFacade.getSlotFacade(slot);

        ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty = slotFacade.moduleProperty();

        // Rebuilds the network input and output eyes and rebinds their captions on each module
        // change. As with the other wrapper, the bind() below triggers the first build.
        ReadOnlyObjectWrapper<AceData.NetworkSlot> wrapper = new ReadOnlyObjectWrapper<AceData.NetworkSlot>() {
            @Override
            protected void invalidated() {
                super.invalidated();

                AceData.NetworkSlot newSlot = this.getValue();

                // Both eyes are recreated on every change, even when the module kind is the same,
                // so the captions must be rebound to the new eyes.
                ThreadHelper.moveToFXThread(() -> {
                    setNetworkInputMeterEye(slot, col, rowIn);
                    setNetworkOutputMeterEye(slot, col, rowOut);

                    // Caption cell one row below the input eye; the cast expects a Label there.
                    Label label = (Label) GridPaneUtilities.getNode(grid, col, rowIn+1);
                    if(!Objects.isNull(label)) {
                        StackPane stackPane = (StackPane) GridPaneUtilities.getNode(grid, col, rowIn);
                        // Skipped when the eye cell is missing or the module is Madi4Netbase,
                        // which leaves the label's earlier text or binding unchanged.
                        if (!(Objects.isNull(stackPane) || newSlot.isMadi4Netbase())) {
                            AceNetInputMeterEye meterEye = (AceNetInputMeterEye)stackPane.getChildren().get(0);
                            if (!Objects.isNull(meterEye)) {
                                // bind replaces any binding set by an earlier rebuild, so the
                                // label tracks the newest eye. The text is "NET " plus the letter
                                // 'A' offset by the mode's block: block 0 gives "NET A I" and
                                // block 1 gives "NET B I".
                                label.textProperty().bind(Bindings.createStringBinding(
                                        () -> {
                                            AceData.RackEyeMode currentMode = meterEye.getEyeMode();
                                            int block = currentMode.getBlock();

                                            char slot = (char) ('A' + (char) block);
                                            return "NET " + slot + " I";
                                        },  meterEye.eyeModeProperty()));
                            }

                        }
                    }


                    // Same caption logic for the output eye with suffix O; for example, block 2
                    // gives "NET C O".
                    label = (Label) GridPaneUtilities.getNode(grid, col, rowOut+1);
                    if(!Objects.isNull(label)) {
                        StackPane stackPane = (StackPane) GridPaneUtilities.getNode(grid, col, rowOut);
                        if (!(Objects.isNull(stackPane)|| newSlot.isMadi4Netbase())) {
                            AceNetOutputMeterEye meterEye = (AceNetOutputMeterEye)stackPane.getChildren().get(0);
                            if (!Objects.isNull(meterEye)) {
                                label.textProperty().bind(Bindings.createStringBinding(
                                        () -> {
                                            AceData.RackEyeMode currentMode = meterEye.getEyeMode();
                                            int block = currentMode.getBlock();

                                            char slot = (char) ('A' + (char) block);
                                            return "NET " + slot + " O";
                                        },  meterEye.eyeModeProperty()));
                            }

                        }
                    }
                });
            }
        };

        // The module property's SlotType value is cast to NetworkSlot. The binding re-evaluates
        // whenever moduleProperty changes.
        wrapper.bind(Bindings.createObjectBinding(
                () -> (AceData.NetworkSlot) moduleProperty.get()
                , moduleProperty));


        networkModuleProperties.add(wrapper);
    }

    /**
     * Builds a fresh network input eye and replaces the cell contents with it; a missing cell
     * discards the eye.
     */
    private void setNetworkInputMeterEye(AceFacade.Slot slot, int col, int row) {
        MeterEye mosEyecMeter = buildNetInputMeterEye(slot);
        StackPane pane = (StackPane)GridPaneUtilities.getNode(grid, col, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(mosEyecMeter);
    }

    private void setNetworkOutputMeterEye(AceFacade.Slot slot, int col, int row) {
        MeterEye mosEyecMeter = buildNetOutputMeterEye(slot);
        StackPane pane = (StackPane)GridPaneUtilities.getNode(grid, col, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(mosEyecMeter);
    }

    /**
     * The eye takes the device, the shared radius and the slot, with a popup and no custom panels.
     */
    private MeterEye buildNetInputMeterEye(AceFacade.Slot slot){
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceMeterEye meterEye = new AceNetInputMeterEye(virtualDeviceFX,RADIUS_EYE,slot);
        meterEye.setShowPopUp(true);
        meterEye.setHasCustomPanels(false);
        return meterEye;
    }

    private MeterEye buildNetOutputMeterEye(AceFacade.Slot slot){
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceMeterEye meterEye = new AceNetOutputMeterEye(virtualDeviceFX,RADIUS_EYE,slot);
        meterEye.setShowPopUp(true);
        meterEye.setHasCustomPanels(false);
        return meterEye;
    }

    private void setSlotsInputMeterEye(int col, int row) {
        MeterEye meterEye = buildSlotsInputMeterEye();
        StackPane pane = (StackPane)GridPaneUtilities.getNode(grid, col, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(meterEye);
    }
    private void setSlotsOutputMeterEye(int col, int row) {
        MeterEye mosEyecMeter = buildSlotsOutputMeterEye();
        StackPane pane = (StackPane)GridPaneUtilities.getNode(grid, col, row);
        if (pane == null)
            return;
        pane.getChildren().setAll(mosEyecMeter);
    }
    /**
     * The slots eyes take no slot argument, only the device and the shared radius.
     */
    private MeterEye buildSlotsInputMeterEye() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceSlotsMeterEye meterEye = new AceSlotsInMeterEye(virtualDeviceFX, RADIUS_EYE);
        meterEye.setShowPopUp(true);
        meterEye.setHasCustomPanels(false);
        return meterEye;
    }

    private MeterEye buildSlotsOutputMeterEye() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceSlotsMeterEye meterEye = new AceSlotsOutMeterEye(virtualDeviceFX,RADIUS_EYE);
        meterEye.setShowPopUp(true);
        meterEye.setHasCustomPanels(false);
        return meterEye;
    }
    @Override
    protected void setListeners() {
        super.setListeners();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        // The value is read as a Boolean by updateStatus.
        this.muteAllDspProperty = virtualDeviceFX.getProperty("muteAllDsp");

        InvalidationListener invalidationListener = observable -> updateStatus();

        // Kept strongly for the same reason as the mode listener, because the weak wrapper alone
        // would not keep it alive.
        storeStrongReference(invalidationListener);

        muteAllDspProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

        // Applies the current value once, so the overlay is correct before the first change
        // arrives.
        updateStatus();
    }

    private synchronized void updateStatus() {
        // The property value is unboxed to boolean; true shows the MUTE DSP overlay and false
        // hides it, then a redraw is requested.
        boolean visible = muteAllDspProperty.getValue(Boolean.class);
        muteDspText.setVisible(visible);
        requestRedraw();
    }

    public void connectLevelMeterClient() {
        // Any existing client is disconnected first, so a reconnect replaces the previous
        // levelMeterClient instead of adding another one.
        disconnectLevelMeterClient();
        this.levelMeterClient = AceLevelMeterClientHelper.build(getVirtualDeviceFX());
    }

    @Override
    public void delete() {
        super.delete();

        // Removes the mode content, and with it every meter and LED built here, from the rack.
        getChildren().remove(theContent);

        // The mode listener is removed explicitly because it sits on the facade's property, which
        // is reached through a getInstance lookup rather than owned by this rack.
        if (this.operationalModeProperty != null)
            if (this.modeListener != null)
                operationalModeProperty.removeListener(modeListener);

        this.modeListener = null;
        this.operationalModeProperty = null;

        // Clearing the strong references releases the mode and mute listeners. The mute listener's
        // weak wrapper, never removed explicitly, is dropped by JavaFX on a later notification
        // once its listener has been collected.
        getStrongReferencesSet().clear();
    }
}
