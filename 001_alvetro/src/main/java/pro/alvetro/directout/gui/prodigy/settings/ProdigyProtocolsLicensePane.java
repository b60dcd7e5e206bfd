/*
 * Builds a licence settings panel for one virtual device from an FXML layout, with this object as
 * both root node and controller. After loading, initialize fills a grid with a status LED,
 * activation button, running LED and demo button for each protocol row, then binds two address
 * labels, their visibility and two version-gated overlay panes to device properties. Each
 * configure handler opens a child window owned by the panel's window, reusing its stage on later
 * calls but giving it a new scene and content pane each time. Subclasses supply only the automator
 * panel.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;

import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorPanel;
import pro.alvetro.directout.gui.prodigy.settings.licenses.AutomatorLicenseActiveButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.AutomatorLicenseDemoButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.AutomatorLicenseRunningLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.AutomatorLicenseStatusLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.BridgeLicenseActiveButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.BridgeLicenseRunningLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.BridgeLicenseStatusLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.EmberLicenseActiveButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.EmberLicenseDemoButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.EmberLicenseRunningLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.EmberLicenseStatusLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.HomeConfigurationPane;
import pro.alvetro.directout.gui.prodigy.settings.licenses.HomeLicenseActiveButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.HomeLicenseDemoButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.HomeLicenseRunningLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.HomeLicenseStatusLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.OscLicenseActiveButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.OscLicenseDemoButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.OscLicenseRunningLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.OscLicenseStatusLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.SNMPConfigurationPane;
import pro.alvetro.directout.gui.prodigy.settings.licenses.SNMPLicenseActiveButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.SNMPLicenseDemoButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.SNMPLicenseRunningLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.SNMPLicenseStatusLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.osc.OscBasicConfigurationPane;
import pro.alvetro.directout.gui.prodigy.settings.licenses.osc.OscInterfacesPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyProtocolsLicensePane extends StackPane {

    /**
     * Device model that every control, binding and configuration pane in this panel reads from.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Injected by the FXMLLoader; initialize hands it to GridPaneUtilities.replaceNode together
     * with a control and two indices per cell.
     */
    @FXML protected GridPane grid;
    @FXML private Label OSCLabel;
    @FXML private Label automatorLabel;
    @FXML private Button configureAutomatorBtn;
    /**
     * Overlay panes shown in front of the SNMP and Home rows when the device core version is too
     * old; see initialize.
     */
    @FXML private StackPane snmpDisablePane;
    @FXML private StackPane homeDisablePane;
    @FXML private Button snmpBtn;
    @FXML private Button homeBtn;
    


    /**
     * Child windows created on first use and then kept for the life of this pane, so repeated
     * clicks reuse one window each.
     */
    private AlvetroStage oscBasicConfigurationStage;
    private AlvetroStage oscInterfacesStage;
    private AlvetroStage snmpStage;
    private AlvetroStage homeStage;
    /**
     * The automator window is held only softly: the garbage collector may clear it under memory
     * pressure, and configureAutomator then builds a new one.
     */
    private SoftReference<AlvetroStage> netCommandConfigurationStageRef;


    public ProdigyProtocolsLicensePane(VirtualDeviceFX virtualDeviceFX) {
        // Must be assigned before load() below, because loading calls initialize, which reads this
        // field.
        this.virtualDeviceFX = virtualDeviceFX;

        // Starting with an empty reference lets configureAutomator use one null check for both the
        // first call and a cleared reference.
        this.netCommandConfigurationStageRef = new SoftReference<>(null);

        // The path is resolved from the classpath root through the class loader; setRoot(this)
        // means the layout must use an fx:root element of a compatible type.
        FXMLLoader fxmlLoader = new FXMLLoader(ProdigyProtocolsLicensePane.class.getClassLoader().getResource("layouts/prodigy/ProtocolsLicenses.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // The checked IOException from load is rethrown unchecked, so construction fails
            // instead of returning an empty pane.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    protected void initialize() {

        //add controls app grid


        //column 1 status
        GridPaneUtilities.replaceNode(grid, new BridgeLicenseStatusLed(virtualDeviceFX),1,1);
        GridPaneUtilities.replaceNode(grid, new EmberLicenseStatusLed(virtualDeviceFX),1,2);
        GridPaneUtilities.replaceNode(grid, new OscLicenseStatusLed(virtualDeviceFX),1,3);
        GridPaneUtilities.replaceNode(grid, new AutomatorLicenseStatusLed(virtualDeviceFX),1,4);
        GridPaneUtilities.replaceNode(grid, new SNMPLicenseStatusLed(virtualDeviceFX),1,5);
        GridPaneUtilities.replaceNode(grid, new HomeLicenseStatusLed(virtualDeviceFX),1,6);



        //column 2 activate button
        GridPaneUtilities.replaceNode(grid, new BridgeLicenseActiveButton(virtualDeviceFX),2,1);
        GridPaneUtilities.replaceNode(grid, new EmberLicenseActiveButton(virtualDeviceFX),2,2);
        // The OSC, SNMP and Home activation buttons, like most demo buttons below, also receive
        // this pane.
        GridPaneUtilities.replaceNode(grid, new OscLicenseActiveButton(virtualDeviceFX, this),2,3);
        GridPaneUtilities.replaceNode(grid, new AutomatorLicenseActiveButton(virtualDeviceFX),2,4);
        GridPaneUtilities.replaceNode(grid, new SNMPLicenseActiveButton(virtualDeviceFX, this),2,5);
        GridPaneUtilities.replaceNode(grid, new HomeLicenseActiveButton(virtualDeviceFX, this),2,6);

        //column 3 running status
        GridPaneUtilities.replaceNode(grid, new BridgeLicenseRunningLed(virtualDeviceFX),3,1);
        GridPaneUtilities.replaceNode(grid, new EmberLicenseRunningLed(virtualDeviceFX),3,2);
        GridPaneUtilities.replaceNode(grid, new OscLicenseRunningLed(virtualDeviceFX),3,3);
        GridPaneUtilities.replaceNode(grid, new AutomatorLicenseRunningLed(virtualDeviceFX),3,4);
        GridPaneUtilities.replaceNode(grid, new SNMPLicenseRunningLed(virtualDeviceFX),3,5);
        GridPaneUtilities.replaceNode(grid, new HomeLicenseRunningLed(virtualDeviceFX),3,6);


        //column 4 Try button(all but bridge)
        GridPaneUtilities.replaceNode(grid, new EmberLicenseDemoButton(virtualDeviceFX),4,2);
        GridPaneUtilities.replaceNode(grid, new OscLicenseDemoButton(virtualDeviceFX, this),4,3);
        GridPaneUtilities.replaceNode(grid, new AutomatorLicenseDemoButton(virtualDeviceFX, this),4,4);
        GridPaneUtilities.replaceNode(grid, new SNMPLicenseDemoButton(virtualDeviceFX, this),4,5);
        GridPaneUtilities.replaceNode(grid, new HomeLicenseDemoButton(virtualDeviceFX, this),4,6);

        // Captured only as the dependency of the two label bindings; the binding bodies look the
        // ip property up again on every recompute.
        PropertyFX currentAddress = virtualDeviceFX.getStatusProperty("ip");
        String oscValueKey = "license_osc";
        String automatorValueKey = "license_automator";

        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        // Only the first map in each licence's list is used; its "_running" entry drives the label
        // visibility below.
        Map<String, ValueFX> oscValueFXMap = valuesMap.get(oscValueKey).get(0);
        Map<String, ValueFX> automatorValueFXMap = valuesMap.get(automatorValueKey).get(0);
        ValueFX oscRunningValueFX = oscValueFXMap.get("_running");
        ValueFX automatorRunningValueFX = automatorValueFXMap.get("_running");
        // Recomputed whenever the ip property changes, giving "OSC @", a line break, then the
        // address followed by " : 5000"; the automator label uses the same text with port 5015.
        StringBinding oscIpString = Bindings.createStringBinding(() -> {
            PropertyFX currentAddress1 = virtualDeviceFX.getStatusProperty("ip");
            String currentAddressValue1 = (String) currentAddress1.getValue();
            return "OSC @\n" + currentAddressValue1 + " : 5000";
        }, currentAddress.valueProperty());
        StringBinding automatorIpString = Bindings.createStringBinding(() -> {
            PropertyFX currentAddress1 = virtualDeviceFX.getStatusProperty("ip");
            String currentAddressValue1 = (String) currentAddress1.getValue();
            return "OSC @\n" + currentAddressValue1 + " : 5015";
        }, currentAddress.valueProperty());
        OSCLabel.textProperty().bind(oscIpString);
        automatorLabel.textProperty().bind(automatorIpString);
        // The OSC label is visible only while the licence's "_running" value is true. Only the
        // captured ValueFX invalidates the binding; the body reads the same entry back through the
        // values map.
        BooleanBinding oscRunningBinding = Bindings.createBooleanBinding(() -> {
            Map<String, List<Map<String, ValueFX>>> valuesMap1 = virtualDeviceFX.getValuesMap();
            Map<String, ValueFX> stringValueFXMap1 = valuesMap1.get(oscValueKey).get(0);
            ValueFX runningValueFX1 = stringValueFXMap1.get("_running");
            SimpleObjectProperty runningValue = runningValueFX1.valueProperty();
            return (Boolean) runningValue.getValue();
        }, oscRunningValueFX.valueProperty());
        BooleanBinding automatorRunningBinding = Bindings.createBooleanBinding(() -> {
            Map<String, List<Map<String, ValueFX>>> valuesMap1 = virtualDeviceFX.getValuesMap();
            Map<String, ValueFX> stringValueFXMap1 = valuesMap1.get(automatorValueKey).get(0);
            ValueFX runningValueFX1 = stringValueFXMap1.get("_running");
            SimpleObjectProperty runningValue = runningValueFX1.valueProperty();
            return (Boolean) runningValue.getValue();
        }, automatorRunningValueFX.valueProperty());
        OSCLabel.visibleProperty().bind(oscRunningBinding);
        automatorLabel.visibleProperty().bind(automatorRunningBinding);

        // True when the core version is older than v2.6
        PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        BooleanBinding snmpDisabled = Bindings.createBooleanBinding(() -> {
            String coredVersion = coredVersionProperty.getValue(String.class);
            // matches() must cover the whole string: "v2.5.3" gives true, so SNMP is disabled,
            // while "v2.6.0" and "v3.0.0" give false. Only one digit is accepted after "v2.", so
            // "v2.10.0" also gives false.
            return coredVersion.matches("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-5]\\.\\d+)");
        }, coredVersionProperty.valueProperty());

        // We only show the 'Disable' Pane if the binding is true

        snmpDisablePane.visibleProperty().bind(snmpDisabled);
        // While visible, the overlay takes mouse events so clicks do not reach the SNMP controls
        // beneath. With pickOnBounds false, only its painted area is hit-tested, and a view order
        // of -1000 draws and picks it in front of its siblings. When hidden, it takes no mouse
        // events at all.
        snmpDisablePane.setMouseTransparent(false);
        snmpDisablePane.setPickOnBounds(false);
        snmpDisablePane.setViewOrder(-1000);

        // When the Pane is hidden, the button gets full keyboard focus
        snmpBtn.focusTraversableProperty().bind(snmpDisabled.not());




        // True when the core version is older than v2.8
        BooleanBinding homeDisabled = Bindings.createBooleanBinding(() -> {
            String coredVersion = coredVersionProperty.getValue(String.class);
            // Same test with the cutoff moved: "v2.7.9" disables Home, "v2.8.0" does not.
            return coredVersion.matches("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)");
        }, coredVersionProperty.valueProperty());

        // We only show the 'Disable' Pane if the binding is true

        homeDisablePane.visibleProperty().bind(homeDisabled);
        // Same overlay settings as for SNMP.
        homeDisablePane.setMouseTransparent(false);
        homeDisablePane.setPickOnBounds(false);
        homeDisablePane.setViewOrder(-1000);

        // When the Pane is hidden, the button gets full keyboard focus
        homeBtn.focusTraversableProperty().bind(homeDisabled.not());
    }
    @FXML
    public void configureOSC() {
        // Requires this pane to be in a scene, since the owner window is read from getScene().
        // initOwner runs only when the stage is created, because JavaFX rejects it once a stage
        // has been shown.
        if (this.oscBasicConfigurationStage == null) {
            this.oscBasicConfigurationStage = new AlvetroStage();
            this.oscBasicConfigurationStage.setTitle("Basic OSC Configuration");
            this.oscBasicConfigurationStage.initOwner(getScene().getWindow());
            this.oscBasicConfigurationStage.setResizable(false);
        }

        // A new OscBasicConfigurationPane and Scene are built on every call, replacing the
        // previous window content.
        this.oscBasicConfigurationStage.setScene(new Scene(new OscBasicConfigurationPane(virtualDeviceFX)));
        this.oscBasicConfigurationStage.show();
        this.oscBasicConfigurationStage.requestFocus();
    }


    /**
     * Same create-once, new-scene pattern as configureOSC, with its own stage.
     */
    @FXML
    public void configureSNMP() {
        if (this.snmpStage == null) {
            this.snmpStage = new AlvetroStage();
            this.snmpStage.setTitle("SNMP Configuration");
            this.snmpStage.initOwner(getScene().getWindow());
            this.snmpStage.setResizable(false);
        }

        this.snmpStage.setScene(new Scene(new SNMPConfigurationPane(virtualDeviceFX)));
        this.snmpStage.show();
        this.snmpStage.requestFocus();
    }

    /**
     * Same create-once, new-scene pattern as configureOSC, with its own stage.
     */
    @FXML
    public void configureHome() {
        if (this.homeStage == null) {
            this.homeStage = new AlvetroStage();
            this.homeStage.setTitle("Home Configuration");
            Window window = getScene().getWindow();
            this.homeStage.initOwner(window);
            this.homeStage.setResizable(false);
        }

        this.homeStage.setScene(new Scene(new HomeConfigurationPane(virtualDeviceFX)));
        this.homeStage.show();
        this.homeStage.requestFocus();
    }


    @FXML
    public void configureAutomator() {
        // get() returns null on the first call and after the collector has cleared the stage. In
        // both cases a new, resizable stage with a 1200 by 570 minimum is made and stored in a
        // fresh soft reference.
        AlvetroStage alvetroStage = this.netCommandConfigurationStageRef.get();
        if (alvetroStage == null) {
            alvetroStage = new AlvetroStage();
            alvetroStage.setTitle("Automator Configuration");
            Window window = getScene().getWindow();
            alvetroStage.initOwner(window);
            alvetroStage.setMinWidth(1200);
            alvetroStage.setMinHeight(570);

            this.netCommandConfigurationStageRef = new SoftReference<>(alvetroStage);
        }

        // A new panel is built on every open, and the close handler is replaced with the one
        // returned by that panel's getCloseAndSaveEvent, so closing acts on the panel currently
        // shown.
        AutomatorPanel automatorPanel = buildAutomatorPanel(virtualDeviceFX);
        alvetroStage.setScene(new Scene(automatorPanel));
        alvetroStage.setOnCloseRequest(automatorPanel.getCloseAndSaveEvent());
        alvetroStage.show();
        alvetroStage.requestFocus();
    }

    /**
     * Subclasses decide which AutomatorPanel to show; it is called with this pane's device each
     * time configureAutomator runs.
     */
    protected abstract AutomatorPanel buildAutomatorPanel(VirtualDeviceFX virtualDeviceFX);

    @FXML
    private void configureOSCInterfaces() {
        if (this.oscInterfacesStage == null) {
            this.oscInterfacesStage = new AlvetroStage();
            this.oscInterfacesStage.setTitle("Configure OSC Interfaces");
            this.oscInterfacesStage.initOwner(getScene().getWindow());
            this.oscInterfacesStage.setResizable(false);
        }

        this.oscInterfacesStage.setScene(new Scene(new OscInterfacesPane(virtualDeviceFX)));
        this.oscInterfacesStage.show();
        this.oscInterfacesStage.requestFocus();
    }
}
