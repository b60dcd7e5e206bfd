/*
 * Builds the Ace protocol-licence settings pane on top of its parent, handing it the device and an
 * Ace layout resource. After FXML injection, initialize swaps placeholder nodes in the inherited
 * grid for per-protocol controls. Column 1 gets status LEDs, column 2 activation buttons and
 * column 3 running LEDs, with rows 1–6 in the order Automator, Ember, OSC, SNMP, Home, NMOS. It
 * then binds the inherited automator and OSC labels to the device's "_running" values and "ip"
 * status property, and hides each protocol's overlay pane. The overrides supply an
 * AceNmosClientPane and return null for the automator panel and the NMOS core version.
 */
package pro.alvetro.directout.device.ace.gui.home.pane.setting;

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
import pro.alvetro.directout.gui.ace.home.pane.setting.AceNmosClientPane;

public class AceProtocolsLicensePane extends ProdigyProtocolsLicensePane {

    /**
     * Overlay panes injected from the layout; initialize hides them and places them in front of
     * their siblings so they block clicks once shown.
     */
    @FXML private StackPane automatorDisablePane;
    @FXML private StackPane emberDisablePane;
    @FXML private StackPane oscDisablePane;
    @FXML private StackPane nmosDisablePane;
    @FXML private Button oscBtn;
    @FXML private Button oscInterfacesBtn;

    public AceProtocolsLicensePane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "layouts/AceProtocolsLicenses.fxml");
    }

    @FXML
    protected void initialize() {

        // Utwórz nowy kontroler LicenseStatusLed i zastąp pusty kontroler,
        // bezpośrednio umieszczony na siatce.
        GridPaneUtilities.replaceNode(grid, new AutomatorLicenseStatusLed(virtualDeviceFX), 1,1);
        // Each later column must keep this same row order, because the row is the only thing tying
        // a status LED, a button and a running LED to one protocol.
        GridPaneUtilities.replaceNode(grid, new EmberLicenseStatusLed(virtualDeviceFX), 1,2);
        GridPaneUtilities.replaceNode(grid, new OscLicenseStatusLed(virtualDeviceFX), 1,3);
        GridPaneUtilities.replaceNode(grid, new SNMPLicenseStatusLed(virtualDeviceFX), 1,4);
        GridPaneUtilities.replaceNode(grid, new HomeLicenseStatusLed(virtualDeviceFX), 1,5);
        GridPaneUtilities.replaceNode(grid, new NmosLicenseStatusLed(virtualDeviceFX), 1,6);

        // Utwórz nowy kontroler LicenseActiveButton i zastąp pusty kontroler,
        // bezpośrednio umieszczony na siatce.
        GridPaneUtilities.replaceNode(grid, new AutomatorLicenseActiveButton(virtualDeviceFX), 2,1);
        GridPaneUtilities.replaceNode(grid, new EmberLicenseActiveButton(virtualDeviceFX), 2,2);
        // Only the OSC, SNMP, Home and NMOS buttons also receive this pane; the Automator and
        // Ember buttons get just the device.
        GridPaneUtilities.replaceNode(grid, new OscLicenseActiveButton(virtualDeviceFX, this), 2,3);
        GridPaneUtilities.replaceNode(grid, new SNMPLicenseActiveButton(virtualDeviceFX, this), 2,4);
        GridPaneUtilities.replaceNode(grid, new HomeLicenseActiveButton(virtualDeviceFX, this), 2,5);
        GridPaneUtilities.replaceNode(grid, new NmosLicenseActiveButton(virtualDeviceFX, this), 2,6);

        // Utwórz nowy kontroler LicenseRunningLed i zastąp pusty kontroler,
        // bezpośrednio umieszczony na siatce.
        GridPaneUtilities.replaceNode(grid, new AutomatorLicenseRunningLed(virtualDeviceFX), 3,1);
        GridPaneUtilities.replaceNode(grid, new EmberLicenseRunningLed(virtualDeviceFX), 3,2);
        GridPaneUtilities.replaceNode(grid, new OscLicenseRunningLed(virtualDeviceFX), 3,3);
        GridPaneUtilities.replaceNode(grid, new SNMPLicenseRunningLed(virtualDeviceFX), 3,4);
        GridPaneUtilities.replaceNode(grid, new HomeLicenseRunningLed(virtualDeviceFX), 3,5);
        GridPaneUtilities.replaceNode(grid, new NmosLicenseRunningLed(virtualDeviceFX), 3,6);


        // Each licence key maps to a list of value maps, and only element 0 is read; a missing key
        // gives null from Map.get, and the chained get(0) then throws before any label is bound.
        Map<String,List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        virtualDeviceFX.getStatusProperty("systemBuild");

        // AUTOMATOR
        Map<String, ValueFX> mapValueFX = valuesMap.get("license_automator").get(0);

        ValueFX valueFXRunning = mapValueFX.get("_running");
        ReadOnlyBooleanWrapper rovRunning = new ReadOnlyBooleanWrapper(false);

        // The binding lists valueProperty as its dependency, so the lambda re-reads the value as a
        // Boolean each time the device value changes.
        ObservableValue<Boolean> osRunning = Bindings.createBooleanBinding( () ->
                valueFXRunning.getValue(Boolean.class), valueFXRunning.valueProperty() );
        rovRunning.bind(osRunning);
        // The automator label is shown only while the "_running" value is true, and hidden
        // otherwise.
        automatorLabel.visibleProperty().bind(rovRunning);

        PropertyFX ipProperty = virtualDeviceFX.getStatusProperty("ip");
        ReadOnlyStringWrapper rswLabel = new ReadOnlyStringWrapper("");
        // The text is "OSC @", a line break, then the current ip status string followed by " :
        // 5015", and it is rebuilt whenever the ip property changes.
        ObservableValue<String> osText = Bindings.createStringBinding( () ->
                "OSC @\n" + ipProperty.getValue(String.class) + " : 5015", ipProperty.valueProperty() );
        rswLabel.bind(osText);
        automatorLabel.textProperty().bind(rswLabel);

        // An invisible node gets no mouse events; once made visible, mouseTransparent false lets
        // it catch clicks, pickOnBounds false limits hits to its painted shape, and a view order
        // of -1000 draws and picks it before siblings with higher view orders.
        automatorDisablePane.setVisible(false);
        automatorDisablePane.setMouseTransparent(false);
        automatorDisablePane.setPickOnBounds(false);
        automatorDisablePane.setViewOrder(-1000);

        // EMBER
        emberDisablePane.setMouseTransparent(false);
        emberDisablePane.setPickOnBounds(false);
        emberDisablePane.setViewOrder(-1000);
        emberDisablePane.setVisible(false);

        // OSC
        mapValueFX = valuesMap.get("license_osc").get(0);

        // A new final local is needed because lambdas may only capture effectively final
        // variables; reassigning rovRunning and osRunning below does not detach the automator
        // label, which still holds its own bound wrapper.
        ValueFX oscValueFXRunning = mapValueFX.get("_running");
        rovRunning = new ReadOnlyBooleanWrapper(false);

        osRunning = Bindings.createBooleanBinding( () ->
                oscValueFXRunning.getValue(Boolean.class), oscValueFXRunning.valueProperty() );
        rovRunning.bind(osRunning);
        OSCLabel.visibleProperty().bind(rovRunning);

        PropertyFX oscIpProperty = virtualDeviceFX.getStatusProperty("ip");
        rswLabel = new ReadOnlyStringWrapper("");
        osText = Bindings.createStringBinding( () ->
                "OSC @\n" + oscIpProperty.getValue(String.class) + " : 5000", oscIpProperty.valueProperty() );
        rswLabel.bind(osText);
        OSCLabel.textProperty().bind(rswLabel);

        oscDisablePane.setMouseTransparent(false);
        oscDisablePane.setPickOnBounds(false);
        oscDisablePane.setViewOrder(-1000);
        oscDisablePane.setVisible(false);

        // Keeps these buttons out of keyboard Tab traversal; they can still be clicked.
        oscBtn.setFocusTraversable(false);
        oscInterfacesBtn.setFocusTraversable(false);

        // SNMP
        snmpDisablePane.setVisible(false);
        // SNMP and Home use overlays and buttons inherited from the parent class, set up the same
        // way as the panes declared here.
        snmpDisablePane.setMouseTransparent(false);
        snmpDisablePane.setPickOnBounds(false);
        snmpDisablePane.setViewOrder(-1000);
        snmpBtn.setFocusTraversable(false);

        // HOME
        homeDisablePane.setMouseTransparent(false);
        homeDisablePane.setPickOnBounds(false);
        homeDisablePane.setViewOrder(-1000);
        homeDisablePane.setVisible(false);

        homeBtn.setFocusTraversable(false);

        // NMOS
        nmosDisablePane.setMouseTransparent(false);
        nmosDisablePane.setPickOnBounds(false);
        nmosDisablePane.setViewOrder(-1000);
        nmosDisablePane.setVisible(false);
        // Unlike the OSC section, NMOS has no label binding; only the overlay and button are
        // configured.
        nmosBtn.setFocusTraversable(false);
    }

    @Override
    protected AutomatorPanel buildAutomatorPanel(VirtualDeviceFX virtualDeviceFX) {
        return null;
    }

    @Override
    @NotNull
    protected NmosClientPane getNmosClientPane() {
        // A new client pane bound to this pane's device is created on each call, which satisfies
        // the @NotNull contract.
        return new AceNmosClientPane(virtualDeviceFX);
    }

    @Override
    protected String getNmosCoredVersion() {
        return null;
    }

}
