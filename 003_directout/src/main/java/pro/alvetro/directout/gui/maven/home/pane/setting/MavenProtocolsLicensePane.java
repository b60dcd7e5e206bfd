/*
 * Builds the protocol licence settings grid for one virtual device and greys out each protocol
 * whose feature the device's system build lacks. initialize fills three grid columns per protocol
 * row with status LEDs, activation buttons and running LEDs. Four boolean bindings test the
 * "systemBuild" status string against the version patterns below and drive the visibility of the
 * disable overlays. The "ip" status property and each licence's "_running" value feed the address
 * labels. The factory overrides return the automator panel and NMOS client pane variants for this
 * pane.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting;

import java.util.List;
import java.util.Map;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.StackPane;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.maven.home.pane.setting.automator.MavenAutomatorPanel;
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

public class MavenProtocolsLicensePane extends ProdigyProtocolsLicensePane {

    // system builds on which the respective feature is not available
    public static final String MAVEN_AUTOMATOR_REGEX = "(v0\\.0\\.\\d+)|(v0\\.1\\.[0-7])";
    /**
     * Matches every v0.x.y build with any suffix, plus builds starting with v25.04 or v25.05,
     * because String.matches must cover the whole string and both alternatives end in a wildcard;
     * for example v25.05.2 is disabled while v25.06.1 is not.
     */
    public static final String MAVEN_SNMP_EMBER_REGEX = "(v0\\.\\d+\\.\\d+.*)|(v25\\.0[4-5].*)";
    /**
     * Same shape as the SNMP/Ember pattern but reaching up to v25.08, so v25.08.0 disables OSC and
     * Home while v25.09.0 does not.
     */
    public static final String MAVEN_OSC_LAWO_REGEX = "(v0\\.\\d+\\.\\d+.*)|(v25\\.0[4-8].*)";
    /**
     * Widest of the ranges, v25.04 up to v25.09, so v25.10.0 leaves NMOS enabled because "10" does
     * not fit 0[4-9].
     */
    public static final String MAVEN_OOB_REGEX = "(v0\\.\\d+\\.\\d+.*)|(v25\\.0[4-9].*)";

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

    public MavenProtocolsLicensePane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "layouts/maven/MavenProtocolsLicenses.fxml");
    }

    /**
     * Replaces grid placeholders with live controls and wires the disable overlays, so the layout
     * must provide the grid cells and every field used here.
     */
    @Override
    @FXML
    protected void initialize() {
        // Column 1 holds status LEDs, column 2 activation buttons and column 3 running LEDs, with
        // rows 1 to 6 being Automator, Ember, OSC, SNMP, Home and NMOS.
        GridPaneUtilities.replaceNode(grid, new AutomatorLicenseStatusLed(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(grid, new EmberLicenseStatusLed(virtualDeviceFX), 1, 2);
        GridPaneUtilities.replaceNode(grid, new OscLicenseStatusLed(virtualDeviceFX), 1, 3);
        GridPaneUtilities.replaceNode(grid, new SNMPLicenseStatusLed(virtualDeviceFX), 1, 4);
        GridPaneUtilities.replaceNode(grid, new HomeLicenseStatusLed(virtualDeviceFX), 1, 5);
        GridPaneUtilities.replaceNode(grid, new NmosLicenseStatusLed(virtualDeviceFX), 1, 6);

        GridPaneUtilities.replaceNode(grid, new AutomatorLicenseActiveButton(virtualDeviceFX), 2, 1);
        GridPaneUtilities.replaceNode(grid, new EmberLicenseActiveButton(virtualDeviceFX), 2, 2);
        // Only the OSC, SNMP, Home and NMOS buttons also receive this pane; the Automator and
        // Ember buttons get the device alone.
        GridPaneUtilities.replaceNode(grid, new OscLicenseActiveButton(virtualDeviceFX, this), 2, 3);
        GridPaneUtilities.replaceNode(grid, new SNMPLicenseActiveButton(virtualDeviceFX, this), 2, 4);
        GridPaneUtilities.replaceNode(grid, new HomeLicenseActiveButton(virtualDeviceFX, this), 2, 5);
        GridPaneUtilities.replaceNode(grid, new NmosLicenseActiveButton(virtualDeviceFX, this), 2, 6);

        GridPaneUtilities.replaceNode(grid, new AutomatorLicenseRunningLed(virtualDeviceFX), 3, 1);
        GridPaneUtilities.replaceNode(grid, new EmberLicenseRunningLed(virtualDeviceFX), 3, 2);
        GridPaneUtilities.replaceNode(grid, new OscLicenseRunningLed(virtualDeviceFX), 3, 3);
        GridPaneUtilities.replaceNode(grid, new SNMPLicenseRunningLed(virtualDeviceFX), 3, 4);
        GridPaneUtilities.replaceNode(grid, new HomeLicenseRunningLed(virtualDeviceFX), 3, 5);
        GridPaneUtilities.replaceNode(grid, new NmosLicenseRunningLed(virtualDeviceFX), 3, 6);

        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        // All four version bindings depend on this one status property, so a change of the
        // reported build re-evaluates every overlay together.
        var systemVersionProperty = virtualDeviceFX.getStatusProperty("systemBuild");
        // The automator pattern has no trailing wildcard: v0.1.7 disables the Automator, while
        // v0.1.7-rc does not match and v0.1.8 leaves it enabled.
        var automatorDisabled = Bindings.createBooleanBinding(() -> {
            String systemVersion = systemVersionProperty.getValue(String.class);
            return systemVersion.matches(MAVEN_AUTOMATOR_REGEX);
        }, systemVersionProperty.valueProperty());

        var snmpEmberDisabled = Bindings.createBooleanBinding(() -> {
            String systemVersion = systemVersionProperty.getValue(String.class);
            return systemVersion.matches(MAVEN_SNMP_EMBER_REGEX);
        }, systemVersionProperty.valueProperty());
        var oscHomeDisabled = Bindings.createBooleanBinding(() -> {
            String systemVersion = systemVersionProperty.getValue(String.class);
            return systemVersion.matches(MAVEN_OSC_LAWO_REGEX);
        }, systemVersionProperty.valueProperty());
        var oobDisabled = Bindings.createBooleanBinding(() -> {
            String systemVersion = systemVersionProperty.getValue(String.class);
            return systemVersion.matches(MAVEN_OOB_REGEX);
        }, systemVersionProperty.valueProperty());

        //AUTOMATOR
        Map<String, ValueFX> automatorValueFXMap = valuesMap.get("license_automator").get(0);
        // Takes the first entry of the "license_automator" list, so the values map must hold that
        // key with at least one element.
        ValueFX runningValueFX = automatorValueFXMap.get("_running");
        // The wrapper starts false and is bound at once, so it mirrors the running flag and the
        // label stays hidden while the licence is not running.
        ReadOnlyBooleanWrapper running = new ReadOnlyBooleanWrapper(false);
        running.bind(Bindings.createBooleanBinding(() -> runningValueFX.getValue(Boolean.class), runningValueFX.valueProperty()));
        automatorLabel.visibleProperty().bind(running);

        var automatorIpProperty = (PropertyFX) virtualDeviceFX.getStatusProperty("ip");

        // The text is rebuilt whenever the device IP changes and spans two lines: "OSC @", then
        // the IP followed by " : 5015".
        ReadOnlyStringWrapper automatorAddress = new ReadOnlyStringWrapper("");
        automatorAddress.bind(Bindings.createStringBinding(() ->
                        "OSC @\n" + automatorIpProperty.getValue(String.class) + " : 5015",
                automatorIpProperty.valueProperty()));

        automatorLabel.textProperty().bind(automatorAddress);
        // The overlay shows only while the build is in the automator range; the next three
        // settings make it receive clicks, limit hit testing to its painted area and draw it above
        // its siblings, so it blocks the controls beneath.
        automatorDisablePane.visibleProperty().bind(automatorDisabled);
        automatorDisablePane.setMouseTransparent(false);
        automatorDisablePane.setPickOnBounds(false);
        automatorDisablePane.setViewOrder(-1000);

        //EMBER
        emberDisablePane.setMouseTransparent(false);
        emberDisablePane.setPickOnBounds(false);
        emberDisablePane.setViewOrder(-1000);
        // Ember shares its binding with SNMP, so both overlays appear and disappear together.
        emberDisablePane.visibleProperty().bind(snmpEmberDisabled);

        //OSC LAWO
        Map<String, ValueFX> oscValueFXMap = valuesMap.get("license_osc").get(0);
        // Same pattern as the Automator block but for "license_osc", whose first list entry must
        // exist; its label uses the suffix 5000 instead of 5015.
        ValueFX oscRunningValueFX = oscValueFXMap.get("_running");
        ReadOnlyBooleanWrapper oscRunning = new ReadOnlyBooleanWrapper(false);
        oscRunning.bind(Bindings.createBooleanBinding(() -> oscRunningValueFX.getValue(Boolean.class), oscRunningValueFX.valueProperty()));
        OSCLabel.visibleProperty().bind(oscRunning);
        // A second cast of the same "ip" status property, so both address labels follow the one
        // device IP.
        var oscIpProperty = (PropertyFX) virtualDeviceFX.getStatusProperty("ip");
        ReadOnlyStringWrapper oscAddress = new ReadOnlyStringWrapper("");
        oscAddress.bind(Bindings.createStringBinding(() ->
                        "OSC @\n" + oscIpProperty.getValue(String.class) + " : 5000",
                oscIpProperty.valueProperty()));
        OSCLabel.textProperty().bind(oscAddress);
        oscDisablePane.setMouseTransparent(false);
        oscDisablePane.setPickOnBounds(false);
        oscDisablePane.setViewOrder(-1000);
        // OSC shares its binding with Home, so both are disabled for builds up to v25.08.
        oscDisablePane.visibleProperty().bind(oscHomeDisabled);

        // Taken out of keyboard focus traversal, so Tab never lands on these buttons, including
        // while the overlay covers them.
        oscBtn.setFocusTraversable(false);
        oscInterfacesBtn.setFocusTraversable(false);

        //SNMP
        snmpDisablePane.visibleProperty().bind(snmpEmberDisabled);
        // Gets the same click-blocking setup as the other overlays.
        snmpDisablePane.setMouseTransparent(false);
        snmpDisablePane.setPickOnBounds(false);
        snmpDisablePane.setViewOrder(-1000);
        snmpBtn.setFocusTraversable(false);

        //HOME
        homeDisablePane.setMouseTransparent(false);
        homeDisablePane.setPickOnBounds(false);
        homeDisablePane.setViewOrder(-1000);
        // Home follows the OSC binding rather than the SNMP/Ember one.
        homeDisablePane.visibleProperty().bind(oscHomeDisabled);
        homeBtn.setFocusTraversable(false);

        //NMOS
        nmosDisablePane.setMouseTransparent(false);
        nmosDisablePane.setPickOnBounds(false);
        nmosDisablePane.setViewOrder(-1000);
        // NMOS is the only overlay tied to the OOB pattern, the widest of the four ranges.
        nmosDisablePane.visibleProperty().bind(oobDisabled);
        nmosBtn.setFocusTraversable(false);
    }

    @Override
    protected AutomatorPanel buildAutomatorPanel(VirtualDeviceFX virtualDeviceFX) {
        // Creates a new Maven automator panel for the given device on each call.
        return new MavenAutomatorPanel(virtualDeviceFX);
    }

    @Override
    protected String getNmosCoredVersion() {
        // Supplies no NMOS core version; every call returns null.
        return null;
    }

    @Override
    protected @NotNull NmosClientPane getNmosClientPane() {
        // Creates a new Maven NMOS client pane on each call, so the result is never null as the
        // annotation promises.
        return new MavenNmosClientPane(virtualDeviceFX);
    }
}
