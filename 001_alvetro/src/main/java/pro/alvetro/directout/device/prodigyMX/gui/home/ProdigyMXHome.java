/*
 * Builds the home screen for this device type. The constructor sets up the base layout in forced
 * lazy mode and pins the details pane width. It also schedules a clock-range warning listener and
 * registers the snapshot helper. setToggleMenu registers the tabs by class and creates the solo
 * and selected-channel stages on the FX thread. Two observable properties hold the currently
 * selected DSP and group channels. delete() removes the equalizer definitions and disposes the
 * stage contents that this class set up.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Alert;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.equalizer.drawing.EqualizerFunctionDefinition;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.mode.DeviceInitializationMode;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.controller.snapshot.ProdigyMXSnapshotFixer;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGroupChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.eq.ProdigyMXEqualizerFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.ProdigyMXSelectedChannelIndicator;
import pro.alvetro.directout.device.prodigyMX.gui.home.tabs.ProdigyMXDSPMainTab;
import pro.alvetro.directout.device.prodigyMX.gui.home.tabs.ProdigyMXGroupsMainTab;
import pro.alvetro.directout.device.prodigyMX.gui.home.tabs.ProdigyMXHomeMainTab;
import pro.alvetro.directout.device.prodigyMX.gui.home.tabs.ProdigyMXInputMainTab;
import pro.alvetro.directout.device.prodigyMX.gui.home.tabs.ProdigyMXLoudnessTab;
import pro.alvetro.directout.device.prodigyMX.gui.home.tabs.ProdigyMXOutputMainTab;
import pro.alvetro.directout.device.prodigyMX.gui.home.tabs.ProdigyMXRoutingMainTab;
import pro.alvetro.directout.device.prodigyMX.gui.home.tabs.ProdigyMXSettingsMainTab;
import pro.alvetro.directout.device.prodigyMX.gui.home.tabs.ProdigyMXSnapshotMainTab;
import pro.alvetro.directout.device.prodigyMX.gui.home.tabs.ProdigyMXSyncMainTab;
import pro.alvetro.directout.device.prodigyMX.gui.stage.generators.ProdigyMXGeneratorsStage;
import pro.alvetro.directout.device.prodigyMX.gui.stage.generators.ProdigyMXGeneratorsStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.selectedchannel.dsp.ProdigyMXSelectedDspChannelStage;
import pro.alvetro.directout.device.prodigyMX.gui.stage.selectedchannel.dsp.ProdigyMXSelectedDspChannelStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.selectedchannel.group.ProdigyMXSelectedGroupChannelStage;
import pro.alvetro.directout.device.prodigyMX.gui.stage.selectedchannel.group.ProdigyMXSelectedGroupChannelStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.solo.ProdigyMXSoloStage;
import pro.alvetro.directout.device.prodigyMX.gui.stage.solo.ProdigyMXSoloStageContent;
import pro.alvetro.directout.gui.generic.snapshot.ASMCompliantSnapshotHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.ltc.LTCStage;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.GeneratorsBuildingElement;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMXHome extends ProdigyHome {
    private final ObjectProperty<ProdigyMXDspChannelFX> selectedDspChannel = new SimpleObjectProperty<>();
    private final ObjectProperty<ProdigyMXGroupChannelFX> selectedGroupChannel = new SimpleObjectProperty<>();
    private ProdigyMXSelectedDspChannelStage selectedDspChannelStage;
    private ProdigyMXSelectedGroupChannelStage selectedGroupChannelStage;
    private ProdigyMXSoloStage soloStage;


    public ProdigyMXHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, DeviceInitializationMode.FORCE_LAZY);
        init();
        // Setting both min and max to the preferred size locks the pane at exactly 1215 pixels, so
        // its width does not follow the window.
        this.rack_details_borderpane.setMinWidth(Region.USE_PREF_SIZE);
        this.rack_details_borderpane.setMaxWidth(Region.USE_PREF_SIZE);
        this.rack_details_borderpane.setPrefWidth(1215);

        // Each invalidation of the currentClockRange status value leads to one call of
        // showClockRangeWarning.
        InvalidationListener clockRangeListener = observable -> showClockRangeWarning();
        // The listener is only ever attached through a WeakInvalidationListener, so this strong
        // reference is what keeps it from being garbage collected and silently dropped.
        storeStrongReference(clockRangeListener);

        // registers the clock range listener on the FX thread after a 30 second delay
        Executor.getScheduledExecutorService().schedule(() -> {
            // The catch only covers posting the runnable; an exception thrown later while it runs
            // on the FX thread is not caught here.
            try {
                Runnable listenerInclusionRunnable = () -> {
                    // The status property is looked up when the delayed task runs, not when the
                    // constructor runs.
                    PropertyFX clockRangeStatusProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
                    clockRangeStatusProperty.valueProperty().addListener(new WeakInvalidationListener(clockRangeListener));
                };
                Platform.runLater(listenerInclusionRunnable);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }, 30, TimeUnit.SECONDS);
        // Registers a snapshot helper for this device, passing the fixer as a class rather than an
        // instance.
        ASMCompliantSnapshotHelper.createInstance(virtualDeviceFX, ProdigyMXSnapshotFixer.class);
    }

    /**
     * Replaces the inherited LTC and generators stage fields with this device's versions; the
     * generators stage and its content are both built from the same GeneratorsBuildingElement.
     */
    protected void initExtraStages() {
        this.ltcStage = new LTCStage(virtualDeviceFX);
        GeneratorsBuildingElement generatorsBuildingElement = new GeneratorsBuildingElement(virtualDeviceFX);
        this.generatorsStage = new ProdigyMXGeneratorsStage(generatorsBuildingElement, new ProdigyMXGeneratorsStageContent(generatorsBuildingElement));
    }
    /**
     * Only the snapshot tab is created eagerly here, with this home as its owner; the other tabs
     * are registered by class in setToggleMenu.
     */
    protected void initializeTabs() {
        this.snapshotMainTab = new ProdigyMXSnapshotMainTab(this);
    }

    protected void setToggleMenu() {
        // setAll replaces whatever auxPane held, so the indicator becomes its only child.
        ProdigyMXSelectedChannelIndicator selChIndicator = new ProdigyMXSelectedChannelIndicator(virtualDeviceFX);
        this.auxPane.getChildren().setAll(selChIndicator);

        // All ten tabs are added before selectFirstTab is called, so the selection is made on the
        // complete list.
        tabSelector = new DeviceTabSelector(this);
        tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, ProdigyMXHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.INPUT, ProdigyMXInputMainTab.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.DSP, ProdigyMXDSPMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.ROUTING, ProdigyMXRoutingMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.OUTPUT, ProdigyMXOutputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SYNC, ProdigyMXSyncMainTab.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.GROUPS, ProdigyMXGroupsMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SNAPSHOT, ProdigyMXSnapshotMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.LOUDNESS, ProdigyMXLoudnessTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, ProdigyMXSettingsMainTab.class));
        tabSelector.selectFirstTab();

        this.tabMenuStackPane.getChildren().add(new StackPane(tabSelector));
        // The three stages are created inside moveToFXThread, so their fields, and the getters
        // below, can be null until that runnable has run.
        ThreadHelper.moveToFXThread(() -> {
            soloStage = new ProdigyMXSoloStage(virtualDeviceFX);
            selectedDspChannelStage = new ProdigyMXSelectedDspChannelStage(virtualDeviceFX);
            selectedGroupChannelStage = new ProdigyMXSelectedGroupChannelStage(virtualDeviceFX);

        });
    }

    @Override
    public void delete() {
        // Base teardown runs first, then the resources this subclass added.
        super.delete();

        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXDspFacade dspFacade = theFacade.getDspFacade();
        // For each IIR equalizer of the device's DSP facade, the EqualizerFunctionDefinition
        // instance keyed by that equalizer facade is deleted.
        for (ProdigyMXEqualizerFacade equalizer : dspFacade.getIirEqualizers()) {
            EqualizerFunctionDefinition.deleteInstance(equalizer);
        }

        ((ProdigyMXSoloStageContent) soloStage.getContentElement()).dispose();
        ((ProdigyMXSelectedDspChannelStageContent) selectedDspChannelStage.getContentElement()).dispose();
        ((ProdigyMXSelectedGroupChannelStageContent) selectedGroupChannelStage.getContentElement()).dispose();

    }

    public ProdigyMXDspChannelFX getSelectedDspChannel() {
        return selectedDspChannel.get();
    }

    /**
     * Exposes the property itself so callers can bind to it or listen for DSP channel selection
     * changes; it starts out null.
     */
    public ObjectProperty<ProdigyMXDspChannelFX> selectedDspChannelProperty() {
        return selectedDspChannel;
    }

    public void setSelectedDspChannel(ProdigyMXDspChannelFX selectedDspChannel) {
        this.selectedDspChannel.set(selectedDspChannel);
    }

    public ProdigyMXGroupChannelFX getSelectedGroupChannel() {
        return selectedGroupChannel.get();
    }

    /**
     * Same pattern as the DSP selection: the property starts out null, and listeners see every set
     * made through setSelectedGroupChannel.
     */
    public ObjectProperty<ProdigyMXGroupChannelFX> selectedGroupChannelProperty() {
        return selectedGroupChannel;
    }

    public void setSelectedGroupChannel(ProdigyMXGroupChannelFX selectedGroupChannel) {
        this.selectedGroupChannel.set(selectedGroupChannel);
    }

    public ProdigyMXSelectedDspChannelStage getSelectedDspChannelStage() {
        return selectedDspChannelStage;
    }

    public ProdigyMXSelectedGroupChannelStage getSelectedGroupChannelStage() {
        return selectedGroupChannelStage;
    }

    public ProdigyMXSoloStage getSoloStage() {
        return soloStage;
    }

    /**
     * Builds and shows a warning that a sample rate change alters delay values in milliseconds and
     * distance but not in samples; the whole body runs on the FX thread because it creates an
     * Alert.
     */
    private void showClockRangeWarning() {
        ThreadHelper.moveToFXThread(() -> {
            final String BASE_BODY = "When changing the Sample Rate, delay plugin values in samples don\u2019t change, but values in milliseconds and meters/feet are different.\nYou might want to tune or align those values in your project.";
            String body = BASE_BODY;
            PropertyFX clockRangeStatusProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
            // The code is read from the status property when the runnable runs, so the dialog
            // reflects the value at that moment, not at the time of the change.
            Integer code = clockRangeStatusProperty.getValue(Integer.class);

            ASMData.ClockRange currentClockRange = ASMData.ClockRange.getFromCode(code);
            // Objects.equals does not throw if currentClockRange is null; only the FS_4 range adds
            // the extra note about delays 33-64.
            if (Objects.equals(currentClockRange, ASMData.ClockRange.FS_4)) {
                body += "\n\nNote: delays 33-64 won't be available at 4FS";
            }
            // The device's HomeStage from the shared stage map becomes the alert's owner, and the
            // header joins the project identifier and device name with " - ".
            HomeStage homeStage = AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
            Alert alert = GUICommandInvoker.buildAlert(
                homeStage,
                "Clock Range changed!",
                virtualDeviceFX.getProjectIdentifier() + " - " + virtualDeviceFX.getName(),
                body,
                Alert.AlertType.WARNING
            );
            // show() returns at once rather than waiting for the user, so the listener callback
            // that triggered it is not held up.
            alert.show();
        });
    }
}
