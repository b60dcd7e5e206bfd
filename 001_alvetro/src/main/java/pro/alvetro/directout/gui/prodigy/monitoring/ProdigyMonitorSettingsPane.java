/*
 * Builds the monitor-settings tab from an FXML layout, using this pane as both root and
 * controller. While loading, FXML calls initialize, which fills the layout's placeholder panes
 * with a patch matrix, four left/right channel selectors and four name fields. The patch matrix
 * and the channel selectors all receive the same patch helper. After loading, initSnapshots wraps
 * the four routing-source properties around the matrix and each label property around its name
 * field. The order matters: initSnapshots relies on virtualDeviceFX and the name fields, which
 * only exist once initialize has run inside load.
 */
package pro.alvetro.directout.gui.prodigy.monitoring;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.monitoring.channelselector.left.ProdigyMonitoring1LeftChannelSelector;
import pro.alvetro.directout.gui.prodigy.monitoring.channelselector.left.ProdigyMonitoring2LeftChannelSelector;
import pro.alvetro.directout.gui.prodigy.monitoring.channelselector.right.ProdigyMonitoring1RightChannelSelector;
import pro.alvetro.directout.gui.prodigy.monitoring.channelselector.right.ProdigyMonitoring2RightChannelSelector;
import pro.alvetro.directout.gui.prodigy.monitoring.names.ProdigyMonitoringLabelMonitor1TextField;
import pro.alvetro.directout.gui.prodigy.monitoring.names.ProdigyMonitoringLabelMonitor2TextField;
import pro.alvetro.directout.gui.prodigy.monitoring.names.ProdigyMonitoringLabelPhones1TextField;
import pro.alvetro.directout.gui.prodigy.monitoring.names.ProdigyMonitoringLabelPhones2TextField;
import pro.alvetro.directout.gui.prodigy.monitoring.patchpane.ProdigyMonitoringPatchPane;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMonitorSettingsPane extends TabStackPane {

    /**
     * Injected by the FXMLLoader from elements whose fx:id matches the field name; each StackPane
     * is an empty slot that initialize fills.
     */
    @FXML
    private Group matrixGroup;
    @FXML
    private StackPane monitor1Left;
    @FXML
    private StackPane monitor1Right;
    @FXML
    private StackPane monitor2Left;
    @FXML
    private StackPane monitor2Right;
    @FXML
    private StackPane monitor1NamePane;
    @FXML
    private StackPane monitor2NamePane;
    @FXML
    private StackPane phones1NamePane;
    @FXML
    private StackPane phones2NamePane;
    /**
     * Hidden in initialize; it is protected, so subclasses can reach it.
     */
    @FXML
    protected VBox soloBusBox;

    /**
     * Created in initialize and later passed to the snapshot wrappers; they stay null until the
     * FXML has loaded.
     */
    ProdigyMonitoringLabelMonitor1TextField nameTextFieldMonitor1;
    ProdigyMonitoringLabelMonitor2TextField nameTextFieldMonitor2;
    ProdigyMonitoringLabelPhones1TextField nameTextFieldPhones1;
    ProdigyMonitoringLabelPhones2TextField nameTextFieldPhones2;


    private final ProdigyHome home;
    private final ProdigyMonitorPatchHelper patchHelper;
    private final int slotsNumber;
    protected VirtualDeviceFX virtualDeviceFX;

    /**
     * home, patchHelper and slotsNumber must be assigned before fxmlLoader.load(), because load
     * calls initialize, which reads all three.
     */
    public ProdigyMonitorSettingsPane(ProdigyHome home, ProdigyMonitorPatchHelper patchHelper, int slotsNumber) {
        this.home = home;
        this.patchHelper = patchHelper;
        this.slotsNumber = slotsNumber;
        FXMLLoader fxmlLoader = new FXMLLoader(ProdigyMonitorSettingsPane.class.getClassLoader().getResource("layouts/prodigy/MonitorSettingsPane.fxml"));
        // Supplies the resource bundles that the FXML uses to resolve its localized text.
        fxmlLoader.setResources(ProdigyBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or broken layout becomes an unchecked exception, so construction fails
            // outright.
            throw new RuntimeException(exception);
        }
        // Runs only after load has returned, since it needs virtualDeviceFX and the name fields,
        // which initialize sets.
        initSnapshots();
    }

    @FXML
    protected void initialize() {
        soloBusBox.setVisible(false);
        // The device is taken from home at this point, not in the constructor, because FXML calls
        // initialize before the constructor body continues past load.
        virtualDeviceFX = home.getVirtualDeviceFX();

        // setAll replaces anything the layout put in each placeholder, so every slot holds exactly
        // one component.
        matrixGroup.getChildren().setAll(new ProdigyMonitoringPatchPane(virtualDeviceFX, patchHelper));
        monitor1Left.getChildren().setAll(new ProdigyMonitoring1LeftChannelSelector(virtualDeviceFX, patchHelper, slotsNumber));
        monitor1Right.getChildren().setAll(new ProdigyMonitoring1RightChannelSelector(virtualDeviceFX, patchHelper, slotsNumber));
        monitor2Left.getChildren().setAll(new ProdigyMonitoring2LeftChannelSelector(virtualDeviceFX, patchHelper, slotsNumber));
        monitor2Right.getChildren().setAll(new ProdigyMonitoring2RightChannelSelector(virtualDeviceFX, patchHelper, slotsNumber));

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
        // The four routing-source properties that decide which outputs follow which, grouped so
        // one wrapper covers the whole matrix, wrapped with the matrix's parent as its container.
        ComponentDomainElementFX<?>[] properties = new ComponentDomainElementFX[]{
                (ComponentDomainElementFX<?>) (virtualDeviceFX.getProperty("phones1RoutingSource")),
                (ComponentDomainElementFX<?>) (virtualDeviceFX.getProperty("phones2RoutingSource")),
                (ComponentDomainElementFX<?>) (virtualDeviceFX.getProperty("monitor1RoutingSource")),
                (ComponentDomainElementFX<?>) (virtualDeviceFX.getProperty("monitor2RoutingSource")),
        };
        SnapshotComponentWrapper.wrap(virtualDeviceFX, properties, matrixGroup.getParent(), matrixGroup);

        ComponentDomainElementFX<?> phones1Label = (ComponentDomainElementFX<?>) (virtualDeviceFX.getProperty("phones1Label"));
        ComponentDomainElementFX<?> phones2Label = (ComponentDomainElementFX<?>) (virtualDeviceFX.getProperty("phones2Label"));
        ComponentDomainElementFX<?> monitor1Label = (ComponentDomainElementFX<?>) (virtualDeviceFX.getProperty("monitor1Label"));
        ComponentDomainElementFX<?> monitor2Label = (ComponentDomainElementFX<?>) (virtualDeviceFX.getProperty("monitor2Label"));

        // Each label property is wrapped separately, with this pane as container and the matching
        // name field as the wrapped node.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, phones1Label, this, nameTextFieldPhones1);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, phones2Label, this, nameTextFieldPhones2);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, monitor1Label, this, nameTextFieldMonitor1);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, monitor2Label, this, nameTextFieldMonitor2);

    }

}
