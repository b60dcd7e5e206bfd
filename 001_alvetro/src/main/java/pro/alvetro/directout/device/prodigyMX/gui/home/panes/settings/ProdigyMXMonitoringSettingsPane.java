/*
 * Loads the shared monitor settings FXML layout with this object as both its root and its
 * controller, then fills the layout's placeholder panes with device controls: a solo-bus LED, a
 * monitoring patch matrix, four channel selectors and four name text fields. One
 * ProdigyMXMonitorPatchHelper is shared by the matrix and all four selectors. Order matters: home
 * and patchHelper are set before load() because load() calls initialize(), which reads both, and
 * initSnapshots runs after load() because it needs virtualDeviceFX, the text fields and the LED
 * that initialize() creates. initSnapshots ties the routing, label and solo-bus properties to
 * snapshot wrappers around those controls.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.prodigyMX.controller.ProdigyMXMonitorPatchHelper;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo.SoloEnableOnOffLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring.ProdigyMXMonitoring1LeftChannelSelector;
import pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring.ProdigyMXMonitoring1RightChannelSelector;
import pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring.ProdigyMXMonitoring2LeftChannelSelector;
import pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring.ProdigyMXMonitoring2RightChannelSelector;
import pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring.ProdigyMXMonitoringPatchPane;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.monitoring.ProdigyMonitorSettingsPane;
import pro.alvetro.directout.gui.prodigy.monitoring.names.ProdigyMonitoringLabelMonitor1TextField;
import pro.alvetro.directout.gui.prodigy.monitoring.names.ProdigyMonitoringLabelMonitor2TextField;
import pro.alvetro.directout.gui.prodigy.monitoring.names.ProdigyMonitoringLabelPhones1TextField;
import pro.alvetro.directout.gui.prodigy.monitoring.names.ProdigyMonitoringLabelPhones2TextField;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMonitoringSettingsPane extends TabStackPane {

    /**
     * Created in initialize and later passed to the solo-bus snapshot wrapper.
     */
    private SoloEnableOnOffLed soloEnableOnOffLed;
    /**
     * Injected by FXMLLoader by matching fx:id in the layout; each one is a placeholder whose
     * children initialize replaces.
     */
    @FXML private Group matrixGroup;
    @FXML private StackPane monitor1Left;
    @FXML private StackPane monitor1Right;
    @FXML private StackPane monitor2Left;
    @FXML private StackPane monitor2Right;

    @FXML private StackPane monitor1NamePane;
    @FXML private StackPane monitor2NamePane;
    @FXML private StackPane phones1NamePane;
    @FXML private StackPane phones2NamePane;

    /**
     * Protected, unlike the other injected fields; initialize makes it visible.
     */
    @FXML protected VBox soloBusBox;

    @FXML private StackPane soloBusEnablePane;

    /**
     * These four are assigned in initialize and read again in initSnapshots, where each is paired
     * with its label property.
     */
    ProdigyMonitoringLabelMonitor1TextField nameTextFieldMonitor1;
    ProdigyMonitoringLabelMonitor2TextField nameTextFieldMonitor2;
    ProdigyMonitoringLabelPhones1TextField nameTextFieldPhones1;
    ProdigyMonitoringLabelPhones2TextField nameTextFieldPhones2;

    private final ProdigyHome home;
    private final ProdigyMXMonitorPatchHelper patchHelper;

    /**
     * Stays null until load() runs initialize, which assigns it from home.
     */
    protected VirtualDeviceFX virtualDeviceFX;

    public ProdigyMXMonitoringSettingsPane(ProdigyHome home) {

        this.home = home;
        patchHelper = new ProdigyMXMonitorPatchHelper(home.getVirtualDeviceFX());

        // The layout is resolved through the class loader of ProdigyMonitorSettingsPane.
        FXMLLoader fxmlLoader = new FXMLLoader(ProdigyMonitorSettingsPane.class.getClassLoader().getResource("layouts/prodigy/MonitorSettingsPane.fxml"));
        // Resources let %key strings in the layout resolve against the combined bundles.
        fxmlLoader.setResources(ProdigyBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        // With setRoot(this), the layout's root element attaches to this pane instead of creating
        // a new node.
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // The IOException is rethrown unchecked, so a missing or broken layout makes the
            // constructor fail.
            throw new RuntimeException(exception);
        }
        // Runs only after load(), so it relies on the controls that initialize built.
        initSnapshots();
    }

    @FXML
    protected void initialize(){
        soloBusBox.setVisible(true);
        virtualDeviceFX = home.getVirtualDeviceFX();
        soloEnableOnOffLed = new SoloEnableOnOffLed(virtualDeviceFX);
        soloBusEnablePane.getChildren().setAll(soloEnableOnOffLed);
        // setAll replaces whatever the layout put in each placeholder, so each holds exactly one
        // control.
        matrixGroup.getChildren().setAll(new ProdigyMXMonitoringPatchPane(virtualDeviceFX, patchHelper));
        monitor1Left.getChildren().setAll(new ProdigyMXMonitoring1LeftChannelSelector(virtualDeviceFX, patchHelper));
        monitor1Right.getChildren().setAll(new ProdigyMXMonitoring1RightChannelSelector(virtualDeviceFX, patchHelper));
        monitor2Left.getChildren().setAll(new ProdigyMXMonitoring2LeftChannelSelector(virtualDeviceFX, patchHelper));
        monitor2Right.getChildren().setAll(new ProdigyMXMonitoring2RightChannelSelector(virtualDeviceFX, patchHelper));
        nameTextFieldMonitor1 = new ProdigyMonitoringLabelMonitor1TextField(virtualDeviceFX);
        nameTextFieldMonitor2 = new ProdigyMonitoringLabelMonitor2TextField(virtualDeviceFX);
        nameTextFieldPhones1 = new ProdigyMonitoringLabelPhones1TextField(virtualDeviceFX);
        nameTextFieldPhones2 = new ProdigyMonitoringLabelPhones2TextField(virtualDeviceFX);
        monitor1NamePane.getChildren().setAll(nameTextFieldMonitor1);
        monitor2NamePane.getChildren().setAll(nameTextFieldMonitor2);
        phones1NamePane.getChildren().setAll(nameTextFieldPhones1);
        phones2NamePane.getChildren().setAll(nameTextFieldPhones2);
    }

    protected void initSnapshots() {

        // The four routing-source properties are wrapped together, around the whole matrix group
        // inside its parent.
        ComponentDomainElementFX<?>[] routingPropertyFXES = new ComponentDomainElementFX[]{
                (ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("phones1RoutingSource"),
                (ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("phones2RoutingSource"),
                (ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("monitor1RoutingSource"),
                (ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("monitor2RoutingSource")
        };

        SnapshotComponentWrapper.wrap(virtualDeviceFX, routingPropertyFXES, matrixGroup.getParent(), matrixGroup);

        ComponentDomainElementFX<?>[] labels = new ComponentDomainElementFX[]{
                (ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("phones1Label"),
                (ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("phones2Label"),
                (ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("monitor1Label"),
                (ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("monitor2Label")
        };

        // The label indices follow the array order phones1, phones2, monitor1, monitor2, and each
        // must be paired with the matching text field; reordering either side pairs a label with
        // the wrong field.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, labels[0], this, nameTextFieldPhones1);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, labels[1], this, nameTextFieldPhones2);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, labels[2], this, nameTextFieldMonitor1);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, labels[3], this, nameTextFieldMonitor2);

        // The solo-bus property is wrapped around the LED that initialize placed in the solo-bus
        // pane.
        ComponentDomainElementFX<?> soloBus = (ComponentDomainElementFX<?>) virtualDeviceFX.getProperty("soloBus");

        SnapshotComponentWrapper.wrap(virtualDeviceFX, soloBus, this, soloEnableOnOffLed);
    }
}
