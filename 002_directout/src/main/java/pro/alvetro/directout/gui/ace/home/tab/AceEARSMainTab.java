/*
 * Builds the EARS view: a device tab selector with a MADI tab and network tabs, plus a license
 * overlay stacked above. Each network tab's name field and device slot are derived from a network
 * index. The tab is registered with constructor parameter types and arguments, so it is built as
 * AceEARSNetworkTab(VirtualDeviceFX, Slot). The overlay receives the EARS license validity
 * property through changeBindings.
 */
package pro.alvetro.directout.gui.ace.home.tab;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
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
        // With an upper bound of 1, the body runs once, for net = 0.
        for (int net = 0; net < 1; ++net) {
            String name =  AceTabNames.Ears.NETWORK_1.name();
            String[] split = name.split("/");
            // Only the text after the last slash of the key's name is used as the base for the
            // field name.
            String tabName = split[split.length - 1];

            // Tab indexes start with 1
            tabName = tabName.substring(0, tabName.length() - 1) + (net + 1);
            TabKey tabKey = TabNames.getField(AceTabNames.Ears.class, tabName);

            // The slot code is offset from NETWORK1, so net = 0 resolves to the NETWORK1 slot.
            int theCode = AceFacade.Slot.NETWORK1.getCode() + net;
            AceFacade.Slot theSlot = AceFacade.Slot.getFromCode(theCode);

            // The Class array lists the constructor parameter types, and the Object array supplies
            // the matching arguments in the same order.
            tabSelector.addTab(
                    TabInfo.create(tabKey, AceEARSNetworkTab.class, new Class[]{VirtualDeviceFX.class, AceFacade.Slot.class}),
                    new Object[] { home.getVirtualDeviceFX(), theSlot });
        }

        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        // Unlike the DSP tabs, the selector row here gets no extra padding; it is inserted first
        // in the column.
        container.getChildren().add(0, buttonOutputPane);

        LicenseDisablePane licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
        ReadOnlyBooleanProperty licenseValidProperty = licensesFacade.licenseValidProperty("license_ears");
        licenseDisablePane.changeBindings(licenseValidProperty);

        // Adding the overlay after the container stacks it above the tabs.
        getChildren().addAll(container, licenseDisablePane);
        setAlignment(Pos.CENTER);
    }
}
