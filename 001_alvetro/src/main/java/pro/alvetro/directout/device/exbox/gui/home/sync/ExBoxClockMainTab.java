/*
 * Builds the clock-sync tab of the device home from an FXML grid. Each row covers one clock source
 * (PTP, SFP, BNC, SC, internal) and holds its name, an error LED, a source button, a frequency
 * combo and a selector. Clicking a selector writes three shared VirtualDeviceFX properties: the
 * source code into clockSource, the frequency from that row's combo into fs, and the
 * bncSourceSelected flag. The constructor depends on FXMLLoader calling initialize during load,
 * which creates the controls, before setBindings attaches the internal-clock listener. Groups of
 * controls are then registered with SnapshotComponentWrapper against the property they affect.
 */
package pro.alvetro.directout.device.exbox.gui.home.sync;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.controller.http.enums.Sr;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.BNCClockButton;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.BNCClockSourceBaseButton;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.ClockSourceBaseButton;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.NetworkClockButton;
import pro.alvetro.directout.device.exbox.gui.guicontrol.combobox.BNCFSComboBox;
import pro.alvetro.directout.device.exbox.gui.guicontrol.combobox.FSComboBox;
import pro.alvetro.directout.device.exbox.gui.guicontrol.combobox.INTClockComboBox;
import pro.alvetro.directout.device.exbox.gui.guicontrol.combobox.INTFSComboBox;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.BNCLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.INTLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.PTPLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SCLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SFPLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.selector.BncClockSourceSelector;
import pro.alvetro.directout.device.exbox.gui.guicontrol.selector.ClockSourceSelector;
import pro.alvetro.directout.device.exbox.gui.guicontrol.selector.INTClockSourceSelector;
import pro.alvetro.directout.device.exbox.util.ExBoxBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Padre di tutti i component relativi ai clock sync di EXBOX
 *
 */
public class ExBoxClockMainTab extends TabStackPane {

    /**
     * Injected by FXMLLoader from the layout before initialize runs, so every control below can be
     * placed into it by column and row.
     */
    @FXML
    private GridPane container;
    /**
     * Supplies the VirtualDeviceFX whose properties every control reads and every click handler
     * writes. It also gives the scene window used as owner of the BNC confirmation alert.
     */
    private final DeviceHome home;

    /**
     * Its selected index picks the internal clock: 0 maps to INT_44_1_KHZ and 1 to INT_48_KHZ,
     * both in the INT click handler and in the listener from setBindings.
     */
    private INTClockComboBox intClockComboBox;
    private INTClockSourceSelector intClockSourceSelector;
    private ClockSourceSelector PTPClockSourceSelector;
    private ClockSourceSelector SFPClockSourceSelector;
    private BncClockSourceSelector BNCClockSourceSelector;
    private ClockSourceSelector SCClockSourceSelector;
    private ClockSourceBaseButton ptpSourceButton;
    /**
     * Frequency combos, one per source row. Each selector handler reads its own row's combo, so
     * the fs code written always belongs to the clicked row.
     */
    private FSComboBox ptpFSCmb;
    private FSComboBox sfpfsCmb;
    private BNCFSComboBox bncfsCmb;
    private FSComboBox scfsCmb;
    private INTFSComboBox intfsCmb;
    private BNCClockButton bncClockButton;

    public ExBoxClockMainTab(DeviceHome home) {
        this.home = home;

        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ClockMainTab.fxml"));
        fxmlLoader.setResources(ExBoxBundle.getAllBundlesAbove());
        // With this object as both controller and root, the layout fills this pane itself, and its
        // @FXML field and initialize method are bound to this instance.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            // FXMLLoader calls initialize inside load, so once this returns all controls exist. An
            // IOException is rethrown unchecked and the tab is never constructed.
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        // Must stay after load: setBindings dereferences intClockComboBox, which is still null
        // until initialize has run.
        setBindings();
    }

//=================================================================================================
// Initialize
//=================================================================================================

    @FXML
    public void initialize() {
        final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        // Column 0 holds the row names. Fixed read-only labels replace the layout's nodes at rows
        // 2, 4 and 5, and rows 3 and 1 get the BNC and network buttons.
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "SFP", 140, 25), 0, 2);
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "SC", 140, 25), 0, 4);
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "INT", 140, 25), 0, 5);
        bncClockButton = new BNCClockButton(virtualDeviceFX);
        GridPaneUtilities.replaceNode(container, bncClockButton, 0, 3);
        final NetworkClockButton networkClockButton = new NetworkClockButton(virtualDeviceFX);
        GridPaneUtilities.replaceNode(container, networkClockButton, 0, 1);

        //--- Inserimento Error Led
        container.add(new PTPLed(virtualDeviceFX), 1, 1);
        container.add(new SFPLed(virtualDeviceFX), 1, 2);
        container.add(new BNCLed(virtualDeviceFX), 1, 3);
        container.add(new SCLed(virtualDeviceFX), 1, 4);
        container.add(new INTLed(virtualDeviceFX), 1, 5);

        //--- Inserimento ClockSourceButton
        intClockComboBox = new INTClockComboBox(virtualDeviceFX);

        // The PTP button is kept in a field because initSnapshots groups it with intClockComboBox.
        // The SFP and SC buttons stay anonymous, and each one is given its own lock status
        // property.
        ptpSourceButton = new ClockSourceBaseButton(virtualDeviceFX, ClockSource.PTP,
                virtualDeviceFX.getStatusProperty("networkSync"));

        container.add(ptpSourceButton, 2, 1);
        container.add(new ClockSourceBaseButton(virtualDeviceFX, ClockSource.SFP,
                virtualDeviceFX.getStatusProperty("SFPLockSync")), 2, 2);
        container.add(new BNCClockSourceBaseButton(virtualDeviceFX), 2, 3);
        container.add(new ClockSourceBaseButton(virtualDeviceFX, ClockSource.SC,
                virtualDeviceFX.getStatusProperty("SCLockSync")), 2, 4);
        container.add(intClockComboBox, 2, 5);

        //--- Inserimento Frequency Selector
        ptpFSCmb = new FSComboBox(virtualDeviceFX, ClockSource.PTP);
        sfpfsCmb = new FSComboBox(virtualDeviceFX, ClockSource.SFP);
        bncfsCmb = new BNCFSComboBox(virtualDeviceFX);
        scfsCmb = new FSComboBox(virtualDeviceFX, ClockSource.SC);
        intfsCmb = new INTFSComboBox(virtualDeviceFX);
        // Column 3 uses the same row order as every column: 1 PTP, 2 SFP, 3 BNC, 4 SC, 5 INT.
        container.add(ptpFSCmb, 3, 1);
        container.add(sfpfsCmb, 3, 2);
        container.add(bncfsCmb, 3, 3);
        container.add(scfsCmb, 3, 4);
        container.add(intfsCmb, 3, 5);

        //--- Inserimento ClockSourceSelector----

        PTPClockSourceSelector = new ClockSourceSelector(virtualDeviceFX, ClockSource.PTP);
        SFPClockSourceSelector = new ClockSourceSelector(virtualDeviceFX, ClockSource.SFP);
        BNCClockSourceSelector = new BncClockSourceSelector(virtualDeviceFX);
        SCClockSourceSelector = new ClockSourceSelector(virtualDeviceFX, ClockSource.SC);
        intClockSourceSelector = new INTClockSourceSelector(virtualDeviceFX);

        // Looked up once and captured by all five click handlers, so every selector writes the
        // same property objects.
        PropertyFX clockSource = virtualDeviceFX.getProperty("clockSource");
        PropertyFX fs = virtualDeviceFX.getProperty("fs");
        PropertyFX bncAsWck = virtualDeviceFX.getProperty("bncAsWck");
        PropertyFX bncSourceSelected = virtualDeviceFX.getProperty("bncSourceSelected");

        // Each non-BNC handler follows one order: read the row's frequency, set clockSource to
        // that source's code, set fs to the frequency's code, then clear bncSourceSelected.
        PTPClockSourceSelector.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            Sr selected = ptpFSCmb.getSelected();
            clockSource.setValue(ClockSource.PTP.getCode());
            fs.setValue(selected.getCode());
            bncSourceSelected.setValue(false);
        });

        SFPClockSourceSelector.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            Sr selected = sfpfsCmb.getSelected();
            clockSource.setValue(ClockSource.SFP.getCode());
            fs.setValue(selected.getCode());
            bncSourceSelected.setValue(false);
        });

        BNCClockSourceSelector.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            Sr selected = bncfsCmb.getSelected();
            // When bncAsWck is true, switching to WCK goes through a confirmation alert, which is
            // given a callback that sets the WCK code. If WCK is already the source, no alert is
            // shown and clockSource is left alone. When bncAsWck is false, the BNC code is set
            // directly.
            if (bncAsWck.getValue().equals(true)) {
                if (!clockSource.getValue().equals(ClockSource.WCK.getCode())) {
                    GUICommandInvoker.showAlert(home.getScene().getWindow(), "Warning", "Are you sure?",
                            "Using the BNC Input connector as Word Clock Input will disable the BNC Madi Input.",
                            () -> clockSource.setValue(ClockSource.WCK.getCode()), Alert.AlertType.CONFIRMATION);
                }
            } else {
                clockSource.setValue(ClockSource.BNC.getCode());
            }

            // These two writes run on every BNC click, whichever branch was taken and whatever the
            // alert's answer.
            fs.setValue(selected.getCode());
            bncSourceSelected.setValue(true);
        });

        SCClockSourceSelector.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            Sr selected = scfsCmb.getSelected();
            clockSource.setValue(ClockSource.SC.getCode());
            fs.setValue(selected.getCode());
            bncSourceSelected.setValue(false);
        });

        intClockSourceSelector.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            Sr selected = intfsCmb.getSelected();
            // Example: index 1 sets INT_48_KHZ. With no selection the index is -1, so neither
            // branch matches and clockSource keeps its previous code, but fs is still written.
            int index = intClockComboBox.getSelectionModel().getSelectedIndex();
            if (index == 0) {
                clockSource.setValue(ClockSource.INT_44_1_KHZ.getCode());
            } else if (index == 1) {
                clockSource.setValue(ClockSource.INT_48_KHZ.getCode());
            }
            fs.setValue(selected.getCode());
            bncSourceSelected.setValue(false);
        });

        // -- aggiungo le selezioni al container
        container.add(PTPClockSourceSelector, 4, 1);
        container.add(SFPClockSourceSelector, 4, 2);
        container.add(BNCClockSourceSelector, 4, 3);
        container.add(SCClockSourceSelector, 4, 4);
        container.add(intClockSourceSelector, 4, 5);

        //=================================================================================================
        // Snapshot dei componenti
        //=================================================================================================

        initSnapshots();
    }

    /**
     * Called at the end of initialize, after all controls were added. Each getParent() therefore
     * returns container, whereas it would be null for a node not yet placed in a pane.
     */
    private void initSnapshots() {
        final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        PropertyFX clockSourceProperty = virtualDeviceFX.getProperty("clockSource");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, clockSourceProperty, intClockComboBox.getParent(), new Node[]{intClockComboBox, ptpSourceButton});
        SnapshotComponentWrapper.wrap(virtualDeviceFX, clockSourceProperty, container,
                new Node[]{intClockSourceSelector, SCClockSourceSelector, SFPClockSourceSelector, BNCClockSourceSelector, PTPClockSourceSelector});
        PropertyFX freqProperty = virtualDeviceFX.getProperty("fs");
        // Only the PTP and INT frequency combos are grouped under fs.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, freqProperty, ptpFSCmb.getParent(), new Node[]{ptpFSCmb, intfsCmb});
        PropertyFX bncAsWckProperty = virtualDeviceFX.getProperty("bncAsWck");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, bncAsWckProperty, bncClockButton.getParent(), new Node[]{bncClockButton});
    }

    /**
     * Runs from the constructor after load. It makes the internal-clock combo drive clockSource
     * directly, without a selector click.
     */
    private void setBindings() {
        PropertyFX clockSource = home.getVirtualDeviceFX().getProperty("clockSource");

        // cambio il clock source in seguito alla combo box del clock
        intClockComboBox.getSelectionModel().selectedIndexProperty().addListener(observable -> {
            // The combo only drives clockSource while an internal clock is already active. For
            // example, with PTP active, changing the combo leaves PTP in place, while with
            // INT_44_1_KHZ active, choosing index 1 switches it to INT_48_KHZ. The (Integer) cast
            // requires the property to hold an Integer code.
            if (ClockSource.getFromCode((Integer) clockSource.getValue()).equals(ClockSource.INT_44_1_KHZ)
                    || ClockSource.getFromCode((Integer) clockSource.getValue()).equals(ClockSource.INT_48_KHZ)) {

                int index = intClockComboBox.getSelectionModel().getSelectedIndex();
                if (index == 0) {
                    clockSource.setValue(ClockSource.INT_44_1_KHZ.getCode());
                } else if (index == 1) {
                    clockSource.setValue(ClockSource.INT_48_KHZ.getCode());
                }
            }
        });
    }
}
