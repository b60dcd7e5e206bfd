/*
 * Tab selector for a device view that builds each tab pane by passing the DeviceHome to that
 * pane's registered constructor. It shows the selected pane in a given sub-container or, when none
 * is given, as the home's main tab. Whether panes are built up front in addTab or later depends on
 * isLazyCreation, which combines the device's mode with this selector's own mode. The snapshot tab
 * is not built in addTab; getTab returns the home's snapshot pane for it.
 */
package pro.alvetro.components.presentation.tabselector.selector;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.Pane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.mode.DeviceInitializationMode;
import pro.alvetro.components.presentation.tabselector.mode.TabInitializationMode;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.domain.utils.ThreadHelper;

public class DeviceTabSelector extends TabSelector {

    private final DeviceHome home;
    /**
     * Class registered under the SNAPSHOT key, set in addTab; it is null until such a tab is
     * added.
     */
    private Class<? extends TabStackPane> snapshotTabClazz;

    public DeviceTabSelector(DeviceHome home) {
        this(home, TabInitializationMode.USE_DEVICE_MODE);
    }

    public DeviceTabSelector(DeviceHome home, TabInitializationMode initializationMode) {
        this(home, null, initializationMode);
    }

    public DeviceTabSelector(DeviceHome home, Pane subTabContainer) {
        this(home, subTabContainer, TabInitializationMode.USE_DEVICE_MODE);
    }

    public DeviceTabSelector(DeviceHome home, Pane subTabContainer, TabInitializationMode initializationMode) {
        super(subTabContainer, initializationMode);
        this.home = home;
        // The overrides here dereference home, so any of them reached from the superclass
        // constructor would see it null; postCreation runs only after the assignment.
        postCreation();
    }

    @Override
    protected TabStackPane createContentPane(Class<? extends TabStackPane> clazz) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        TabInfo tabInfo = tabInfoHolder.getByClazz(clazz);
        Constructor<? extends TabStackPane> constructor = tabInfo.getConstructor();
        return constructor.newInstance(home);
    }

    @Override
    protected void onSelectedTabChanged(TabStackPane oldTab, TabStackPane newTab) {
        if (oldTab != null && !Objects.equals(home.getSnapshotMainTab(), oldTab) && tabsCache.getIfPresent(oldTab.getClass()) != null) {
            tabsCache.put(oldTab.getClass(), oldTab);
        }
        if (newTab != null) {
            showTab(newTab);
        }
    }

    @Override
    protected void showTab(final Pane content) {
        ThreadHelper.moveToFXThread(() -> {
            if (subTabContainer != null) {
                showContent(subTabContainer, content);
            } else {
                home.showMainTab(content);
            }
        });
    }

    @Override
    public void addTab(TabInfo tabInfo) {
        tabInfoHolder.put(tabInfo);
        final ToggleButton button = tabInfo.getButton();
        button.setOnMouseClicked(event -> {
            if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                return;
            }
            selectTab(button);
        });
        getButtons().add(button);

        Class<? extends TabStackPane> clazz = tabInfo.getClazz();
        // The snapshot class is only recorded. Other classes are built at once when creation is
        // not lazy and the cache lacks them; a constructor failure is logged as a warning and
        // leaves that class uncached.
        if (tabInfo.getKey().equals(DeviceTabNames.SNAPSHOT)) {
            this.snapshotTabClazz = clazz;
        } else if (!isLazyCreation() && clazz != null && tabsCache.getIfPresent(clazz) == null) {
            try {
                Constructor<? extends TabStackPane> constructor = tabInfo.getConstructor();
                TabStackPane node = constructor.newInstance(home);
                tabsCache.put(clazz, node);
            } catch (Exception e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        }
    }

    @Override
    protected <T extends TabStackPane> T getTab(Class<T> clazz) {
        if (clazz.equals(this.snapshotTabClazz)) {
            return clazz.cast(home.getSnapshotMainTab());
        }

        TabStackPane selectedTab = getSelectedTab();
        if (selectedTab == null) {
            return null;
        } else {
            return clazz.equals(selectedTab.getClass()) ? clazz.cast(selectedTab) : null;
        }
    }

    @Override
    public boolean isLazyCreation() {
        DeviceInitializationMode deviceInitializationMode = home.getInitializationMode();
        if (deviceInitializationMode.equals(DeviceInitializationMode.FORCE_STANDARD)) {
            return false;
        }
        if (deviceInitializationMode.equals(DeviceInitializationMode.FORCE_LAZY)) {
            return true;
        }
        switch (initializationMode) {
            case FORCE_STANDARD:
                return false;
            case FORCE_LAZY:
                return true;
            default:
            case USE_DEVICE_MODE:
                return deviceInitializationMode.equals(DeviceInitializationMode.PREFER_LAZY);
        }
    }

    public DeviceHome getHome() {
        return home;
    }
}
