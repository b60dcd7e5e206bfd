/*
 * Fills the Ace protocol license grid with one row per protocol: Automator, Ember, OSC, SNMP, Home
 * and NMOS. Each row gets a status LED in column 1, an active button in column 2 and a running LED
 * in column 3, all built from the same virtual device. It then binds the Automator and OSC labels
 * to that device's values, so each label shows only while its protocol's "_running" value is true
 * and reads the device "ip" status with a port. Every protocol's disable overlay starts hidden but
 * is layered in front, and the protocol buttons are kept out of keyboard focus traversal.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

import java.util.List;
import java.util.Map;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.StackPane;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyProtocolsLicensePane;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorPanel;
import pro.alvetro.directout.gui.prodigy.settings.licenses.AutomatorLicenseActiveButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.AutomatorLicenseRunningLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.AutomatorLicenseStatusLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.EmberLicenseActiveButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.EmberLicenseRunningLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.EmberLicenseStatusLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.HomeLicenseActiveButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.HomeLicenseRunningLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.HomeLicenseStatusLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.NmosClientPane;
import pro.alvetro.directout.gui.prodigy.settings.licenses.NmosLicenseActiveButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.NmosLicenseRunningLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.NmosLicenseStatusLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.OscLicenseActiveButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.OscLicenseRunningLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.OscLicenseStatusLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.SNMPLicenseActiveButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.SNMPLicenseRunningLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.SNMPLicenseStatusLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Specialises the Prodigy license pane for the Ace device by supplying its own layout and its own
 * NMOS client pane; the grid, the labels and the SNMP and Home overlays and buttons it uses are
 * inherited from the parent class.
 */
public class AceProtocolsLicensePane extends ProdigyProtocolsLicensePane {

    /**
     * Overlays laid over the protocol rows; initialize hides them and sets their picking so that,
     * once shown, they catch clicks on their drawn area.
     */
    @FXML
    private StackPane automatorDisablePane;
    @FXML
    private StackPane emberDisablePane;
    @FXML
    private StackPane oscDisablePane;
    @FXML
    private StackPane nmosDisablePane;

    @FXML
    private Button oscBtn;

    @FXML
    private Button oscInterfacesBtn;

    public AceProtocolsLicensePane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "layouts/ace/AceProtocolsLicenses.fxml");
    }

    @FXML
    @Override
    protected void initialize() {

        // replaceNode takes the column, then the row: column 1 holds status LEDs, and rows 1 to 6
        // are Automator, Ember, OSC, SNMP, Home and NMOS.
        GridPaneUtilities.replaceNode(grid, new AutomatorLicenseStatusLed(virtualDeviceFX), 1, 1);

        GridPaneUtilities.replaceNode(grid, new EmberLicenseStatusLed(virtualDeviceFX), 1, 2);

        GridPaneUtilities.replaceNode(grid, new OscLicenseStatusLed(virtualDeviceFX), 1, 3);

        GridPaneUtilities.replaceNode(grid, new SNMPLicenseStatusLed(virtualDeviceFX), 1, 4);

        GridPaneUtilities.replaceNode(grid, new HomeLicenseStatusLed(virtualDeviceFX), 1, 5);
        GridPaneUtilities.replaceNode(grid, new NmosLicenseStatusLed(virtualDeviceFX), 1, 6);

        GridPaneUtilities.replaceNode(grid, new AutomatorLicenseActiveButton(virtualDeviceFX), 2, 1);

        GridPaneUtilities.replaceNode(grid, new EmberLicenseActiveButton(virtualDeviceFX), 2, 2);

        // From OSC down, the active buttons also receive this pane; the Automator and Ember
        // buttons receive only the device.
        GridPaneUtilities.replaceNode(grid, new OscLicenseActiveButton(virtualDeviceFX, this), 2, 3);

        GridPaneUtilities.replaceNode(grid, new SNMPLicenseActiveButton(virtualDeviceFX, this), 2, 4);
        GridPaneUtilities.replaceNode(grid, new HomeLicenseActiveButton(virtualDeviceFX, this), 2, 5);
        GridPaneUtilities.replaceNode(grid, new NmosLicenseActiveButton(virtualDeviceFX, this), 2, 6);

        // Column 3 holds running LEDs in the same row order.
        GridPaneUtilities.replaceNode(grid, new AutomatorLicenseRunningLed(virtualDeviceFX), 3, 1);

        GridPaneUtilities.replaceNode(grid, new EmberLicenseRunningLed(virtualDeviceFX), 3, 2);

        GridPaneUtilities.replaceNode(grid, new OscLicenseRunningLed(virtualDeviceFX), 3, 3);

        GridPaneUtilities.replaceNode(grid, new SNMPLicenseRunningLed(virtualDeviceFX), 3, 4);
        GridPaneUtilities.replaceNode(grid, new HomeLicenseRunningLed(virtualDeviceFX), 3, 5);
        GridPaneUtilities.replaceNode(grid, new NmosLicenseRunningLed(virtualDeviceFX), 3, 6);

        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        virtualDeviceFX.getStatusProperty("systemBuild");

        // Only the first map of the Automator license list is read.
        final Map<String, ValueFX> automatorValueFXMap = valuesMap.get("license_automator").get(0);
        final ValueFX runningValueFX = automatorValueFXMap.get("_running");
        ReadOnlyBooleanWrapper running = new ReadOnlyBooleanWrapper(false);
        // The binding re-reads the value whenever its value property changes, so the label is
        // visible only while "_running" is true.
        running.bind(Bindings.createBooleanBinding(() -> runningValueFX.getValue(Boolean.class), runningValueFX.valueProperty()));
        automatorLabel.visibleProperty().bind(running);
        final PropertyFX ipProperty = virtualDeviceFX.getStatusProperty("ip");
        ReadOnlyStringWrapper address = new ReadOnlyStringWrapper("");
        // The label text follows the ip status: for an ip of "host" it reads "OSC @", a line
        // break, then "host : 5015".
        address.bind(Bindings.createStringBinding(() -> "OSC @\n" + ipProperty.getValue(String.class) + " : 5015", ipProperty.valueProperty()));
        automatorLabel.textProperty().bind(address);
        // Hidden for now. When shown, view order -1000 draws it above its siblings, turning mouse
        // transparency off lets it take clicks, and turning pick-on-bounds off limits those clicks
        // to its drawn parts rather than its whole rectangle.
        automatorDisablePane.setVisible(false);
        automatorDisablePane.setMouseTransparent(false);
        automatorDisablePane.setPickOnBounds(false);
        automatorDisablePane.setViewOrder(-1000);

        // The Ember, OSC, SNMP, Home and NMOS overlays get the same four settings as the Automator
        // overlay; their order within each group does not change the result.
        emberDisablePane.setMouseTransparent(false);
        emberDisablePane.setPickOnBounds(false);
        emberDisablePane.setViewOrder(-1000);
        emberDisablePane.setVisible(false);

        // This uses the same running and address binding as Automator, but for the OSC license and
        // port 5000.
        final Map<String, ValueFX> oscValueFXMap = valuesMap.get("license_osc").get(0);
        final ValueFX oscRunningValueFX = oscValueFXMap.get("_running");
        ReadOnlyBooleanWrapper oscRunning = new ReadOnlyBooleanWrapper(false);
        oscRunning.bind(Bindings.createBooleanBinding(() -> oscRunningValueFX.getValue(Boolean.class), oscRunningValueFX.valueProperty()));
        OSCLabel.visibleProperty().bind(oscRunning);
        final PropertyFX oscIpProperty = virtualDeviceFX.getStatusProperty("ip");
        ReadOnlyStringWrapper oscAddress = new ReadOnlyStringWrapper("");
        oscAddress.bind(Bindings.createStringBinding(() -> "OSC @\n" + oscIpProperty.getValue(String.class) + " : 5000",
            oscIpProperty.valueProperty()));
        OSCLabel.textProperty().bind(oscAddress);

        oscDisablePane.setMouseTransparent(false);
        oscDisablePane.setPickOnBounds(false);
        oscDisablePane.setViewOrder(-1000);
        oscDisablePane.setVisible(false);

        // Keeps these buttons out of Tab focus traversal; the SNMP, Home and NMOS buttons below
        // get the same setting.
        oscBtn.setFocusTraversable(false);
        oscInterfacesBtn.setFocusTraversable(false);

        snmpDisablePane.setVisible(false);
        snmpDisablePane.setMouseTransparent(false);
        snmpDisablePane.setPickOnBounds(false);
        snmpDisablePane.setViewOrder(-1000);

        snmpBtn.setFocusTraversable(false);

        homeDisablePane.setMouseTransparent(false);
        homeDisablePane.setPickOnBounds(false);
        homeDisablePane.setViewOrder(-1000);
        homeDisablePane.setVisible(false);

        homeBtn.setFocusTraversable(false);

        nmosDisablePane.setMouseTransparent(false);
        nmosDisablePane.setPickOnBounds(false);
        nmosDisablePane.setViewOrder(-1000);
        nmosDisablePane.setVisible(false);

        nmosBtn.setFocusTraversable(false);
    }

    @Override
    protected AutomatorPanel buildAutomatorPanel(VirtualDeviceFX virtualDeviceFX) {
        // Returns null, so this pane supplies no Automator panel.
        return null;
    }

    @NotNull
    @Override
    protected NmosClientPane getNmosClientPane() {
        // Supplies the Ace variant of the NMOS client pane, built for this pane's device and never
        // null.
        return new AceNmosClientPane(virtualDeviceFX);
    }

    @Override
    protected String getNmosCoredVersion() {
        return null;
    }
}
