/*
 * Builds the home window for this device type and warns the user whenever the device reports a new
 * clock range. The constructor runs the base setup in forced lazy mode and widens the rack details
 * pane. It then schedules a delayed attachment of a clock range listener and creates a snapshot
 * helper for the device. setToggleMenu builds a tab selector from nine tab classes and centres it
 * in the tab menu pane. initializeTabs creates only the snapshot tab object directly. Each warning
 * reads the clock range status at the moment it fires, so its text matches the range the device
 * reports at that time.
 */
package pro.alvetro.directout.device.maven.gui;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.tabselector.mode.DeviceInitializationMode;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.snapshot.MavenSnapshotFixer;
import pro.alvetro.directout.device.maven.gui.home.tab.MavenHomeMainTab;
import pro.alvetro.directout.device.maven.gui.home.tab.MavenInputMainTab;
import pro.alvetro.directout.device.maven.gui.home.tab.MavenOutputMainTab;
import pro.alvetro.directout.device.maven.gui.home.tab.MavenRoutingTab;
import pro.alvetro.directout.device.maven.gui.home.tab.MavenSettingsMainTab;
import pro.alvetro.directout.device.maven.gui.home.tab.MavenSnapshotMainTab;
import pro.alvetro.directout.device.maven.gui.home.tab.MavenSyncMainTab;
import pro.alvetro.directout.gui.generic.snapshot.ASMCompliantSnapshotHelper;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.home.tab.MavenDspMainTab;
import pro.alvetro.directout.gui.maven.home.tab.MavenGroupsMainTab;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenHome extends BasicMavenHome {


    public MavenHome(VirtualDeviceFX virtualDeviceFX){
        super(virtualDeviceFX, DeviceInitializationMode.FORCE_LAZY);
        init();

        GUIHelper.setPrefWidth(rack_details_borderpane, 1215);

        // The listener is attached below only through a WeakInvalidationListener, so something
        // must hold it strongly. Otherwise it can be garbage collected and the warnings silently
        // stop. storeStrongReference is given it for that.
        InvalidationListener clockRangeListener = observable -> showClockRangeWarning();
        storeStrongReference(clockRangeListener);
        // the clock range listener is attached only after a 30 second delay
        Executor.getScheduledExecutorService().schedule(() -> {
            try {
                // The scheduled task runs on an executor thread, so the status property lookup and
                // the listener attachment are queued onto the JavaFX thread. Clock range changes
                // that happen before the delay ends raise no warning.
                Platform.runLater(() -> {
                    PropertyFX clockRangeStatusProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
                    clockRangeStatusProperty.valueProperty().addListener(new WeakInvalidationListener(clockRangeListener));
                });
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }, 30, TimeUnit.SECONDS);


        // Creates the snapshot helper for this device, typed with the snapshot fixer class. The
        // returned instance is not stored.
        ASMCompliantSnapshotHelper.<MavenSnapshotFixer>createInstance(virtualDeviceFX, MavenSnapshotFixer.class);
    }

    protected void initializeTabs() {
        this.snapshotMainTab = new MavenSnapshotMainTab(this);
    }

    @Override
    protected void setToggleMenu() {
        super.setToggleMenu();
        // Each call creates a fresh selector. Tabs are registered by class through TabInfo rather
        // than as built instances.
        this.tabSelector = new DeviceTabSelector(this);
        this.tabSelector.addTab(TabInfo.create(MavenTabNames.HOME, MavenHomeMainTab.class));
        this.tabSelector.addTab(TabInfo.create(MavenTabNames.INPUT, MavenInputMainTab.class));
        this.tabSelector.addTab(TabInfo.create(MavenTabNames.DSP, MavenDspMainTab.class));
        this.tabSelector.addTab(TabInfo.create(MavenTabNames.ROUTING, MavenRoutingTab.class));
        this.tabSelector.addTab(TabInfo.create(MavenTabNames.OUTPUT, MavenOutputMainTab.class));
        this.tabSelector.addTab(TabInfo.create(MavenTabNames.SYNC, MavenSyncMainTab.class));
        this.tabSelector.addTab(TabInfo.create(MavenTabNames.GROUPS, MavenGroupsMainTab.class));
        this.tabSelector.addTab(TabInfo.create(MavenTabNames.SNAPSHOT, MavenSnapshotMainTab.class));
        this.tabSelector.addTab(TabInfo.create(MavenTabNames.SETTINGS, MavenSettingsMainTab.class));
        this.tabSelector.selectFirstTab();

        // The selector is wrapped in its own centred StackPane with zero padding before it is
        // added to the tab menu pane.
        StackPane topPane = new StackPane(tabSelector);
        StackPane.setAlignment(topPane, Pos.CENTER);
        topPane.setAlignment(Pos.CENTER);
        topPane.setPadding(new Insets(0, 0, 0, 0));


        this.tabMenuStackPane.getChildren().add(topPane);
        this.tabMenuStackPane.setAlignment(Pos.CENTER);
    }


    /**
     * Called from the invalidation listener, so all work is moved to the FX thread before it reads
     * properties or builds UI. The status value is read as an Integer code and mapped through
     * ASMData.ClockRange.getFromCode. Only the FS_4 range adds the extra delay note.
     * Objects.equals keeps a null mapping from throwing. The owner stage is looked up in the
     * service's map, keyed by this device.
     */
    private void showClockRangeWarning() {
        ThreadHelper.moveToFXThread(() -> {
            String body = "When changing the Sample Rate, delay plugin values in samples don’t change, but values in milliseconds and meters/feet are different." +
                    "\nYou might want to tune or align those values in your project.";
            PropertyFX clockRangeStatusProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
            Integer code = (Integer) clockRangeStatusProperty.getValue(Integer.class);
            ASMData.ClockRange currentClockRange = ASMData.ClockRange.getFromCode(code);
            if (Objects.equals(currentClockRange, ASMData.ClockRange.FS_4)) {
                body += "\n\nNote: delays 33-64 won't be available at 4FS";
            }

            HomeStage homeStage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
            // The header text is the project identifier and the device name joined by " - ", so a
            // device "Stage" in project "P1" gives "P1 - Stage".
            Alert alert = GUICommandInvoker.buildAlert(homeStage, "Clock Range changed!", virtualDeviceFX.getProjectIdentifier() + " - " + virtualDeviceFX.getName(), body,
                    Alert.AlertType.WARNING, new ButtonType[0]);
            // show() returns at once and does not block the FX thread the way showAndWait would.
            alert.show();
        });


    }
}
