/*
 * Builds the EARS section: a MADI tab first, then one network tab for each AoIP network counted by
 * the device's constants, all under an overlay bound to the EARS license. Each network tab is
 * created with the virtual device and the facade slot of its network. A matching tab key and slot
 * must therefore exist for every counted network. With zero networks only the MADI tab remains.
 */
package pro.alvetro.directout.gui.maven.home.tab;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;

public class MavenEARSMainTab extends RefsTabStackPane {

    private final BasicMavenHome home;

    public MavenEARSMainTab(BasicMavenHome home) {
        this.home = home;
        init();
    }

    private void init() {

        // Leaves 15 pixels below the content and none on the other sides.
        setPadding(new Insets(0,0,15,0));


        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);


        this.tabSelector = new DeviceTabSelector(home, container);

        this.tabSelector.addTab(TabInfo.create(MavenTabNames.Ears.MADI, MavenEARSMadiTab.class));


        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        BasicMavenConstants constants = MavenType.getConstants(virtualDeviceFX);
        int NUM_NET = constants.AOIPs();
        for (int net = 0; net < NUM_NET; net++) {
            // Derive the tab key name of this network from the one of the first network
            String name =  MavenTabNames.Ears.NETWORK_1.name();
            // Only the part after the last slash is used; a name with no slash is used whole.
            String[] split = name.split("/");
            String tabName = split[split.length - 1];
            // Drops the last character of the first network's name and appends the one-based
            // number, so a name ending in 1 ends in 3 for net 2 and in 10 for net 9. The lookup
            // then needs a field of that name in MavenTabNames.Ears.
            tabName  =  tabName.substring(0,  tabName.length() - 1) + (net + 1);


            TabKey tabKey =  TabNames.getField(MavenTabNames.Ears.class, tabName);

            // Relies on network slot codes running consecutively from NETWORK1; for example, net 2
            // asks for the code of NETWORK1 plus 2.
            int theCode = BasicMavenFacade.Slot.NETWORK1.getCode() + net;
            BasicMavenFacade.Slot theSlot = BasicMavenFacade.Slot.getFromCode(theCode);

            // The Class array lists parameter types and the Object array supplies matching values
            // in the same order, so both must change together if MavenEARSNetworkTab's constructor
            // changes.
            this.tabSelector.addTab(
                    TabInfo.create( tabKey, MavenEARSNetworkTab.class,new Class[]{VirtualDeviceFX.class, BasicMavenFacade.Slot.class}),new Object[]{home.getVirtualDeviceFX(), theSlot});
        }



        this.tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(this.tabSelector);
        container.getChildren().add(0, buttonOutputPane);


        LicenseDisablePane licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenLicensesFacade licensesFacade = theFacade.getLicensesFacade();
        ReadOnlyBooleanProperty licenseValidProperty = licensesFacade.licenseValidProperty("license_ears");
        licenseDisablePane.changeBindings(licenseValidProperty);


        // Added after the container, so the license overlay stacks above the tabs.
        getChildren().addAll(container, licenseDisablePane);

        setAlignment(Pos.CENTER);
    }

}
