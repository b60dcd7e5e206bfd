/*
 * Builds the home view for one Prodigy MP device and manages its per-device GUI state. The
 * constructor sets a fixed width and schedules a listener on the device's "currentClockRange"
 * status 30 seconds later; each time that status is invalidated, a reused warning alert about
 * delay values is shown. setToggleMenu fills the aux pane and the ten-tab selector, creates the
 * three extra stages on the FX thread, then registers multiselection managers for every matrix
 * bus. The selected DSP and group channel are kept in observable properties. delete releases
 * equalizer definitions and disposes the stage contents, so it relies on setToggleMenu having
 * created those stages.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.equalizer.drawing.EqualizerFunctionDefinition;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.tabselector.mode.DeviceInitializationMode;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.eq.ProdigyMPEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix16x4Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix8x8Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrix16x4BusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrix8x8BusFacade;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.device.prodigyMP.gui.controls.selectedchannel.SelectedChannelIndicator;
import pro.alvetro.directout.device.prodigyMP.gui.home.tabs.ProdigyMPDspMainTab;
import pro.alvetro.directout.device.prodigyMP.gui.home.tabs.ProdigyMPGroupsMainTab;
import pro.alvetro.directout.device.prodigyMP.gui.home.tabs.ProdigyMPHomeMainTab;
import pro.alvetro.directout.device.prodigyMP.gui.home.tabs.ProdigyMPInputMainTab;
import pro.alvetro.directout.device.prodigyMP.gui.home.tabs.ProdigyMPLoudnessMainTab;
import pro.alvetro.directout.device.prodigyMP.gui.home.tabs.ProdigyMPOutputMainTab;
import pro.alvetro.directout.device.prodigyMP.gui.home.tabs.ProdigyMPRoutingMainTab;
import pro.alvetro.directout.device.prodigyMP.gui.home.tabs.ProdigyMPSettingsMainTab;
import pro.alvetro.directout.device.prodigyMP.gui.home.tabs.ProdigyMPSnapshotMainTab;
import pro.alvetro.directout.device.prodigyMP.gui.home.tabs.ProdigyMPSyncMainTab;
import pro.alvetro.directout.device.prodigyMP.gui.stage.selected.dsp.ProdigyMPSelectedDspChannelStage;
import pro.alvetro.directout.device.prodigyMP.gui.stage.selected.dsp.ProdigyMPSelectedDspChannelStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.selected.group.ProdigyMPSelectedGroupChannelStage;
import pro.alvetro.directout.device.prodigyMP.gui.stage.selected.group.ProdigyMPSelectedGroupChannelStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.solo.SoloStage;
import pro.alvetro.directout.device.prodigyMP.gui.stage.solo.SoloStageContent;
import pro.alvetro.directout.device.prodigyMP.multiselection.manager.MultiselectionMTXAbsoluteManager;
import pro.alvetro.directout.device.prodigyMP.multiselection.manager.MultiselectionMTXRelativeManager;
import pro.alvetro.directout.device.prodigyMP.snapshot.ProdigyMPSnapshotFixer;
import pro.alvetro.directout.gui.generic.snapshot.ASMCompliantSnapshotHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMPHome extends ProdigyHome {

    /**
     * Observable holder for the currently selected DSP channel, so other views can bind or listen
     * to it. It starts as null until a channel is set.
     */
    private final ObjectProperty<ProdigyMPDspChannelFX> selectedDspChannel = new SimpleObjectProperty<>();
    private final ObjectProperty<ProdigyMPGroupChannelFX> selectedGroupChannel = new SimpleObjectProperty<>();
    /**
     * Created on the first clock-range warning and reused afterwards, so repeated range changes
     * show at most one alert window.
     */
    private Alert clockRangeAlert;
    /**
     * This field and the two stage fields below are assigned inside the FX-thread task in
     * setToggleMenu. They stay null until that task has run.
     */
    private ProdigyMPSelectedDspChannelStage selectedDspChannelStage;
    private ProdigyMPSelectedGroupChannelStage selectedGroupChannelStage;
    private SoloStage soloStage;

    public ProdigyMPHome(VirtualDeviceFX virtualDeviceFX)
    {
        // The device is handed to the superclass with FORCE_LAZY initialization, and init() runs
        // before the width settings below.
        super(virtualDeviceFX, DeviceInitializationMode.FORCE_LAZY);

        init();
        // In JavaFX, Double.NEGATIVE_INFINITY is Region.USE_PREF_SIZE. Setting min and max to it
        // clamps the pane to its preferred width of 1215.
        rack_details_borderpane.setMinWidth(Double.NEGATIVE_INFINITY);
        rack_details_borderpane.setMaxWidth(Double.NEGATIVE_INFINITY);
        rack_details_borderpane.setPrefWidth(1215);

        // The listener ignores which observable fired; any invalidation of the clock range shows
        // the warning.
        InvalidationListener listener = (observable -> showDelayWarning());
        // The listener is registered only through a WeakInvalidationListener. This strong
        // reference keeps it reachable; without it the listener could be garbage-collected and the
        // warning would silently stop.
        storeStrongReference(listener);

        // The listener is attached 30 seconds after construction, so clock-range changes before
        // then do not trigger the warning. Attaching is posted to the FX thread with runLater.
        Executor.getScheduledExecutorService().schedule(() -> {
            // This try only covers posting the runLater task. An exception thrown later inside the
            // lambda, for example a missing status property, runs on the FX thread and is not
            // caught or logged here.
            try {
                Platform.runLater(() ->
                        virtualDeviceFX.getStatusProperty("currentClockRange").valueProperty().addListener(new WeakInvalidationListener(listener)));
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }, 30, TimeUnit.SECONDS);

        // Creates the snapshot helper for this device, passing ProdigyMPSnapshotFixer as the fixer
        // class.
        ASMCompliantSnapshotHelper.createInstance(virtualDeviceFX, ProdigyMPSnapshotFixer.class);
    }

    @Override
    protected void initializeTabs() {
        // Only the snapshot tab is constructed here. The other tabs are registered as classes with
        // the tab selector in setToggleMenu.
        this.snapshotMainTab = new ProdigyMPSnapshotMainTab(this);
    }

    @Override
    protected void setToggleMenu() {

        //auxPane
        SelectedChannelIndicator selectedChannel = new SelectedChannelIndicator(virtualDeviceFX);
        // setAll replaces any existing children, so the aux pane holds only the selected-channel
        // indicator.
        auxPane.getChildren().setAll(selectedChannel);

        //tabSelector
        tabSelector = new DeviceTabSelector(this);
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.HOME, ProdigyMPHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.INPUT, ProdigyMPInputMainTab.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.DSP, ProdigyMPDspMainTab.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.ROUTING, ProdigyMPRoutingMainTab.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.OUTPUT, ProdigyMPOutputMainTab.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.SYNC, ProdigyMPSyncMainTab.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.GROUPS, ProdigyMPGroupsMainTab.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.SNAPSHOT, ProdigyMPSnapshotMainTab.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.LOUDNESS, ProdigyMPLoudnessMainTab.class));
        tabSelector.addTab(TabInfo.create(ProdigyMPTabNames.SETTINGS, ProdigyMPSettingsMainTab.class));
        tabSelector.selectFirstTab();

        // Wraps the selector in a centered, unpadded StackPane before adding it to the tab menu
        // pane.
        StackPane topPane = new StackPane(tabSelector);
        topPane.setAlignment(Pos.CENTER);
        topPane.setPadding(new Insets(0, 0, 0, 0));
        tabMenuStackPane.getChildren().add(topPane);
        tabMenuStackPane.setAlignment(Pos.CENTER);
        StackPane.setAlignment(topPane, Pos.CENTER);

        // JavaFX stages must be created on the FX application thread, so the three extra stages
        // are built inside this task rather than directly.
        ThreadHelper.moveToFXThread(() -> {
            //Extra Stages
            selectedDspChannelStage = new ProdigyMPSelectedDspChannelStage(virtualDeviceFX);
            selectedGroupChannelStage = new ProdigyMPSelectedGroupChannelStage(virtualDeviceFX);
            soloStage = new SoloStage(virtualDeviceFX);
        });

        // Runs after the tab selector is set up and needs the device's DSP facade to list its
        // matrices.
        initMultiselectionManagers();
    }

    /**
     * For each bus of each 16x4 matrix and each 8x8 matrix, two managers are registered with the
     * multiselection service: one relative and one absolute. Both are keyed by device, easy matrix
     * number and bus number. For example, two matrices with four buses each give 8 buses and 16
     * registrations.
     */
    private void initMultiselectionManagers() {
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        List<ProdigyMPMatrix16x4Facade> matrices16x4 = dspFacade.getMatrices16x4();
        for (ProdigyMPMatrix16x4Facade matrixFacade : matrices16x4) {
            List<ProdigyMPMatrix16x4BusFacade> matrixBusses = matrixFacade.getMatrixBusses();
            for (ProdigyMPMatrix16x4BusFacade busFacade : matrixBusses) {
                MultiselectionService.addAdditionalGroupManager(virtualDeviceFX, MultiselectionMTXRelativeManager.getInstance(virtualDeviceFX, busFacade.getEasyMatrixNumber(), busFacade.getBusNumber()));
                MultiselectionService.addAdditionalGroupManager(virtualDeviceFX, MultiselectionMTXAbsoluteManager.getInstance(virtualDeviceFX, busFacade.getEasyMatrixNumber(), busFacade.getBusNumber()));
            }
        }

        // Same pairing as the 16x4 loop above, repeated for the 8x8 matrices.
        List<ProdigyMPMatrix8x8Facade> matrices8x8 = dspFacade.getMatrices8x8();
        for (ProdigyMPMatrix8x8Facade matrixFacade : matrices8x8) {
            List<ProdigyMPMatrix8x8BusFacade> matrixBusses = matrixFacade.getMatrixBusses();
            for (ProdigyMPMatrix8x8BusFacade busFacade : matrixBusses) {
                MultiselectionService.addAdditionalGroupManager(virtualDeviceFX, MultiselectionMTXRelativeManager.getInstance(virtualDeviceFX, busFacade.getEasyMatrixNumber(), busFacade.getBusNumber()));
                MultiselectionService.addAdditionalGroupManager(virtualDeviceFX, MultiselectionMTXAbsoluteManager.getInstance(virtualDeviceFX, busFacade.getEasyMatrixNumber(), busFacade.getBusNumber()));
            }
        }
    }

    /**
     * Exposes the property itself so callers can bind or add listeners. The setter and getter
     * below just wrap set and get.
     */
    public ObjectProperty<ProdigyMPDspChannelFX> selectedDspChannelProperty() {
        return selectedDspChannel;
    }

    public void setSelectedDspChannel(ProdigyMPDspChannelFX selectedDspChannel) {
        this.selectedDspChannel.set(selectedDspChannel);
    }

    public ProdigyMPDspChannelFX getSelectedDspChannel() {
        return selectedDspChannel.get();
    }

    /**
     * Group-channel counterpart of selectedDspChannelProperty, with the same null-until-set
     * behavior.
     */
    public ObjectProperty<ProdigyMPGroupChannelFX> selectedGroupChannelProperty() {
        return selectedGroupChannel;
    }

    public void setSelectedGroupChannel(ProdigyMPGroupChannelFX selectedGroupChannel) {
        this.selectedGroupChannel.set(selectedGroupChannel);
    }

    public ProdigyMPGroupChannelFX getSelectedGroupChannel() {
        return selectedGroupChannel.get();
    }

    /**
     * Called from the clock-range listener. It looks up this device's HomeStage from the service
     * map and uses it as the alert's owner when the alert is first built.
     */
    private void showDelayWarning() {
        HomeStage homeStage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
        // The alert is built once, with the project identifier and device name as header. Later
        // calls reuse it.
        if(clockRangeAlert == null) {
            clockRangeAlert = GUICommandInvoker.buildAlert(homeStage, "Clock Range changed!", virtualDeviceFX.getProjectIdentifier() + " - " + virtualDeviceFX.getName(), "When changing the Sample Rate, delay plugin values in samples don’t change, but values in milliseconds and meters/feet are different.\nYou might want to tune or align those values in your project.", Alert.AlertType.WARNING);
        }
        // The isShowing check prevents calling show on an alert that is already open when the
        // range changes again.
        if(!clockRangeAlert.isShowing()) {
            clockRangeAlert.show();
        }
    }

    @Override
    public void delete() {
        // The superclass cleanup runs first. Then the equalizer function definitions for this
        // device are released, and finally the stage contents are disposed.
        super.delete();

        //release all equalizers
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        // FIR and IIR equalizer facades are released in two separate loops over the DSP facade's
        // lists.
        for (ProdigyMPEqualizerFacade equalizer : dspFacade.getFirEqualizers()) {
            EqualizerFunctionDefinition.deleteInstance(equalizer);
        }

        for (ProdigyMPEqualizerFacade equalizer : dspFacade.getIirEqualizers()) {
            EqualizerFunctionDefinition.deleteInstance(equalizer);
        }

        // Group channels carry their own equalizer facade, which is released separately from the
        // FIR and IIR lists.
        for (ProdigyMPGroupChannelFX groupChannelFX : dspFacade.getGroupChannels()) {
            EqualizerFunctionDefinition.deleteInstance(groupChannelFX.getEqualizerFacade());
        }

        ((ProdigyMPSelectedDspChannelStageContent)selectedDspChannelStage.getContentElement()).dispose();
        ((ProdigyMPSelectedGroupChannelStageContent) selectedGroupChannelStage.getContentElement()).dispose();
        ((SoloStageContent)soloStage.getContentElement()).dispose();
    }

    /**
     * Returns null if called before the FX-thread task in setToggleMenu has created the stage. The
     * same holds for the two getters below.
     */
    public ProdigyMPSelectedDspChannelStage getSelectedDspChannelStage() {
        return selectedDspChannelStage;
    }

    public ProdigyMPSelectedGroupChannelStage getSelectedGroupChannelStage() {
        return selectedGroupChannelStage;
    }

    public SoloStage getSoloStage() {
        return soloStage;
    }
}
