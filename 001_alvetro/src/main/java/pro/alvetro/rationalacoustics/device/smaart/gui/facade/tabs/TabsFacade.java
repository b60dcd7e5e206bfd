/*
 * Keeps one set of tab facades per virtual device and publishes the enabled tabs as a list sorted
 * by tab number. The constructor builds eight tabs, attaches an enabled listener to each and adds
 * those already enabled. After that, the listeners alone add and remove tabs as their enabled
 * state flips. The active tab lives in the device's "activeTab" property: it is written as a tab
 * name and read back through a bound wrapper.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.facade.tabs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class TabsFacade {

    private final VirtualDeviceFX virtualDeviceFX;

    private final List<TabFacade> internalTabList;

    private final ObservableList<TabFacade> tabBackingList;
    private final SortedList<TabFacade> observableTabList;

    private final PropertyFX activeTabProperty;

    private final ReadOnlyStringWrapper activeTab;

    private TabsFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.internalTabList = new ArrayList<>();
        this.activeTabProperty = virtualDeviceFX.getProperty("activeTab");

        tabBackingList = FXCollections.observableArrayList();
        // Sorting by number makes display order independent of insertion order. If tabs 0 and 6
        // are shown and tab 2 becomes enabled, it is appended to the backing list but appears
        // between them.
        observableTabList = new SortedList<>(tabBackingList, Comparator.comparingInt(TabFacade::getNumber));

        for (int i = 0; i < 8; i++) {
            internalTabList.add(new TabFacade(virtualDeviceFX, i));
        }
        initObservableLists();

        activeTab = new ReadOnlyStringWrapper();
        activeTab.bind(Bindings.createStringBinding(
                () -> (String) activeTabProperty.getValue(),
                activeTabProperty.valueProperty()
        ));
    }

    private void initObservableLists() {
        // The listener is attached before the initial check, so a change arriving after the check
        // still reaches the list. Disabled tabs start outside the list and join only through the
        // listener.
        for (TabFacade tabFacade : internalTabList) {
            setEnabledListener(tabFacade);
            if (tabFacade.isEnabled()) {
                tabBackingList.add(tabFacade);
            }
        }
    }

    /**
     * This is the sorted view, so callers see tab order rather than the order in which tabs were
     * enabled.
     */
    public ObservableList<TabFacade> getTabList() {
        return observableTabList;
    }

    public String getActiveTab() {
        return activeTab.getValue();
    }

    public ReadOnlyStringProperty activeTabProperty() {
        return activeTab.getReadOnlyProperty();
    }

    public void setActiveTab(TabFacade activeTab) {
        // The tab is stored by its name, so activeTab reports a name, not a number.
        this.activeTabProperty.setValue(activeTab.getName());
    }

    private static final Map<VirtualDeviceFX, TabsFacade> facadeMap = new ConcurrentHashMap<>();

    /**
     * Builds the facade on the first request for a device and returns that same facade afterwards.
     * After deleteInstance, the next call builds a fresh set of tabs.
     */
    public static TabsFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            TabsFacade tabsFacade = new TabsFacade(virtualDeviceFX);
            facadeMap.put(virtualDeviceFX, tabsFacade);
        }
        return facadeMap.get(virtualDeviceFX);
    }

    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }

    private void setEnabledListener(TabFacade tabFacade) {
        ChangeListener<Boolean> enabledListener = (observable, oldValue, newValue) -> {
            if (newValue) {
                tabBackingList.add(tabFacade);
            } else {
                tabBackingList.remove(tabFacade);
            }
        };
        tabFacade.enabledProperty().addListener(enabledListener);
    }
}
