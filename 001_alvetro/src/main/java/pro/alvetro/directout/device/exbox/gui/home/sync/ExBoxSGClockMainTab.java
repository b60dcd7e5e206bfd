/*
 * Builds the clock-source tab shown for an ExBox synced to a SoundGrid network. The constructor
 * loads an FXML layout with this object as both root and controller, so the `@FXML` fields are
 * injected and `initialize()` then fills the grids with device-bound controls. The controls sit in
 * rows 1 to 6, one row per clock source: a label button in column 0, a sync LED in column 1 and a
 * source selector in column 2. A listener on the `enableSyncToSG` status property dims the non-SG
 * selectors and shows the SoundGrid hint text and image while that flag is true.
 */
package pro.alvetro.directout.device.exbox.gui.home.sync;

import java.io.IOException;
import java.util.Objects;

import javafx.beans.WeakInvalidationListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.BNCClockButton;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.SGSampleRateButton;
import pro.alvetro.directout.device.exbox.gui.guicontrol.combobox.SGSampleRateComboBox;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SGBNCSyncLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SGBNCWCKSourceSelector;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SGClockSourceSelector;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SGInternalSyncLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SGSyncLed;
import pro.alvetro.directout.device.exbox.util.ExBoxBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxSGClockMainTab extends TabStackPane {

    @FXML
    private GridPane container;

    @FXML
    private GridPane factorContainer;
    @FXML
    private Label clockSourceLabel;
    
    /**
     * Supplies the `VirtualDeviceFX` that `initialize()` reads. It is set before the FXML load
     * because loading runs `initialize()`.
     */
    private final DeviceHome home;
    private SGSampleRateComboBox sampleRateComboBox;
    /**
     * Every selector except the read-only PTP one. The sync listener fades exactly these, so the
     * SG row keeps full opacity.
     */
    private DefaultOnOffLed[] othersClockSelectors;
    /**
     * Keeps a strong reference to the listener for as long as the tab lives. The property only
     * holds it through a `WeakInvalidationListener`, so without this field it could be
     * garbage-collected and stop reacting.
     */
    private InvalidationSetter syncToSGListener;

    @FXML
    protected ImageView sgClockImage;
    /**
     * Loaded once for all instances when the class initializes. `requireNonNull` makes a missing
     * image resource fail at that point with a `NullPointerException`, not later with a blank
     * view.
     */
    protected final static Image SG_CLOCK_MASTER = new Image(Objects.requireNonNull(ExBoxSGClockMainTab.class.getClassLoader().getResourceAsStream("images/clock_source_sg.png")));

    public ExBoxSGClockMainTab(DeviceHome home) {
        this.home = home;
        // The loader is given both the controller and the root, so the FXML root element describes
        // this pane itself rather than a new child node.
        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/SGClockMainTab.fxml"));
        fxmlLoader.setResources(ExBoxBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            // Injects the `@FXML` fields and calls `initialize()` before returning. Any field that
            // `initialize()` touches must therefore already be assigned above this line.
            fxmlLoader.load();
        } catch (IOException exception) {
            // An unreadable layout is rethrown unchecked, so constructing the tab fails outright
            // and never yields a half-built pane.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    public void initialize() {
        final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        // Column 0 is filled through `GridPaneUtilities.replaceNode`, while columns 1 and 2 below
        // are appended with `add`. Each row index from 1 to 6 must match across the three columns
        // to keep a source's button, LED and selector aligned.
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "SG", 140, 25), 0, 1);
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "SFP", 140, 25), 0, 2);
        GridPaneUtilities.replaceNode(container, new BNCClockButton(virtualDeviceFX), 0, 3);
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "SC", 140, 25), 0, 4);
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "INT 44.1", 140, 25), 0, 5);
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "INT 48", 140, 25), 0, 6);
        
        container.add(new SGSyncLed(virtualDeviceFX, 11, "networkSync"), 1, 1);
        container.add(new SGSyncLed(virtualDeviceFX, 11, "SFPLockSync", ClockSource.SFP), 1, 2);
        container.add(new SGBNCSyncLed(virtualDeviceFX, 11), 1, 3);
        container.add(new SGSyncLed(virtualDeviceFX, 11,"SCLockSync", ClockSource.SC), 1, 4);
        container.add(new SGInternalSyncLed(virtualDeviceFX, 11,ClockSource.INT_44_1_KHZ), 1, 5);
        container.add(new SGInternalSyncLed(virtualDeviceFX, 11,ClockSource.INT_48_KHZ), 1, 6);

        // The SG row selector is bound to `ClockSource.PTP` and made read-only, so it shows the
        // state but the user cannot pick it here.
        SGClockSourceSelector sgSelector = new SGClockSourceSelector(virtualDeviceFX, ClockSource.PTP);
        sgSelector.setReadOnly(true);
        container.add(sgSelector, 2, 1);

        SGClockSourceSelector sfpSelector = new SGClockSourceSelector(virtualDeviceFX, ClockSource.SFP);
        container.add(sfpSelector, 2, 2);

        SGBNCWCKSourceSelector bncSelector = new SGBNCWCKSourceSelector(virtualDeviceFX);
        container.add(bncSelector, 2, 3);

        SGClockSourceSelector scSelector = new SGClockSourceSelector(virtualDeviceFX, ClockSource.SC);
        container.add(scSelector, 2, 4);

        SGClockSourceSelector int441Selector = new SGClockSourceSelector(virtualDeviceFX, ClockSource.INT_44_1_KHZ);
        container.add(int441Selector, 2, 5);

        SGClockSourceSelector int48Selector = new SGClockSourceSelector(virtualDeviceFX, ClockSource.INT_48_KHZ);
        container.add(int48Selector, 2, 6);
        
        // Only `clockSource` and `bncAsWck` are handed to the snapshot wrapper, together with the
        // SFP and INT 48 selector nodes.
        PropertyFX[] snapshottableProperties = {
                virtualDeviceFX.getProperty("clockSource"),
                virtualDeviceFX.getProperty("bncAsWck")};
        
        SnapshotComponentWrapper.wrap(virtualDeviceFX, snapshottableProperties, this, new Node[]{
                sfpSelector, int48Selector
        });

        othersClockSelectors = new DefaultOnOffLed[] {sfpSelector, bncSelector, scSelector, int441Selector, int48Selector};

        sampleRateComboBox = new SGSampleRateComboBox(virtualDeviceFX);
        // The sample-rate combo box goes in column 0 and its button in column 1, both on row 1 of
        // `factorContainer`.
        GridPaneUtilities.replaceNode(factorContainer, sampleRateComboBox, 0, 1);
        GridPaneUtilities.replaceNode(factorContainer, new SGSampleRateButton(virtualDeviceFX), 1, 1);

        clockSourceLabel.setText("Clock Master options are available when Digital is selected as clock source on the SoundGrid\n" +
                "control panel");
        sgClockImage.setImage(SG_CLOCK_MASTER);
        // Fixed fit size of 256 by 244 for the SoundGrid clock image.
        sgClockImage.setFitWidth(256);
        sgClockImage.setFitHeight(244);

        PropertyFX enableSyncToSG = virtualDeviceFX.getStatusProperty("enableSyncToSG");
        // When `enableSyncToSG` is true, the other selectors drop to 0.2 opacity and the hint
        // label and image appear. When it is false, all of this is reverted. The value is cast
        // straight to `Boolean` and unboxed in the `if`, so the property is expected to hold a
        // non-null `Boolean`.
        syncToSGListener = new InvalidationSetter(observable -> {
            final Boolean sgEnabled = (Boolean) enableSyncToSG.getValue();
            if (sgEnabled) {
                for (DefaultOnOffLed clockSelector : othersClockSelectors) {
                    clockSelector.setOpacity(0.2);
                }
                clockSourceLabel.setVisible(true);
                sgClockImage.setVisible(true);
                // Toggling `managed` together with `visible` makes the hidden image give up its
                // layout space, rather than leaving an empty gap.
                sgClockImage.setManaged(true);
            } else {
                for (DefaultOnOffLed clockSelector : othersClockSelectors) {
                    clockSelector.setOpacity(1);
                }
                clockSourceLabel.setVisible(false);
                sgClockImage.setVisible(false);
                sgClockImage.setManaged(false);
            }
        });
        enableSyncToSG.valueProperty().addListener(new WeakInvalidationListener(syncToSGListener));
    }
}
