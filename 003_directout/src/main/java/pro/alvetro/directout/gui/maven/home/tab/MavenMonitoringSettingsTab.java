/*
 * Builds the Maven monitoring settings tab from an FXML layout and fills its placeholder panes
 * with live controls: a routing patch matrix, four monitor channel selectors, a solo-bus LED and
 * four name fields for the phones and monitor outputs. The constructor sets the home and a single
 * patch helper first, because loading the layout calls initialize, which creates those controls
 * and shares the helper between the matrix and all four selectors. After loading, initSnapshots
 * wraps the routing sources and the labels for snapshots. It needs the device and the nodes that
 * initialize created.
 */
package pro.alvetro.directout.gui.maven.home.tab;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.MavenMonitorPatchHelper;
import pro.alvetro.directout.gui.maven.led.solo.MavenSoloEnableOnOffLed;
import pro.alvetro.directout.gui.maven.home.pane.setting.MavenMonitoringPatchPane;
import pro.alvetro.directout.gui.maven.monitoring.MavenMonitoring1LeftChannelSelector;
import pro.alvetro.directout.gui.maven.monitoring.MavenMonitoring1RightChannelSelector;
import pro.alvetro.directout.gui.maven.monitoring.MavenMonitoring2LeftChannelSelector;
import pro.alvetro.directout.gui.maven.monitoring.MavenMonitoring2RightChannelSelector;
import pro.alvetro.directout.gui.prodigy.monitoring.names.ProdigyMonitoringLabelMonitor1TextField;
import pro.alvetro.directout.gui.prodigy.monitoring.names.ProdigyMonitoringLabelMonitor2TextField;
import pro.alvetro.directout.gui.prodigy.monitoring.names.ProdigyMonitoringLabelPhones1TextField;
import pro.alvetro.directout.gui.prodigy.monitoring.names.ProdigyMonitoringLabelPhones2TextField;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMonitoringSettingsTab extends TabStackPane {

    /**
     * Created in initialize and placed in the solo-bus enable pane.
     */
    private MavenSoloEnableOnOffLed soloEnableOnOffLed;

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

    @FXML
    protected VBox soloBusBox;

    @FXML
    private StackPane soloBusEnablePane;

    /**
     * Package-private fields, set in initialize and read by initSnapshots.
     */
    ProdigyMonitoringLabelPhones1TextField nameTextFieldPhones1;
    ProdigyMonitoringLabelPhones2TextField nameTextFieldPhones2;
    ProdigyMonitoringLabelMonitor1TextField nameTextFieldMonitor1;
    ProdigyMonitoringLabelMonitor2TextField nameTextFieldMonitor2;

    private final BasicMavenHome home;
    /**
     * One helper shared by the patch pane and the four channel selectors. It is created before the
     * layout loads so that initialize can use it.
     */
    private final MavenMonitorPatchHelper patchHelper;

    /**
     * Set in initialize rather than in the constructor, so it stays null until the FXML load has
     * run.
     */
    protected VirtualDeviceFX virtualDeviceFX;

    public MavenMonitoringSettingsTab(BasicMavenHome home) {
        this.home = home;
        patchHelper = new MavenMonitorPatchHelper(home.getVirtualDeviceFX());



        FXMLLoader fxmlLoader = new FXMLLoader(MavenMonitoringSettingsTab.class
                .getClassLoader()
                .getResource("layouts/maven/MonitorSettingsPane.fxml"));
        // The resource bundles let the layout resolve its localized text keys.
        fxmlLoader.setResources(ProdigyBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        // This object is both controller and root, so the layout builds into this pane, its @FXML
        // fields are injected here and initialize runs during load.
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            // A failed load is only logged, and construction goes on to initSnapshots.
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // Runs after load because it reads virtualDeviceFX and the text fields that initialize
        // sets.
        initSnapshots();
    }

    @FXML
    protected void initialize() {

        soloBusBox.setVisible(true);


        virtualDeviceFX = home.getVirtualDeviceFX();

        soloEnableOnOffLed = new MavenSoloEnableOnOffLed(virtualDeviceFX);
        // setAll replaces whatever the layout put in each host pane with the live control.
        soloBusEnablePane.getChildren().setAll(soloEnableOnOffLed);

        matrixGroup.getChildren().setAll(new MavenMonitoringPatchPane(virtualDeviceFX, patchHelper));

        monitor1Left.getChildren().setAll(new MavenMonitoring1LeftChannelSelector(virtualDeviceFX, patchHelper));
        monitor1Right.getChildren().setAll(new MavenMonitoring1RightChannelSelector(virtualDeviceFX, patchHelper));
        monitor2Left.getChildren().setAll(new MavenMonitoring2LeftChannelSelector(virtualDeviceFX, patchHelper));
        monitor2Right.getChildren().setAll(new MavenMonitoring2RightChannelSelector(virtualDeviceFX, patchHelper));

        // The name fields are kept in fields because initSnapshots wraps each one later.
        nameTextFieldPhones1 = new ProdigyMonitoringLabelPhones1TextField(virtualDeviceFX);
        nameTextFieldPhones2 = new ProdigyMonitoringLabelPhones2TextField(virtualDeviceFX);
        phones1NamePane.getChildren().setAll(nameTextFieldPhones1);
        phones2NamePane.getChildren().setAll(nameTextFieldPhones2);
        nameTextFieldMonitor1 = new ProdigyMonitoringLabelMonitor1TextField(virtualDeviceFX);
        nameTextFieldMonitor2 = new ProdigyMonitoringLabelMonitor2TextField(virtualDeviceFX);
        monitor1NamePane.getChildren().setAll(nameTextFieldMonitor1);
        monitor2NamePane.getChildren().setAll(nameTextFieldMonitor2);


    }

    /**
     * Registers snapshot wrappers in two steps: first the four routing sources as one group over
     * the patch matrix, then each name label paired with its own text field. Properties are
     * fetched by name from the virtual device.
     */
    protected void initSnapshots() {

        // SNAPSHOT WRAPPER

        ComponentDomainElementFX<?>[] properties = new ComponentDomainElementFX[4];
        properties[0] = virtualDeviceFX.getProperty("phones1RoutingSource");
        properties[1] = virtualDeviceFX.getProperty("phones2RoutingSource");
        properties[2] = virtualDeviceFX.getProperty("monitor1RoutingSource");
        properties[3] = virtualDeviceFX.getProperty("monitor2RoutingSource");

        // The four routing sources are wrapped as a single group over the matrix, using the
        // matrix's parent as the host.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, properties, matrixGroup.getParent(), matrixGroup);

        ComponentDomainElementFX<?>[] labelProps = new ComponentDomainElementFX[]{
                virtualDeviceFX.getProperty("phones1Label"),
                virtualDeviceFX.getProperty("phones2Label"),
                virtualDeviceFX.getProperty("monitor1Label"),
                virtualDeviceFX.getProperty("monitor2Label")
        };
        // Each label property is paired by index with its own field: indexes 0 and 1 are phones 1
        // and 2, and 2 and 3 are monitors 1 and 2. Reordering either list mismatches them.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, labelProps[0], this, nameTextFieldPhones1);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, labelProps[1], this, nameTextFieldPhones2);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, labelProps[2], this, nameTextFieldMonitor1);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, labelProps[3], this, nameTextFieldMonitor2);

        virtualDeviceFX.getProperty("soloBus");


    }

}
