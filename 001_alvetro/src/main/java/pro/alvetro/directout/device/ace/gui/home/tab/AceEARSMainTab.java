/*
 * Builds the ACE EARS section: a tab selector holding a MADI tab followed by network tabs, with
 * the first tab selected. A license overlay bound to "license_ears" is added after the selector
 * container, so it is drawn over it. Network tabs are built in a loop that derives each tab key
 * and device slot from the loop index, and each tab is given the device and slot as constructor
 * arguments.
 */
package pro.alvetro.directout.device.ace.gui.home.tab;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;

public class AceEARSMainTab extends RefsTabStackPane {


    private final AceHome home;

    public AceEARSMainTab(AceHome home) {
        this.home = home;

        init();
    }

    private void init() {
        setPadding(new Insets(0, 0, 15, 0));
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);

        tabSelector.addTab(TabInfo.create(AceTabNames.Ears.MADI, AceEARSMadiTab.class));

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        // The loop bound of 1 means only the first network tab is created.
        for (int net = 0; net < 1; net++) {

            String name = AceTabNames.Ears.NETWORK_1.name();
            // Takes the last "/"-separated segment of NETWORK_1's name, drops its final character
            // and appends net + 1; for example, a segment "NETWORK_1" with net 0 becomes
            // "NETWORK_" + "1". This assumes a single-digit suffix.
            String[] split = name.split("/");
            String tabName = split[split.length-1];
            tabName = tabName.substring(0, tabName.length() - 1) + (net + 1);
            TabKey tabKey = TabNames.getField(AceTabNames.Ears.class, tabName);

            // The slot is found by offsetting NETWORK1's code by net, so with net 0 it is NETWORK1
            // itself.
            int theCode = AceFacade.Slot.NETWORK1.getCode() + net;
            AceFacade.Slot theSlot = AceFacade.Slot.getFromCode(theCode);

            // The parameter types and the argument array must match in order, so the network tab
            // is constructed from (VirtualDeviceFX, Slot).
            tabSelector.addTab(TabInfo.create(tabKey, AceEARSNetworkTab.class, new Class[]{VirtualDeviceFX.class, AceFacade.Slot.class}), new Object[]{home.getVirtualDeviceFX(), theSlot});
        }

        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);

        container.getChildren().add(0, buttonOutputPane);

        LicenseDisablePane licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        var theFacade = AceFacade.getInstance(virtualDeviceFX);
        var licensesFacade = theFacade.getLicensesFacade();
        ReadOnlyBooleanProperty licenseValidProperty = licensesFacade.licenseValidProperty("license_ears");
        licenseDisablePane.changeBindings(licenseValidProperty);

        // The overlay comes after the container, so it is drawn on top of the tabs.
        getChildren().addAll(container, licenseDisablePane);
        setAlignment(Pos.CENTER);
    }
}
