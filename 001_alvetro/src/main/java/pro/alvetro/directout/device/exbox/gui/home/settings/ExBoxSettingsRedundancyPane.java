/*
 * Shows and edits the device's redundancy mode, which is the integer "blds" property of the
 * virtual device. The UI is an on/off LED and two rows of toggles: the main network width and the
 * backup source. The constructor loads the FXML layout with this object as controller and root,
 * which runs initialize to build the extra controls. setBindings then attaches click handlers and
 * listeners. Clicks write a Blds code into the property, and changes to the property or the sample
 * rate call updateStatus, which relabels, reselects and enables the toggles to match the stored
 * code.
 */
package pro.alvetro.directout.device.exbox.gui.home.settings;

import java.io.IOException;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.PersistentToggleGroup;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.exbox.controller.http.enums.Blds;
import pro.alvetro.directout.device.exbox.controller.http.enums.Sr;
import pro.alvetro.directout.device.exbox.gui.guicontrol.SampleRateAdapter;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.EARSAutoBtn;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.EARSForceBackupBtn;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.EARSForceMainBtn;
import pro.alvetro.directout.device.exbox.util.ExBoxBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxSettingsRedundancyPane extends RefsTabStackPane {

    @FXML
    private GridPane container;

    @FXML
    private Button mainBtn;

    @FXML
    private Button backupBtn;

    @FXML
    private ToggleButton mainNetwork64;

    @FXML
    private ToggleButton mainNetwork32;

    @FXML
    private ToggleButton backMadiSC;

    @FXML
    private ToggleButton backMadiBNC;

    @FXML
    private ToggleButton backMadiSFP;

    @FXML
    private ToggleButton backNetwork;

    @FXML
    private GridPane earsMode;

    /**
     * Built in initialize rather than the layout. Clicking it switches between OFF and a mode
     * picked from the current toggle selections, and its selected state shows whether the mode is
     * not OFF.
     */
    private OnOffLed onOffLed;

    /**
     * Source of the virtual device whose properties every handler reads and writes.
     */
    private final DeviceHome home;

    private EARSAutoBtn earsAutoBtn;

    private EARSForceMainBtn earsForceMainBtn;

    private EARSForceBackupBtn earsForceBackupBtn;

    /**
     * Assigned in setBindings and read by updateStatus, so updateStatus cannot run before
     * setBindings has created it.
     */
    private SampleRateAdapter sampleRateAdapter;

    public ExBoxSettingsRedundancyPane(DeviceHome home) {
        this.home = home;

        var fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/SettingsRedundancyPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setResources(ExBoxBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);

        try {
            // Loading calls initialize on this controller, so the LED and the EARS buttons exist
            // before setBindings below attaches handlers to them.
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

        setBindings();
    }

    @FXML
    public void initialize() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        MultiBundle bundle = ExBoxBundle.getAllBundlesAbove();

        ReadOnlyButton ears = new ReadOnlyButton(virtualDeviceFX, bundle.getString("ears"), 210, 50);
        ears.setWrapText(true);
        ears.setTextAlignment(TextAlignment.CENTER);
        GridPaneUtilities.replaceNode(container, ears, 0, 0, 2, 3);

        mainBtn.setStyle("-fx-background-color:  none");
        backupBtn.setStyle("-fx-background-color:  none");

        mainBtn.setFont(FontManager.getFont("Arial Bold", 14));
        backupBtn.setFont(FontManager.getFont("Arial Bold", 14));

        onOffLed = new OnOffLed(40d);
        onOffLed.setShowText(true);

        earsAutoBtn = new EARSAutoBtn(virtualDeviceFX);
        earsMode.add(earsAutoBtn, 0, 0);

        earsForceMainBtn = new EARSForceMainBtn(virtualDeviceFX);
        earsMode.add(earsForceMainBtn, 1, 0);

        earsForceBackupBtn = new EARSForceBackupBtn(virtualDeviceFX);
        earsMode.add(earsForceBackupBtn, 2, 0);

        // The LED has to be in the grid before initSnapshots runs, because that method passes
        // onOffLed.getParent(), which is null until the node is added.
        container.add(onOffLed, 2, 1);

        PersistentToggleGroup mainToggleGroup = new PersistentToggleGroup();
        mainNetwork64.setToggleGroup(mainToggleGroup);
        mainNetwork32.setToggleGroup(mainToggleGroup);

        PersistentToggleGroup backupToggleGroup = new PersistentToggleGroup();
        backMadiSC.setToggleGroup(backupToggleGroup);
        backMadiBNC.setToggleGroup(backupToggleGroup);
        backMadiSFP.setToggleGroup(backupToggleGroup);
        backNetwork.setToggleGroup(backupToggleGroup);

        // These are the starting selections. With these defaults, clicking the LED while the mode
        // is OFF writes NET_SFP.
        mainNetwork64.setSelected(true);
        backMadiSFP.setSelected(true);

        initSnapshots();
    }

    private void initSnapshots() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        PropertyFX bldsProperty = virtualDeviceFX.getProperty("blds");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, bldsProperty, onOffLed.getParent(),
                onOffLed);
        PropertyFX forcechange = virtualDeviceFX.getProperty("forcechange");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, forcechange, earsAutoBtn.getParent(), earsAutoBtn,
                earsForceMainBtn, earsForceBackupBtn);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, bldsProperty, mainNetwork64.getParent(), mainNetwork32,
                mainNetwork64, backMadiSC);
    }

    private void setBindings() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        sampleRateAdapter = new SampleRateAdapter(virtualDeviceFX);
        PropertyFX sampleRateProperty = sampleRateAdapter.getSampleRatePropertyFX();

        PropertyFX bldsProperty = virtualDeviceFX.getProperty("blds");

        // Turns the mode on from the current selections or turns it off. Example: the mode is OFF
        // and mainNetwork32 is selected, so NET_NET is written. The mode is OFF and mainNetwork64
        // plus backMadiBNC are selected, so NET_BNC is written.
        onOffLed.setOnMouseClicked(event -> {
            Blds oldBLDS = Blds.getFromCode((Integer) bldsProperty.getValue());
            if (oldBLDS.equals(Blds.OFF)) {
                if (mainNetwork32.isSelected()) {
                    bldsProperty.setValue(Blds.NET_NET.getCode());
                } else {
                    // The backup toggles share one group, so at most one of these three writes
                    // happens.
                    if (backMadiSC.isSelected()) {
                        bldsProperty.setValue(Blds.NET_SC.getCode());
                    }
                    if (backMadiBNC.isSelected()) {
                        bldsProperty.setValue(Blds.NET_BNC.getCode());
                    }
                    if (backMadiSFP.isSelected()) {
                        bldsProperty.setValue(Blds.NET_SFP.getCode());
                    }
                }
            } else {
                bldsProperty.setValue(Blds.OFF.getCode());
            }
        });
        // Going from NET_NET back to the 64-channel main falls back to the SFP backup. From any
        // MADI mode, this click changes nothing.
        mainNetwork64.setOnMouseClicked(event -> {
            Blds oldBLDS = Blds.getFromCode((Integer) bldsProperty.getValue());
            if (oldBLDS.equals(Blds.NET_NET)) {
                bldsProperty.setValue(Blds.NET_SFP.getCode());
            }
        });
        mainNetwork32.setOnMouseClicked(event -> {
            Blds oldBLDS = Blds.getFromCode((Integer) bldsProperty.getValue());
            if (!oldBLDS.equals(Blds.NET_NET)) {
                bldsProperty.setValue(Blds.NET_NET.getCode());
            }
        });
        // Each backup-port handler writes only when the mode differs. These handlers cannot fire
        // while the mode is OFF, because updateStatus disables the toggles then.
        backMadiSC.setOnMouseClicked(event -> {
            Blds oldBLDS = Blds.getFromCode((Integer) bldsProperty.getValue());
            if (!oldBLDS.equals(Blds.NET_SC)) {
                bldsProperty.setValue(Blds.NET_SC.getCode());
            }
        });
        backMadiBNC.setOnMouseClicked(event -> {
            Blds oldBLDS = Blds.getFromCode((Integer) bldsProperty.getValue());
            if (!oldBLDS.equals(Blds.NET_BNC)) {
                bldsProperty.setValue(Blds.NET_BNC.getCode());
            }
        });

        PropertyFX bncAsWck = virtualDeviceFX.getProperty("bncAsWck");
        // Disables the BNC backup toggle while bncAsWck is true.
        InvalidationListener bncAsWckListener = observable -> backMadiBNC.setDisable(bncAsWck.getValue().equals(true));
        // WeakInvalidationListener holds the lambda only weakly. Storing a strong reference keeps
        // it reachable while this pane exists; without it the listener could be garbage collected
        // and stop firing.
        storeStrongReference(bncAsWckListener);
        bncAsWck.valueProperty().addListener(new WeakInvalidationListener(bncAsWckListener));

        backMadiSFP.setOnMouseClicked(event -> {
            Blds oldBLDS = Blds.getFromCode((Integer) bldsProperty.getValue());
            if (!oldBLDS.equals(Blds.NET_SFP)) {
                bldsProperty.setValue(Blds.NET_SFP.getCode());
            }
        });


        // One listener serves both properties: the labels depend on the sample rate, and the
        // selection and enabled state depend on blds.
        InvalidationListener statusListener = observable -> updateStatus();
        storeStrongReference(statusListener);

        sampleRateProperty.valueProperty().addListener(new WeakInvalidationListener(statusListener));

        bldsProperty.valueProperty().addListener(new WeakInvalidationListener(statusListener));

        // Applies the current device state once, because the listeners react only to later
        // invalidations.
        updateStatus();
    }

    private void updateStatus() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        Sr sr = sampleRateAdapter.getSampleRate();

        // Channel ranges halve with each rate step. FS_1 gives the main 64 channels; FS_2 gives
        // Net 1-32, Net 1-16 and backup Net 17-32. Any other Sr value leaves the text as it was.
        switch (sr) {
            case FS_1 -> {
                mainNetwork64.setText("Net 1-64");
                mainNetwork32.setText("Net 1-32");
                backNetwork.setText("Net 33-64");
            }
            case FS_2 -> {
                mainNetwork64.setText("Net 1-32");
                mainNetwork32.setText("Net 1-16");
                backNetwork.setText("Net 17-32");
            }
            case FS_4 -> {
                mainNetwork64.setText("Net 1-16");
                mainNetwork32.setText("Net 1-8");
                backNetwork.setText("Net 9-16");
            }
        }

        PropertyFX bldsProperty = virtualDeviceFX.getProperty("blds");
        Blds blds = Blds.getFromCode((Integer) bldsProperty.getValue());

        // Selecting a toggle here deselects the others in its group. This realigns the view with
        // whatever mode the property holds, including changes that did not come from these clicks.
        switch (blds) {
            case OFF -> disableButtons(true);
            case NET_SC -> {
                // disableButtons(false) must come first because it re-enables all six toggles. In
                // the opposite order, it would undo the disable that follows.
                disableButtons(false);
                backNetwork.setDisable(true);
                mainNetwork64.setSelected(true);
                backMadiSC.setSelected(true);
            }
            case NET_BNC -> {
                disableButtons(false);
                backNetwork.setDisable(true);
                mainNetwork64.setSelected(true);
                backMadiBNC.setSelected(true);
            }
            case NET_SFP -> {
                disableButtons(false);
                backNetwork.setDisable(true);
                mainNetwork64.setSelected(true);
                backMadiSFP.setSelected(true);
            }
            // The network-to-network mode uses the 32-channel main and the network backup, so the
            // three MADI ports are locked out.
            case NET_NET -> {
                disableButtons(false);
                backMadiSC.setDisable(true);
                backMadiBNC.setDisable(true);
                backMadiSFP.setDisable(true);
                mainNetwork32.setSelected(true);
                backNetwork.setSelected(true);
            }
        }
    }

    /**
     * Gives all six toggles the same disabled state and lights the LED exactly when they are
     * enabled.
     */
    private void disableButtons(boolean disable) {
        mainNetwork64.setDisable(disable);
        mainNetwork32.setDisable(disable);
        backMadiSC.setDisable(disable);
        backMadiBNC.setDisable(disable);
        backMadiSFP.setDisable(disable);
        backNetwork.setDisable(disable);

        onOffLed.setSelected(!disable);
    }
}
