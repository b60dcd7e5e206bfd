/*
 * Builds the clock and sync tab of a device home screen. The constructor loads an FXML layout with
 * this pane as both root and controller, and the loader then calls initialize, which fills the two
 * injected grids with controls. Every button and LED placed here is built around the same
 * VirtualDeviceFX taken from the DeviceHome. The sync grid gets one row per sync source, and the
 * settings grid gets clock settings at fixed cells.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.tab.sync;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.gui.controls.cmb.Andiamo3FactorCmb;
import pro.alvetro.directout.device.andiamo3.gui.controls.cmb.Andiamo3WCKFactorCmb;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.clock.Andiamo3ClockMasterLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.clock.Andiamo3FollowFactorLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.clock.Andiamo3MadiStatusLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.clock.Andiamo3NetworkStatusLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.clock.Andiamo3WCKTerminationLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.clock.Andiamo3WckStatusLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.readonly.Andiamo3ClockBaseBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.readonly.Andiamo3FactorBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.readonly.Andiamo3MadiFactorBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.readonly.Andiamo3NetworkFactorBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.readonly.Andiamo3SampleRateBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.readonly.Andiamo3WCKSampleRateBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3SyncTab extends RefsTabStackPane {

    /**
     * Width given to each sync-source name button; those buttons are 25 high.
     */
    public static final double WIDTH_CONTROLS = 112.5;
    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private GridPane syncGrid;
    @FXML
    private GridPane settingsGrid;

    /**
     * virtualDeviceFX is stored before load because FXMLLoader calls initialize during load, and
     * initialize builds every control from it; assigning it afterwards would hand those controls a
     * null. An IOException from load is logged and not rethrown, so the tab is still constructed.
     */
    public Andiamo3SyncTab(DeviceHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/Andiamo3SyncTab.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        /* FOR EACH POSSIBLE SYNC SOURCE */
        Andiamo3Data.SyncSource[] values = new Andiamo3Data.SyncSource[]{Andiamo3Data.SyncSource.MADI1,Andiamo3Data.SyncSource.MADI2,Andiamo3Data.SyncSource.NETWORK,Andiamo3Data.SyncSource.WCK1,Andiamo3Data.SyncSource.INT_48,Andiamo3Data.SyncSource.INT_44_1};
        // Sources go into grid rows 1 to 6 in this array order, e.g. WCK1 at index 3 lands in row
        // 4; the status LEDs placed after the loop depend on this order.
        for (int i = 0; i < values.length; i++) {
            Andiamo3Data.SyncSource syncSource = values[i];
            // Column 0 gets a read-only button showing the source's description, and column 2 gets
            // the master LED for the same source.
            ReadOnlyButton btn = new ReadOnlyButton(virtualDeviceFX, syncSource.getDescription(), WIDTH_CONTROLS, 25);
            GridPaneUtilities.replaceNode(syncGrid, btn, 0, i + 1);
            Andiamo3ClockMasterLed masterLed = new Andiamo3ClockMasterLed(virtualDeviceFX, syncSource);
            GridPaneUtilities.replaceNode(syncGrid, masterLed, 2, i + 1);
        }
        /* MADI/NETWORK/WCK STATUS */
        GridPaneUtilities.replaceNode(syncGrid, new Andiamo3MadiStatusLed(virtualDeviceFX, 11, 0), 1, 1);
        // Together with the LED above, column 1 holds status LEDs only in rows 1 to 4, which line
        // up with MADI1, MADI2, NETWORK and WCK1 from the loop; the two MADI LEDs differ only in
        // their last argument, 0 and 1, and the internal-clock rows 5 and 6 get no status LED.
        GridPaneUtilities.replaceNode(syncGrid, new Andiamo3MadiStatusLed(virtualDeviceFX, 11, 1), 1, 2);
        GridPaneUtilities.replaceNode(syncGrid, new Andiamo3NetworkStatusLed(virtualDeviceFX, 11), 1, 3);
        GridPaneUtilities.replaceNode(syncGrid, new Andiamo3WckStatusLed(virtualDeviceFX, 11), 1, 4);
        /* SETTINGS */
        GridPaneUtilities.replaceNode(settingsGrid, new Andiamo3ClockBaseBtn(virtualDeviceFX), 2, 1);
        // In the settings grid, column 1 holds combo boxes and LEDs and column 2 holds read-only
        // buttons; rows 2 and 5 pair a combo with the button beside it, and the clock base button
        // above sits alone in row 1.
        GridPaneUtilities.replaceNode(settingsGrid, new Andiamo3FactorCmb(virtualDeviceFX), 1, 2);
        GridPaneUtilities.replaceNode(settingsGrid, new Andiamo3FactorBtn(virtualDeviceFX), 2, 2);
        GridPaneUtilities.replaceNode(settingsGrid, new Andiamo3FollowFactorLed(virtualDeviceFX), 1, 3);
        GridPaneUtilities.replaceNode(settingsGrid, new Andiamo3SampleRateBtn(virtualDeviceFX), 2, 4);
        GridPaneUtilities.replaceNode(settingsGrid, new Andiamo3WCKFactorCmb(virtualDeviceFX), 1, 5);
        GridPaneUtilities.replaceNode(settingsGrid, new Andiamo3WCKSampleRateBtn(virtualDeviceFX), 2, 5);
        // The two MADI factor buttons differ only in the index passed, 0 and 1, and sit in rows 6
        // and 7.
        GridPaneUtilities.replaceNode(settingsGrid, new Andiamo3MadiFactorBtn(virtualDeviceFX, 0), 2, 6);
        GridPaneUtilities.replaceNode(settingsGrid, new Andiamo3MadiFactorBtn(virtualDeviceFX, 1), 2, 7);
        GridPaneUtilities.replaceNode(settingsGrid, new Andiamo3NetworkFactorBtn(virtualDeviceFX), 2, 8);
        GridPaneUtilities.replaceNode(settingsGrid,new Andiamo3WCKTerminationLed(virtualDeviceFX), 1, 11);
    }
}
