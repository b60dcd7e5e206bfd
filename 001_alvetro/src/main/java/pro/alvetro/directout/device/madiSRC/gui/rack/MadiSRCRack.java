/*
 * Builds the rack-front view of a MADI SRC device. It loads Rack.fxml into a scaled StackPane and
 * fills the FXML placeholders with LEDs, buttons and meter eyes built from the device. It also
 * redraws connector graphics whenever key device properties change. The constructor passes a new
 * skin to the superclass, setBindings caches seven device properties and attaches one shared
 * listener, and updateStatus draws the first state. Each later property change runs updateStatus
 * again, which picks one of twelve prebuilt connector nodes for each of four level panes and swaps
 * it in through setConnector. delete and connectLevelMeterClient manage the levelMeterClient
 * connection.
 */
package pro.alvetro.directout.device.madiSRC.gui.rack;

import java.io.IOException;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicomponent.rack.WindowDeviceRack;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.madiSRC.controller.MADISRCLevelMeterClient;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.clock.ClockFrequencyLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.clock.ClockSourceLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Connector;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputlevels.Madi1InputMetersEye;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputlevels.Madi1InputSelect;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputlevels.Madi2InputMetersEye;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.inputlevels.Madi2InputSelect;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.madi1.Madi1InputFrequencyLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.madi2.Madi2InputFrequencyLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputlevels.Madi1OutputMetersEye;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.outputlevels.Madi2OutputMetersEye;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.sync.Madi1LockLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.home.sync.Madi2LockLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.RackMadiInputFSLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.RackMadiInputFrequencyLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.RackMadiOutputFSLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.RackMadiOutputFrequencyLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.RackModeLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.RackRemoteLockLed;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.RackSRCButton;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors.RackMadi1InputCrossConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors.RackMadi1InputNotConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors.RackMadi1InputSoloConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors.RackMadi1InputSplitConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors.RackMadi1OutputNormalConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors.RackMadi1OutputSplitConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors.RackMadi2InputCrossConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors.RackMadi2InputNotConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors.RackMadi2InputSoloConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors.RackMadi2InputSplitConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors.RackMadi2OutputNormalConnector;
import pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors.RackMadi2OutputSplitConnector;
import pro.alvetro.directout.device.madiSRC.gui.home.MadiSRCTabNames;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class MadiSRCRack extends WindowDeviceRack<MadiSRCRackSkin> {

    /**
     * Applied to both axes of the loaded layout in initControls, so the FXML design is drawn at
     * 55% of its size.
     */
    private static final double SCALE = 0.55;

    @FXML private StackPane modePane;

    @FXML private StackPane madi1BtnPane;
    @FXML private StackPane madi2BtnPane;

    @FXML private GridPane inputFSPane;
    @FXML private GridPane clockRefPane;
    @FXML private GridPane outputFSPane;

    @FXML private GridPane madiIN1Pane;
    @FXML private GridPane madiIN2Pane;

    @FXML private VBox srcBox;

    @FXML private StackPane madiIN1LevelsPane;
    @FXML private StackPane madiIN2LevelsPane;

    @FXML private StackPane madiOUT1LevelsPane;
    @FXML private StackPane madiOUT2LevelsPane;

    @FXML private StackPane remoteLockPane;

    @FXML private StackPane madi1OUTEyePane;
    @FXML private StackPane madi2OUTEyePane;

    @FXML private StackPane remoteBlackPane;

    /**
     * Root of the loaded FXML tree; it is kept so delete can remove it from this rack's children.
     */
    private StackPane box;

    /**
     * Device properties cached by setBindings and read by updateStatus on every change.
     */
    private PropertyFX splitModeEnabled;
    private PropertyFX inputSelected;
    private PropertyFX madiInputFS;
    private PropertyFX madiOutputFS;
    private PropertyFX madi1InputSync;
    private PropertyFX madi2InputSync;
    /**
     * Each connector node is created once in initControls and reused on every update, not rebuilt.
     * Each instance is only ever placed in its own pane (madi1 inputs in madiIN1LevelsPane, and so
     * on), so no node is asked to have two parents.
     */
    private RackMadi1InputNotConnector madi1InputNotConnector;
    private RackMadi1InputSoloConnector madi1InputSoloConnector;
    private RackMadi1InputSplitConnector madi1InputSplitConnector;
    private RackMadi1InputCrossConnector madi1InputCrossConnector;
    private RackMadi2InputNotConnector madi2InputNotConnector;
    private RackMadi2InputSoloConnector madi2InputSoloConnector;
    private RackMadi2InputSplitConnector madi2InputSplitConnector;
    private RackMadi2InputCrossConnector madi2InputCrossConnector;
    private RackMadi1OutputNormalConnector madi1OutputNormalConnector;
    private RackMadi1OutputSplitConnector madi1OutputSplitConnector;

    private RackMadi2OutputNormalConnector madi2OutputNormalConnector;
    private RackMadi2OutputSplitConnector madi2OutputSplitConnector;
    private PropertyFX remoteLock;

    /**
     * updateStatus reads remoteBlackPane, the level panes and the connector fields. So by the time
     * it runs here, initControls must already have filled them, or it fails with a
     * NullPointerException.
     */
    public MadiSRCRack(VirtualDeviceFX virtualDeviceFX) {
        super(new MadiSRCRackSkin(virtualDeviceFX));
        setBindings();
        updateStatus();
    }

    /**
     * Loads the FXML, swaps each placeholder for a live control tied to the device, scales the
     * result and creates the connector nodes that updateStatus later chooses among.
     */
    protected void initControls() {

        box = new StackPane();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        // The layout comes from the class path. With this object as controller the @FXML fields
        // get injected, and with box as root the loaded nodes become box's children.
        FXMLLoader fxmlLoader = new FXMLLoader(
                this.getClass().getClassLoader().getResource("layouts/madiSRC/Rack.fxml")
        );
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(box);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or broken layout is not recoverable here, so the IOException is rethrown
            // unchecked and the rack fails to build.
            throw new RuntimeException(exception);
        }

        // One font and an 85-unit rect width are shared by the clock, clock-frequency and both
        // MADI input frequency LEDs so they line up.
        Font font = FontManager.getFont("Arial Bold", 17.0);
        ClockSourceLed clockSourceLed = new ClockSourceLed(virtualDeviceFX);
        clockSourceLed.setFont(font);
        clockSourceLed.setRectWidth(85);

        // Each replaceNode call puts a device-bound LED into the given column and row of its FXML
        // grid, taking the place of whatever placeholder sat in that cell.
        GridPaneUtilities.replaceNode(inputFSPane, new RackMadiInputFSLed(virtualDeviceFX), 0, 1);
        GridPaneUtilities.replaceNode(inputFSPane, new RackMadiInputFrequencyLed(virtualDeviceFX), 1, 1);

        GridPaneUtilities.replaceNode(outputFSPane, new RackMadiOutputFSLed(virtualDeviceFX), 0, 1);
        GridPaneUtilities.replaceNode(outputFSPane, new RackMadiOutputFrequencyLed(virtualDeviceFX), 1, 1);

        ClockFrequencyLed clockFrequencyLed = new ClockFrequencyLed(virtualDeviceFX);
        clockFrequencyLed.setFont(font);
        clockFrequencyLed.setRectWidth(85);

        GridPaneUtilities.replaceNode(clockRefPane, clockSourceLed, 0, 1);
        GridPaneUtilities.replaceNode(clockRefPane, clockFrequencyLed, 0, 2);

        Madi1InputFrequencyLed madi1InputFrequencyLed = new Madi1InputFrequencyLed(virtualDeviceFX);
        madi1InputFrequencyLed.setFont(font);
        madi1InputFrequencyLed.setRectWidth(85);
        GridPaneUtilities.replaceNode(madiIN1Pane, madi1InputFrequencyLed, 0, 1);
        GridPaneUtilities.replaceNode(madiIN1Pane, new Madi1LockLed(virtualDeviceFX), 1, 1);
        Madi1InputMetersEye madi1InputMetersEye = new Madi1InputMetersEye(virtualDeviceFX);
        GUIHelper.setMeterEyePopUp(madi1InputMetersEye, madiIN1Pane, 15.0, -185.0);

        // Clicks on the MADI1 input area are handed to GUIHelper with the tab path INPUT then
        // MADI1, so the device's home view can open on that input's tab.
        madiIN1Pane.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTabDoubleClick((MouseEvent) event, virtualDeviceFX,
                new TabKey[]{MadiSRCTabNames.INPUT, MadiSRCTabNames.Input.MADI1}));

        Madi1InputSelect madi1InputSelect = new Madi1InputSelect(virtualDeviceFX);
        madi1BtnPane.getChildren().setAll(madi1InputSelect);
        // With pick-on-bounds off, only the visible shapes of the select control catch mouse
        // events; clicks on the pane's empty area reach the nodes beneath.
        madi1BtnPane.setPickOnBounds(false);

        Madi2InputFrequencyLed madi2InputFrequencyLed = new Madi2InputFrequencyLed(virtualDeviceFX);
        madi2InputFrequencyLed.setFont(font);
        madi2InputFrequencyLed.setRectWidth(85);
        GridPaneUtilities.replaceNode(madiIN2Pane, madi2InputFrequencyLed, 0, 1);
        GridPaneUtilities.replaceNode(madiIN2Pane, new Madi2LockLed(virtualDeviceFX), 1, 1);
        Madi2InputMetersEye madi2InputMetersEye = new Madi2InputMetersEye(virtualDeviceFX);
        GUIHelper.setMeterEyePopUp(madi2InputMetersEye, madiIN2Pane, 15.0, -185.0);

        madiIN2Pane.setOnMouseClicked(event -> GUIHelper.openHomeAtSpecificTabDoubleClick((MouseEvent) event, virtualDeviceFX,
                new TabKey[]{MadiSRCTabNames.INPUT, MadiSRCTabNames.Input.MADI2}));

        Madi2InputSelect madi2InputSelect = new Madi2InputSelect(virtualDeviceFX);
        madi2BtnPane.getChildren().setAll(madi2InputSelect);
        madi2BtnPane.setPickOnBounds(false);

        RackSRCButton srcButton = new RackSRCButton(virtualDeviceFX);
        srcButton.setRectWidth(72);
        srcButton.setRectHeight(48);
        // Replaces the second child of srcBox, so the FXML must give srcBox at least two children,
        // or this throws IndexOutOfBoundsException.
        srcBox.getChildren().set(1, new StackPane(srcButton));

        modePane.getChildren().setAll(new RackModeLed(virtualDeviceFX));

        Madi1OutputMetersEye madi1OutputMetersEye = new Madi1OutputMetersEye(virtualDeviceFX);
        madi1OutputMetersEye.setRadius(45);
        madi1OutputMetersEye.setShowPopUp(true);
        StackPane.setAlignment(madi1OutputMetersEye, Pos.CENTER_RIGHT);
        madi1OUTEyePane.getChildren().setAll(madi1OutputMetersEye);

        Madi2OutputMetersEye madi2OutputMetersEye = new Madi2OutputMetersEye(virtualDeviceFX);
        madi2OutputMetersEye.setRadius(45);
        madi2OutputMetersEye.setShowPopUp(true);
        StackPane.setAlignment(madi2OutputMetersEye, Pos.CENTER_RIGHT);
        madi2OUTEyePane.getChildren().setAll(madi2OutputMetersEye);

        remoteLockPane.getChildren().setAll(new RackRemoteLockLed(virtualDeviceFX));

        // Scale acts about the node's center, so the layout bounds stay unscaled. The 13-unit
        // downward shift is applied alongside it.
        box.setTranslateY(13);
        box.setScaleX(SCALE);
        box.setScaleY(SCALE);
        getChildren().addAll(box);

        madi1InputSoloConnector = new RackMadi1InputSoloConnector();
        madi2InputSoloConnector = new RackMadi2InputSoloConnector();
        madi1InputNotConnector = new RackMadi1InputNotConnector();
        madi2InputNotConnector = new RackMadi2InputNotConnector();
        madi1InputSplitConnector = new RackMadi1InputSplitConnector();
        madi2InputSplitConnector = new RackMadi2InputSplitConnector();
        madi1InputCrossConnector = new RackMadi1InputCrossConnector();
        madi2InputCrossConnector = new RackMadi2InputCrossConnector();
        madi1OutputNormalConnector = new RackMadi1OutputNormalConnector();
        madi2OutputNormalConnector = new RackMadi2OutputNormalConnector();
        madi1OutputSplitConnector = new RackMadi1OutputSplitConnector();
        madi2OutputSplitConnector = new RackMadi2OutputSplitConnector();

    }

    /**
     * Every watched property shares one listener that just calls updateStatus, so any change
     * redraws the whole status.
     */
    private void setBindings() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        splitModeEnabled = virtualDeviceFX.getProperty("splitModeEnabled");
        inputSelected = virtualDeviceFX.getProperty("inputSelected");
        madiInputFS = virtualDeviceFX.getProperty("madiInputFS");
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");
        madi1InputSync = virtualDeviceFX.getStatusProperty("madi1InputSync");
        madi2InputSync = virtualDeviceFX.getStatusProperty("madi2InputSync");
        remoteLock = virtualDeviceFX.getProperty("remoteLock");

        InvalidationListener invalidationListener = observable -> updateStatus();
        // A WeakInvalidationListener holds its target only weakly. Without this strong reference
        // the lambda could be garbage collected, and the rack would silently stop updating.
        storeStrongReference(invalidationListener);

        splitModeEnabled.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        inputSelected.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        madiInputFS.valueProperty().addListener((new WeakInvalidationListener(invalidationListener)));
        madiOutputFS.valueProperty().addListener((new WeakInvalidationListener(invalidationListener)));
        madi1InputSync.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        madi2InputSync.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        remoteLock.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

    }

    /**
     * Chooses a connector for each of the two inputs and two outputs from split mode, the selected
     * input and the input/output rate pair. It then forces unlocked inputs to the not-connected
     * graphic. For example, with split mode on, input rate FS_1, output rate FS_2 and MADI1
     * selected, madi1 gets the solo input, madi2 the not-connected input, and both outputs get
     * split. If madi1InputSync then reports NO_LOCK, madi1 is switched to not-connected.
     */
    private void updateStatus() {

        // The black overlay is shown only while remoteLock's value equals Boolean true; any other
        // value hides it.
        remoteBlackPane.setVisible(remoteLock.getValue().equals(true));

        Connector madi1IN = null;
        Connector madi2IN = null;
        Connector madi1OUT = null;
        Connector madi2OUT = null;

        // Outside split mode the outputs are always normal, and only the selected input is drawn
        // as solo while the other is drawn as not connected.
        if(splitModeEnabled.getValue().equals(false)) {

            if(inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                madi1IN = madi1InputSoloConnector;
                madi2IN = madi2InputNotConnector;
            } else {
                madi1IN = madi1InputNotConnector;
                madi2IN = madi2InputSoloConnector;
            }

            madi1OUT = madi1OutputNormalConnector;
            madi2OUT = madi2OutputNormalConnector;

        } else {
            // In split mode the outer switch takes the input rate and each inner switch takes the
            // output rate. The pair decides whether the inputs are split, crossed or solo and
            // whether the outputs are split or normal.
            switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())) {

                case FS_1:
                    switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                        case FS_1:
                            // Same rate on both sides at FS_1: selecting MADI1 draws both inputs
                            // split, and selecting the other input draws both as crossed.
                            if(inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                                madi1IN = madi1InputSplitConnector;
                                madi2IN = madi2InputSplitConnector;
                            } else {
                                madi1IN = madi1InputCrossConnector;
                                madi2IN = madi2InputCrossConnector;
                            }
                            madi1OUT = madi1OutputNormalConnector;
                            madi2OUT = madi2OutputNormalConnector;
                            break;
                        case FS_2:
                        case FS_4:
                            if(inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                                madi1IN = madi1InputSoloConnector;
                                madi2IN = madi2InputNotConnector;
                            } else {
                                madi1IN = madi1InputNotConnector;
                                madi2IN = madi2InputSoloConnector;
                            }
                            madi1OUT = madi1OutputSplitConnector;
                            madi2OUT = madi2OutputSplitConnector;
                            break;
                    }
                    break;

                case FS_2:
                    switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                        case FS_1:
                            // With input FS_2 the selected input does not matter for FS_1 or FS_2
                            // output; only FS_4 output falls back to solo/not-connected based on
                            // the selection.
                            madi1IN = madi1InputSplitConnector;
                            madi2IN = madi2InputSplitConnector;
                            madi1OUT = madi1OutputNormalConnector;
                            madi2OUT = madi2OutputNormalConnector;
                            break;
                        case FS_2:
                            madi1IN = madi1InputSplitConnector;
                            madi2IN = madi2InputSplitConnector;
                            madi1OUT = madi1OutputSplitConnector;
                            madi2OUT = madi2OutputSplitConnector;
                            break;
                        case FS_4:
                            if(inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                                madi1IN = madi1InputSoloConnector;
                                madi2IN = madi2InputNotConnector;
                            } else {
                                madi1IN = madi1InputNotConnector;
                                madi2IN = madi2InputSoloConnector;
                            }
                            madi1OUT = madi1OutputSplitConnector;
                            madi2OUT = madi2OutputSplitConnector;
                            break;
                    }
                    break;

                case FS_4:
                    switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                        case FS_1:
                        case FS_2:
                            // With input FS_4 both inputs are always split. The outputs are split
                            // only when the output rate is also FS_4.
                            madi1IN = madi1InputSplitConnector;
                            madi2IN = madi2InputSplitConnector;
                            madi1OUT = madi1OutputNormalConnector;
                            madi2OUT = madi2OutputNormalConnector;
                            break;
                        case FS_4:
                            madi1IN = madi1InputSplitConnector;
                            madi2IN = madi2InputSplitConnector;
                            madi1OUT = madi1OutputSplitConnector;
                            madi2OUT = madi2OutputSplitConnector;
                            break;
                    }
                    break;
            }
        }

        // An input without lock is always drawn as not connected
        if (madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
            madi1IN = madi1InputNotConnector;
        }

        if(madi2InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
            madi2IN = madi2InputNotConnector;
        }

        setConnector(madiIN1LevelsPane, madi1IN);
        setConnector(madiIN2LevelsPane, madi2IN);
        setConnector(madiOUT1LevelsPane, madi1OUT);
        setConnector(madiOUT2LevelsPane, madi2OUT);

    }


    /**
     * Assumes the pane already holds at least one child from the FXML, since child 0 is read
     * first. The swap is skipped when the same node is already in place, so repeated updates do
     * not disturb the scene graph.
     */
    private void setConnector(StackPane pane, Connector connector) {
        if(!pane.getChildren().get(0).equals(connector)) {
            pane.getChildren().set(0, connector);
        }
    }

    @Override
    public void delete() {
        // The superclass cleanup runs first. Then the scaled layout is detached and any open level
        // meter connection is closed.
        super.delete();
        getChildren().removeAll(box);
        if (levelMeterClient != null) {
            levelMeterClient.disconnect();
        }
    }

    /**
     * Any existing client is dropped before a new one is made, so repeated calls do not leave an
     * old connection open.
     */
    public void connectLevelMeterClient() {
        disconnectLevelMeterClient();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        if (virtualDeviceFX == null) return;

        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // An identifier of -1 means no physical device is linked, so no client is created.
        if (deviceIdentifier != -1) {
            DeviceFX deviceFX = DeviceFX.find(deviceIdentifier);
            try {
                levelMeterClient = new MADISRCLevelMeterClient(deviceFX);
            } catch (Exception e) {
                // A failure to build the client is logged as a warning rather than thrown, so the
                // rack stays usable without level meters.
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        }
    }

}
