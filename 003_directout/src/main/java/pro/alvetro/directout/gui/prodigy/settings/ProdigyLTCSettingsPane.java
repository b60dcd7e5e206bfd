/*
 * LTC settings tab loaded from an FXML layout. Its initialize places the on/off, valid, drop-frame
 * and format controls, the source selector and the timecode text into the grid. The Show LTC
 * button opens an LTCBuildingElement window and is disabled while the enableLTC GUI property is
 * false. The source selector comes from an overridable factory, and once built it is wrapped with
 * the ltcSource property for snapshots.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.io.IOException;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.timecode.LTCText;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultDropDownInputChannelSelector;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.gui.prodigy.settings.ltc.LTCDropFrameLed;
import pro.alvetro.directout.gui.prodigy.settings.ltc.LTCFormatBtn;
import pro.alvetro.directout.gui.prodigy.settings.ltc.LTCOnOffLed;
import pro.alvetro.directout.gui.prodigy.settings.ltc.LTCSourceSelector;
import pro.alvetro.directout.gui.prodigy.settings.ltc.LTCValidLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.LTCBuildingElement;

public class ProdigyLTCSettingsPane extends TabStackPane {

    @FXML
    private GridPane grid;
    @FXML
    private Button showLtcButton;

    private final DeviceHome home;

    /**
     * Set during initialize and read by initSnapshots, so it exists only after load() has run.
     */
    private DefaultDropDownInputChannelSelector ltcSourceSelector;

    public ProdigyLTCSettingsPane(DeviceHome home){
        this.home = home;

        // This pane is both the root and the controller, so load() injects the @FXML fields and
        // calls initialize. initialize reads home, which is why home is assigned first.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/LTCSettings.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout aborts construction with an unchecked exception.
            throw new RuntimeException(exception);
        }

        // Must come after load(), because ltcSourceSelector only exists once initialize has run.
        initSnapshots();
    }

    @FXML
    private void initialize(){
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        ltcSourceSelector = getSourceSelector(virtualDeviceFX);

        GridPaneUtilities.replaceNode(grid, new StackPane(new LTCOnOffLed(virtualDeviceFX)), 0, 0, 2, 1);
        GridPaneUtilities.replaceNode(grid, ltcSourceSelector, 1, 2);
        GridPaneUtilities.replaceNode(grid, new LTCValidLed(virtualDeviceFX), 1, 3);
        GridPaneUtilities.replaceNode(grid, new LTCDropFrameLed(virtualDeviceFX), 1, 4);
        GridPaneUtilities.replaceNode(grid, new LTCFormatBtn(virtualDeviceFX), 1, 5);
        GridPaneUtilities.replaceNode(grid, new StackPane(new LTCText(virtualDeviceFX)), 0, 7, 2, 1);

        // Compares the value with Boolean false, so any other value, including null, leaves the
        // button enabled.
        showLtcButton.disableProperty().bind(Bindings.equal(virtualDeviceFX.getGuiProperty("enableLTC").valueProperty(), false));
    }

    /**
     * Override hook for a different source selector. It runs during load() inside this
     * constructor, before a subclass's own fields are initialized.
     */
    protected DefaultDropDownInputChannelSelector getSourceSelector(VirtualDeviceFX virtualDeviceFX){
        return new LTCSourceSelector(virtualDeviceFX);
    }

    @FXML
    private void openLTCPane(){
        // Each call opens a new LTCBuildingElement for the current device, owned by this pane's
        // window.
        LayoutManager.openWindow(new LTCBuildingElement(home.getVirtualDeviceFX()), getScene().getWindow());
    }

    private void initSnapshots(){
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        PropertyFX ltc = virtualDeviceFX.getProperty("ltcSource");
        // Ties the ltcSource property to this pane and to the selector built in initialize.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, ltc, this, ltcSourceSelector);
    }
}
