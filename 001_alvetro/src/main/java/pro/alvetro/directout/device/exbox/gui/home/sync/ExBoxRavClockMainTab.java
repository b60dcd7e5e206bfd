/*
 * Builds a variant of the clock-sync tab from a separate FXML grid. Each clock source gets a row
 * with its name and a selector in column 2, and PTP, SFP, BNC and SC also get an error LED. The
 * internal clock is split into two rows, one fixed at 44.1 kHz and one at 48 kHz. Selector clicks
 * write only clockSource and bncSourceSelected; no frequency is written here, and a single
 * SampleRateComboBox is placed separately. After snapshot registration, a gray panel saying sync
 * controls are available via browser is laid over columns 2 to 4.
 */
package pro.alvetro.directout.device.exbox.gui.home.sync;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.BNCClockButton;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.NetworkClockButton;
import pro.alvetro.directout.device.exbox.gui.guicontrol.combobox.SampleRateComboBox;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.BNCLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.PTPLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SCLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SFPLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.selector.BncClockSourceSelector;
import pro.alvetro.directout.device.exbox.gui.guicontrol.selector.ClockSourceSelector;
import pro.alvetro.directout.device.exbox.gui.guicontrol.selector.INTClockSource44100Selector;
import pro.alvetro.directout.device.exbox.gui.guicontrol.selector.INTClockSource48000Selector;
import pro.alvetro.directout.device.exbox.util.ExBoxBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

/**
 * Padre di tutti i component relativi ai clock sync di EXBOX
 *
 */
public class ExBoxRavClockMainTab extends TabStackPane {

    /**
     * Injected from the layout before initialize runs. Rows 1 to 6 of columns 0 to 4 are filled
     * below.
     */
    @FXML
    private GridPane container;
    /**
     * Supplies the VirtualDeviceFX used by every control, and the window that owns the BNC
     * confirmation alert.
     */
    private final DeviceHome home;

    /**
     * Two selectors instead of a combo-driven one: each internal rate has its own row and a fixed
     * code, so there is no index to map.
     */
    private INTClockSource44100Selector intClockSourceSelector44100;
    private INTClockSource48000Selector intClockSourceSelector48000;
    private ClockSourceSelector PTPClockSourceSelector;
    private ClockSourceSelector SFPClockSourceSelector;
    private BncClockSourceSelector BNCClockSourceSelector;
    private ClockSourceSelector SCClockSourceSelector;
    private BNCClockButton bncClockButton;

    public ExBoxRavClockMainTab(DeviceHome home) {
        this.home = home;

        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/RavClockMainTab.fxml"));
        fxmlLoader.setResources(ExBoxBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        // Same loading pattern as the other clock tab, with initialize running inside load. No
        // binding step follows, so nothing here depends on ordering after load.
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

//=================================================================================================
// Initialize
//=================================================================================================
    @FXML
    public void initialize() {
        final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "SFP", 140, 25), 0, 2);
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "SC", 140, 25), 0, 4);
        // Rows 5 and 6 name the two internal clocks by their rate, matching the two selectors
        // placed in those rows.
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "INT 44.1 kHz", 140, 25), 0, 5);
        GridPaneUtilities.replaceNode(container, new ReadOnlyButton(virtualDeviceFX, "INT 48 kHz", 140, 25), 0, 6);
        bncClockButton = new BNCClockButton(virtualDeviceFX);
        GridPaneUtilities.replaceNode(container, bncClockButton, 0, 3);
        final NetworkClockButton networkClockButton = new NetworkClockButton(virtualDeviceFX);
        GridPaneUtilities.replaceNode(container, networkClockButton, 0, 1);

        //--- Inserimento Error Led
        container.add(new PTPLed(virtualDeviceFX), 1, 1);
        container.add(new SFPLed(virtualDeviceFX), 1, 2);
        container.add(new BNCLed(virtualDeviceFX), 1, 3);
        // Only rows 1 to 4 get an error LED; the internal-clock rows 5 and 6 have none.
        container.add(new SCLed(virtualDeviceFX), 1, 4);

        //--- Inserimento Clock Source Selector ---
        PTPClockSourceSelector = new ClockSourceSelector(virtualDeviceFX, ClockSource.PTP);
        SFPClockSourceSelector = new ClockSourceSelector(virtualDeviceFX, ClockSource.SFP);
        BNCClockSourceSelector = new BncClockSourceSelector(virtualDeviceFX);
        SCClockSourceSelector = new ClockSourceSelector(virtualDeviceFX, ClockSource.SC);
        intClockSourceSelector44100 = new INTClockSource44100Selector(virtualDeviceFX);
        intClockSourceSelector48000 = new INTClockSource48000Selector(virtualDeviceFX);

        // Captured by the click handlers. No fs property is looked up because no handler writes a
        // frequency.
        PropertyFX clockSource = virtualDeviceFX.getProperty("clockSource");
        PropertyFX bncAsWck = virtualDeviceFX.getProperty("bncAsWck");
        PropertyFX bncSourceSelected = virtualDeviceFX.getProperty("bncSourceSelected");

        // The PTP, SFP, SC and both INT handlers each set a fixed source code and clear
        // bncSourceSelected.
        PTPClockSourceSelector.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            clockSource.setValue(ClockSource.PTP.getCode());
            bncSourceSelected.setValue(false);
        });

        SFPClockSourceSelector.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            clockSource.setValue(ClockSource.SFP.getCode());
            bncSourceSelected.setValue(false);
        });

        BNCClockSourceSelector.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // Same BNC rule as the other tab: with bncAsWck true, WCK is set through the
            // confirmation callback unless it is already the source. Otherwise the BNC code is set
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
            // Set on every BNC click, whichever branch was taken and whatever the alert's answer.
            bncSourceSelected.setValue(true);
        });

        SCClockSourceSelector.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            clockSource.setValue(ClockSource.SC.getCode());
            bncSourceSelected.setValue(false);
        });

        intClockSourceSelector44100.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            clockSource.setValue(ClockSource.INT_44_1_KHZ.getCode());
            bncSourceSelected.setValue(false);
        });

        intClockSourceSelector48000.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            clockSource.setValue(ClockSource.INT_48_KHZ.getCode());
            bncSourceSelected.setValue(false);
        });

        // -- aggiungo le selezioni al container
        container.add(PTPClockSourceSelector, 2, 1);
        container.add(SFPClockSourceSelector, 2, 2);
        container.add(BNCClockSourceSelector, 2, 3);
        container.add(SCClockSourceSelector, 2, 4);
        container.add(intClockSourceSelector44100, 2, 5);
        // Selectors fill column 2 in row order: 1 PTP, 2 SFP, 3 BNC, 4 SC, 5 INT 44.1 kHz, 6 INT
        // 48 kHz.
        container.add(intClockSourceSelector48000, 2, 6);

        //=================================================================================================
        // Sample Rate Combo Box
        //=================================================================================================
        SampleRateComboBox sampleRateComboBox = new SampleRateComboBox(virtualDeviceFX);
        // Placed in the BNC row at column 4, inside the area the panel below covers.
        container.add(sampleRateComboBox, 4, 3);

        //=================================================================================================
        // Snapshot dei componenti
        //=================================================================================================

        initSnapshots();

        //--- pannello grigio con avviso che copre i controlli di sync sulla destra ----
        Label theText = new Label("Sync Controls available via browser");
        // The label text is fixed here rather than taken from the resource bundle passed to the
        // loader.
        theText.setFont(FontManager.getFont(15));
        StackPane syncControlsAvailableViaBrowser = new StackPane(theText);
        syncControlsAvailableViaBrowser.setBackground(ColorManager.color2Background(ColorManager.alvetroGray));
        // Added last and spanning three columns and seven rows from column 2, row 0, the panel
        // lies over the selectors and the combo. Later children of a pane are drawn above earlier
        // ones, so moving this add before the others would put the panel beneath them.
        container.add(syncControlsAvailableViaBrowser, 2, 0, 3, 7);
    }

    /**
     * Runs after the selectors and bncClockButton were added, so each getParent() returns
     * container. All six selectors are grouped under clockSource, and the BNC button under
     * bncAsWck.
     */
    private void initSnapshots() {
        final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        PropertyFX clockSourceProperty = virtualDeviceFX.getProperty("clockSource");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, clockSourceProperty, container,
                new Node[]{intClockSourceSelector44100, intClockSourceSelector48000, SCClockSourceSelector, SFPClockSourceSelector, BNCClockSourceSelector, PTPClockSourceSelector});
        PropertyFX bncAsWckProperty = virtualDeviceFX.getProperty("bncAsWck");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, bncAsWckProperty, bncClockButton.getParent(), new Node[]{bncClockButton});
    }
}
