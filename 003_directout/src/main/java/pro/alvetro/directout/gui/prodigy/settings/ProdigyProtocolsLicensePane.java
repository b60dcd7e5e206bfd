/*
 * Builds a settings pane for one virtual device, loaded from FXML with itself as both root and
 * controller, that shows license controls for each protocol and opens configuration windows.
 * During loading, initialize fills the grid with generated LEDs and buttons, one row per protocol,
 * with the first index choosing the control kind. It then binds address labels to each protocol's
 * running flag and to the device IP. It also shows blocking overlays whenever the device's
 * "coredVersion" string matches a version pattern. Each configure method creates its stage on
 * first use and reuses it afterwards, but sets a fresh scene on every call. Subclasses supply the
 * automator panel and can override the OSC and NMOS version patterns and the NMOS client pane.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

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
import pro.alvetro.directout.gui.prodigy.settings.licenses.NmosClientPane;
import pro.alvetro.directout.gui.prodigy.settings.licenses.NmosConfigurationPane;
import pro.alvetro.directout.gui.prodigy.settings.licenses.NmosLicenseActiveButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.NmosLicenseDemoButton;
import pro.alvetro.directout.gui.prodigy.settings.licenses.NmosLicenseRunningLed;
import pro.alvetro.directout.gui.prodigy.settings.licenses.NmosLicenseStatusLed;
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
     * Device model that every child control and configuration pane reads. It is assigned before
     * the FXML load because initialize runs inside load and uses it.
     */
    protected final VirtualDeviceFX virtualDeviceFX;

    @FXML
    protected GridPane grid;

    @FXML
    protected Label OSCLabel;

    @FXML
    protected Label automatorLabel;

    @FXML
    protected Button configureAutomatorBtn;

    /**
     * Overlay shown while the device version is too old for OSC. The SNMP, Home and NMOS overlays
     * follow the same pattern.
     */
    @FXML
    protected StackPane oscDisablePane;

    @FXML
    protected StackPane snmpDisablePane;

    @FXML
    protected StackPane homeDisablePane;

    @FXML
    protected StackPane nmosDisablePane;

    @FXML
    protected Button snmpBtn;

    @FXML
    protected Button homeBtn;

    @FXML
    protected Button nmosBtn;

    /**
     * Stages start as null and are created on the first call of their configure method, then
     * reused. nmosStage is shared by configureNmos and configureNmosWithClient, so the title set
     * by whichever method runs first is kept.
     */
    protected AlvetroStage oscBasicConfigurationStage;

    protected AlvetroStage oscInterfacesStage;

    protected AlvetroStage snmpStage;

    protected AlvetroStage homeStage;

    protected AlvetroStage nmosStage;

    /**
     * Held softly, so the garbage collector may clear it. configureAutomator treats a cleared
     * reference the same as a first call and builds a new stage.
     */
    protected SoftReference<AlvetroStage> netCommandConfigurationStageRef;

    public ProdigyProtocolsLicensePane(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, "layouts/prodigy/ProtocolsLicenses.fxml");
    }

    public ProdigyProtocolsLicensePane(VirtualDeviceFX virtualDeviceFX, String path) {
        this.virtualDeviceFX = virtualDeviceFX;
        // Starts as an empty reference rather than null, so configureAutomator can call get()
        // without a null check.
        this.netCommandConfigurationStageRef = new SoftReference<>(null);

        // With a null or empty path nothing is loaded, so the FXML fields stay null and the loader
        // never calls initialize.
        if (path != null && !path.isEmpty()) {
            // The path is resolved from the classpath root. If the resource is missing, load fails
            // and the error is only logged, which leaves the pane empty.
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource(path));
            fxmlLoader.setController(this);
            fxmlLoader.setRoot(this);

            try {
                // Injects the @FXML fields and then calls initialize before returning, so an
                // exception thrown in initialize also ends up in the catch below.
                fxmlLoader.load();
            } catch (Exception e) {
                // Failures are logged rather than rethrown, so construction always completes even
                // if the layout or initialize failed.
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Called by FXMLLoader once injection is done. Within each group, the first grid index is
     * fixed and the second runs from 1 to 7, one per protocol.
     */
    @FXML
    protected void initialize() {

        /*
            Status Leds
         */
        GridPaneUtilities.replaceNode(grid, new BridgeLicenseStatusLed(virtualDeviceFX), 1, 1);

        GridPaneUtilities.replaceNode(grid, new EmberLicenseStatusLed(virtualDeviceFX), 1, 2);

        GridPaneUtilities.replaceNode(grid, new OscLicenseStatusLed(virtualDeviceFX), 1, 3);

        GridPaneUtilities.replaceNode(grid, new AutomatorLicenseStatusLed(virtualDeviceFX), 1, 4);

        GridPaneUtilities.replaceNode(grid, new SNMPLicenseStatusLed(virtualDeviceFX), 1, 5);

        GridPaneUtilities.replaceNode(grid, new HomeLicenseStatusLed(virtualDeviceFX), 1, 6);

        GridPaneUtilities.replaceNode(grid, new NmosLicenseStatusLed(virtualDeviceFX), 1, 7);

        /*
            Active Buttons
         */
        GridPaneUtilities.replaceNode(grid, new BridgeLicenseActiveButton(virtualDeviceFX), 2, 1);

        GridPaneUtilities.replaceNode(grid, new EmberLicenseActiveButton(virtualDeviceFX), 2, 2);

        // Several controls also receive this pane as a second argument, unlike the Bridge and
        // Ember ones.
        GridPaneUtilities.replaceNode(grid, new OscLicenseActiveButton(virtualDeviceFX, this), 2, 3);

        GridPaneUtilities.replaceNode(grid, new AutomatorLicenseActiveButton(virtualDeviceFX), 2, 4);

        GridPaneUtilities.replaceNode(grid, new SNMPLicenseActiveButton(virtualDeviceFX, this), 2, 5);

        GridPaneUtilities.replaceNode(grid, new HomeLicenseActiveButton(virtualDeviceFX, this), 2, 6);

        GridPaneUtilities.replaceNode(grid, new NmosLicenseActiveButton(virtualDeviceFX, this), 2, 7);

        /*
            Running Leds
         */
        GridPaneUtilities.replaceNode(grid, new BridgeLicenseRunningLed(virtualDeviceFX), 3, 1);

        GridPaneUtilities.replaceNode(grid, new EmberLicenseRunningLed(virtualDeviceFX), 3, 2);

        GridPaneUtilities.replaceNode(grid, new OscLicenseRunningLed(virtualDeviceFX), 3, 3);

        GridPaneUtilities.replaceNode(grid, new AutomatorLicenseRunningLed(virtualDeviceFX), 3, 4);

        GridPaneUtilities.replaceNode(grid, new SNMPLicenseRunningLed(virtualDeviceFX), 3, 5);

        GridPaneUtilities.replaceNode(grid, new HomeLicenseRunningLed(virtualDeviceFX), 3, 6);

        GridPaneUtilities.replaceNode(grid, new NmosLicenseRunningLed(virtualDeviceFX), 3, 7);

        /*
            Demo Buttons
         */
        GridPaneUtilities.replaceNode(grid, new EmberLicenseDemoButton(virtualDeviceFX), 4, 2);

        GridPaneUtilities.replaceNode(grid, new OscLicenseDemoButton(virtualDeviceFX, this), 4, 3);

        GridPaneUtilities.replaceNode(grid, new AutomatorLicenseDemoButton(virtualDeviceFX, this), 4, 4);

        GridPaneUtilities.replaceNode(grid, new SNMPLicenseDemoButton(virtualDeviceFX, this), 4, 5);

        GridPaneUtilities.replaceNode(grid, new HomeLicenseDemoButton(virtualDeviceFX, this), 4, 6);

        GridPaneUtilities.replaceNode(grid, new NmosLicenseDemoButton(virtualDeviceFX, this), 4, 7);

        /*
            Running Label && Disabling OSC
         */
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");

        // Takes the first entry of "license_osc". A missing key or an empty list throws here,
        // which aborts the rest of initialize and is logged by the constructor.
        Map<String, ValueFX> oscValueFXMap = valuesMap.get("license_osc").get(0);
        ValueFX runningValueFX = oscValueFXMap.get("_running");

        ReadOnlyBooleanWrapper running = new ReadOnlyBooleanWrapper(false);
        // Recomputed whenever the value property changes, so the label is visible only while OSC
        // reports running.
        running.bind(Bindings.createBooleanBinding(() -> runningValueFX.getValue(Boolean.class), runningValueFX.valueProperty()));
        OSCLabel.visibleProperty().bind(running);

        PropertyFX ipProperty = virtualDeviceFX.getStatusProperty("ip");
        ReadOnlyStringWrapper address = new ReadOnlyStringWrapper("");
        address.bind(Bindings.createStringBinding(() -> "OSC @\n" + ipProperty.getValue(String.class) + " : 5000", ipProperty.valueProperty()));
        OSCLabel.textProperty().bind(address);

        // True when the whole version string matches the pattern, because matches() requires a
        // full match. With the default pattern, "v1.4.2" shows the overlay and "v2.0.0" does not.
        BooleanBinding oscDisabled = Bindings.createBooleanBinding(() -> {
            String coredVersion = coredVersionProperty.getValue(String.class);
            return coredVersion.matches(getOSCCoredVersion());
        }, coredVersionProperty.valueProperty());

        oscDisablePane.visibleProperty().bind(oscDisabled);

        // Mouse events stop at the overlay instead of reaching the controls beneath it. Turning
        // pickOnBounds off means only its painted area catches clicks. A view order of -1000 draws
        // it above its siblings and picks it before them.
        oscDisablePane.setMouseTransparent(false);
        oscDisablePane.setPickOnBounds(false);
        oscDisablePane.setViewOrder(-1000.0);

        /*
            Running Label Automator
         */
        Map<String, ValueFX> automatorValueFXMap = valuesMap.get("license_automator").get(0);
        ValueFX automatorRunningValueFX = automatorValueFXMap.get("_running");

        ReadOnlyBooleanWrapper automatorRunning = new ReadOnlyBooleanWrapper(false);
        automatorRunning.bind(Bindings.createBooleanBinding(() -> automatorRunningValueFX.getValue(Boolean.class), automatorRunningValueFX.valueProperty()));
        automatorLabel.visibleProperty().bind(automatorRunning);

        // Fetches the same "ip" status property again; only the port in the label text differs,
        // 5015 instead of 5000.
        PropertyFX automatorIpProperty = virtualDeviceFX.getStatusProperty("ip");
        ReadOnlyStringWrapper automatorAddress = new ReadOnlyStringWrapper("");
        automatorAddress.bind(Bindings.createStringBinding(() -> "OSC @\n" + automatorIpProperty.getValue(String.class) + " : 5015", automatorIpProperty.valueProperty()));
        automatorLabel.textProperty().bind(automatorAddress);

        /*
            SNMP
        */
        BooleanBinding snmpDisabled = Bindings.createBooleanBinding(() -> {
            String coredVersion = coredVersionProperty.getValue(String.class);
            // Disables SNMP for v0.x.x, v1.x.x and v2.0 through v2.5. For example, "v2.5.9"
            // matches and "v2.6.0" does not. Because the minor digit is a single character,
            // "v2.10.0" does not match.
            return coredVersion.matches("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-5]\\.\\d+)");
        }, coredVersionProperty.valueProperty());

        snmpDisablePane.visibleProperty().bind(snmpDisabled);
        snmpDisablePane.setMouseTransparent(false);
        snmpDisablePane.setPickOnBounds(false);
        snmpDisablePane.setViewOrder(-1000.0);
        // While the overlay is up, the button is taken out of focus traversal so the keyboard
        // cannot reach it underneath.
        snmpBtn.focusTraversableProperty().bind(snmpDisabled.not());

        /*
            HOME
        */
        BooleanBinding homeDisabled = Bindings.createBooleanBinding(() -> {
            String coredVersion = coredVersionProperty.getValue(String.class);
            // Same shape as the SNMP check, but Home stays disabled up to v2.7.x.
            return coredVersion.matches("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)");
        }, coredVersionProperty.valueProperty());

        homeDisablePane.visibleProperty().bind(homeDisabled);
        homeDisablePane.setMouseTransparent(false);
        homeDisablePane.setPickOnBounds(false);
        homeDisablePane.setViewOrder(-1000.0);
        homeBtn.focusTraversableProperty().bind(homeDisabled.not());


        /*
            NMOS
        */
        BooleanBinding nmosDisabled = Bindings.createBooleanBinding(() -> {
            String coredVersion = coredVersionProperty.getValue(String.class);
            return coredVersion.matches(getNmosCoredVersion());
        }, coredVersionProperty.valueProperty());

        nmosDisablePane.visibleProperty().bind(nmosDisabled);
        nmosDisablePane.setMouseTransparent(false);
        nmosDisablePane.setPickOnBounds(false);
        nmosDisablePane.setViewOrder(-1000.0);
        nmosBtn.focusTraversableProperty().bind(nmosDisabled.not());
    }

    protected String getNmosCoredVersion() {
        // Disables NMOS up to v2.8.15. "v2.8.15" matches, while "v2.8.16" and "v2.9.0" do not.
        // Subclasses may override this pattern.
        return "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)|(v2\\.8\\.([0-9]|1[0-5]))";
    }

    protected String getOSCCoredVersion() {
        // Default pattern disables OSC only on v0.x.x and v1.x.x.
        return "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)";
    }

    /*
        OSC Configuration
     */
    @FXML
    public void configureOSC() {
        // initOwner may only be called before a stage is first shown, so it runs once inside this
        // lazy block. The pane must already be in a scene, or getScene() is null.
        if (oscBasicConfigurationStage == null) {
            oscBasicConfigurationStage = new AlvetroStage();
            oscBasicConfigurationStage.setTitle("Basic OSC Configuration");
            oscBasicConfigurationStage.initOwner(this.getScene().getWindow());
            oscBasicConfigurationStage.setResizable(false);
        }

        // Builds a new pane and scene on every call, replacing whatever the reused stage showed
        // before.
        oscBasicConfigurationStage.setScene(new Scene(new OscBasicConfigurationPane(virtualDeviceFX)));
        oscBasicConfigurationStage.show();
        // show leaves an already open stage as it is, and requestFocus then asks for focus so a
        // window that is already open is brought to the user.
        oscBasicConfigurationStage.requestFocus();
    }

    /*
        SNMP Configuration
     */
    @FXML
    public void configureSNMP() {
        if (snmpStage == null) {
            snmpStage = new AlvetroStage();
            snmpStage.setTitle("SNMP Configuration");
            snmpStage.initOwner(this.getScene().getWindow());
            snmpStage.setResizable(false);
        }

        snmpStage.setScene(new Scene(new SNMPConfigurationPane(virtualDeviceFX)));
        snmpStage.show();
        snmpStage.requestFocus();
    }

    /*
        Home Configuration
     */
    @FXML
    public void configureHome() {

        if (homeStage == null) {
            homeStage = new AlvetroStage();
            homeStage.setTitle("Home Configuration");
            Window window = this.getScene().getWindow();
            homeStage.initOwner(window);
            homeStage.setResizable(false);
        }

        homeStage.setScene(new Scene(new HomeConfigurationPane(virtualDeviceFX)));

        homeStage.show();
        homeStage.requestFocus();
    }

    /**
     * Uses the same nmosStage as configureNmosWithClient, so only the scene differs between the
     * two. The title stays "NMOS Configuration" or "OOB Configuration", depending on which method
     * created the stage.
     */
    public void configureNmos() {
        if (nmosStage == null) {
            nmosStage = new AlvetroStage();
            nmosStage.setTitle("NMOS Configuration");
            Window window = this.getScene().getWindow();
            nmosStage.initOwner(window);
            nmosStage.setResizable(false);
        }

        nmosStage.setScene(new Scene(new NmosConfigurationPane(virtualDeviceFX, false)));

        nmosStage.show();
        nmosStage.requestFocus();
    }

    /*

        Nmos Configuration

     */
    @FXML
    public void configureNmosWithClient() {
        if (nmosStage == null) {
            nmosStage = new AlvetroStage();
            nmosStage.setTitle("OOB Configuration");
            Window window = this.getScene().getWindow();
            nmosStage.initOwner(window);
            nmosStage.setResizable(false);
        }

        // Goes through the overridable factory so subclasses can provide a different client pane.
        nmosStage.setScene(new Scene(getNmosClientPane()));

        nmosStage.show();
        nmosStage.requestFocus();
    }

    @NotNull
    protected NmosClientPane getNmosClientPane() {
        return new NmosClientPane(virtualDeviceFX);
    }

    /*
        Automator Configuration
     */
    @FXML
    public void configureAutomator() {
        // Null on the first call, or after the garbage collector cleared the soft reference.
        AlvetroStage alvetroStage = netCommandConfigurationStageRef.get();

        if (alvetroStage == null) {
            alvetroStage = new AlvetroStage();
            alvetroStage.setTitle("Automator Configuration");
            Window window = this.getScene().getWindow();
            alvetroStage.initOwner(window);
            // Unlike the other stages this one stays resizable and only has a minimum size.
            alvetroStage.setMinWidth(1200.0);
            alvetroStage.setMinHeight(570.0);
            // Stores a fresh soft reference, so later calls reuse this stage while it has not been
            // collected.
            netCommandConfigurationStageRef = new SoftReference<>(alvetroStage);
        }

        // A new panel is built by the subclass on every call, even when the stage is reused.
        AutomatorPanel automatorPanel = buildAutomatorPanel(virtualDeviceFX);

        alvetroStage.setScene(new Scene(automatorPanel));

        // Replaced on every call so the close handler belongs to the panel currently shown. It is
        // cast to the handler type the stage expects.
        alvetroStage.setOnCloseRequest((EventHandler<WindowEvent>) automatorPanel.getCloseAndSaveEvent());

        alvetroStage.show();
        alvetroStage.requestFocus();
    }

    /**
     * Subclasses decide which automator panel to show. It is called once per configureAutomator
     * call.
     */
    protected abstract AutomatorPanel buildAutomatorPanel(VirtualDeviceFX virtualDeviceFX);

    @FXML
    private void configureOSCInterfaces() {
        if (oscInterfacesStage == null) {
            oscInterfacesStage = new AlvetroStage();
            oscInterfacesStage.setTitle("Configure OSC Interfaces");
            oscInterfacesStage.initOwner(this.getScene().getWindow());
            oscInterfacesStage.setResizable(false);
        }

        oscInterfacesStage.setScene(new Scene(new OscInterfacesPane(virtualDeviceFX)));
        oscInterfacesStage.show();
        oscInterfacesStage.requestFocus();
    }

}
