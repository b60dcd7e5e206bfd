/*
 * Builds the Smaart device home on DeviceHome, with a minimum and preferred size of 1190 x 800,
 * and logs each change of the device's state. Its tab menu has Transfer and Spectrum tabs, both
 * backed by SmaartHomeMainTab, plus a Settings tab. The Transfer and Spectrum buttons write "tf"
 * or "spectrum" into the GUI property selectedMeasurementType. The selector is wrapped in
 * tabSelectorPane, which a subclass can move elsewhere after init.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.home;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.mode.DeviceInitializationMode;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.tabselector.selector.TabInfoHolder;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.rationalacoustics.device.smaart.gui.SmaartTabNames;

public class SmaartHome extends DeviceHome {
    public static final double MIN_WIDTH = 1190.0;
    public static final double MIN_HEIGHT = 800.0;

    /**
     * Created and added to tabMenuStackPane in setToggleMenu; the embedded subclass moves it to
     * the border pane's top.
     */
    protected StackPane tabSelectorPane;

    public SmaartHome(final VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, DeviceHomeMode.WINDOW);
    }

    public SmaartHome(final VirtualDeviceFX virtualDeviceFX,
                      final DeviceHomeMode homeMode) {
        super(virtualDeviceFX, DeviceInitializationMode.PREFER_STANDARD, true,
                MIN_WIDTH,
                MIN_HEIGHT,
                homeMode);
        // init runs from this constructor, so a subclass override such as the embedded one runs
        // before the subclass constructor's own body.
        this.init();
        // Pref size only: the window is 1190 x 800 with its title bar, so the details pane takes
        // what the bar leaves.
        rack_details_borderpane.setPrefSize(MIN_WIDTH, MIN_HEIGHT);

        // The listener is registered weakly, so keep a strong reference to it in the enclosing class:
        InvalidationListener invalidationListener =  observable -> {
            // ONLINE logs as online; any other state logs as offline.
            VirtualDevice.State state = virtualDeviceFX.getState();
            if (state == VirtualDevice.State.ONLINE){
                LogManager.getLogger().info("SmaartHome is now online [virtualDeviceId: " + virtualDeviceFX.getIdentifier() + "]");

            }else {
                LogManager.getLogger().info("SmaartHome is now offline [virtualDeviceId: " + virtualDeviceFX.getIdentifier() + "]");

            }
        };
        storeStrongReference(invalidationListener);
        virtualDeviceFX.stateProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    /**
     * Left empty because the tabs are registered in setToggleMenu instead.
     */
    @Override
    protected void initializeTabs() {

    }

    @Override
    protected void setToggleMenu() {
        // Transfer and Spectrum register the same SmaartHomeMainTab class and differ only in the
        // value their buttons write below.
        tabSelector = new DeviceTabSelector(this);
        tabSelector.addTab(TabInfo.create(SmaartTabNames.TRANSFER, SmaartHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(SmaartTabNames.SPECTRUM, SmaartHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, SmaartSettingsMainTab.class));

        // Both button actions share this one GUI property: Transfer writes "tf" and Spectrum
        // writes "spectrum".
        PropertyFX measurementSelType = virtualDeviceFX.getGuiProperty("selectedMeasurementType");

        TabInfoHolder tabInfoHolder = tabSelector.getTabInfoHolder();
        TabInfo transferTabInfo = tabInfoHolder.getByKey(SmaartTabNames.TRANSFER);
        ToggleButton transferButton = transferTabInfo.getButton();
        transferButton.setOnAction(event -> {
            measurementSelType.setValue("tf");
        });

        TabInfo spectrumTabInfo = tabInfoHolder.getByKey(SmaartTabNames.SPECTRUM);
        ToggleButton spectrumButton = spectrumTabInfo.getButton();
        spectrumButton.setOnAction(event -> {
            measurementSelType.setValue("spectrum");
        });
        tabSelector.selectFirstTab();
        // Wrapping the selector in a StackPane gives subclasses a single node to move, as the
        // embedded home does.
        tabSelectorPane = new StackPane(tabSelector);
        tabMenuStackPane.getChildren().add(tabSelectorPane);
    }
}
