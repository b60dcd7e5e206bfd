/*
 * Builds a tab selector with a fixed MADI 1/2 redundancy tab followed by one netbase redundancy
 * tab per module, the count taken from the device constants' AOIPs(). Each module tab follows the
 * status property "network<N>Module". Its title is the module description plus " #N" when the
 * module is MADI netbase, and the default tab key text otherwise. Its pane is rebound to that
 * module's MADI2 facade by a callback. A per-module binding dims the tab button to half opacity
 * while the module is not netbase; these bindings are kept so delete can dispose them.
 */
package pro.alvetro.directout.gui.maven.home.tab;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.directout.gui.maven.home.pane.setting.MavenMadiNetbaseRedundancyPane;
import pro.alvetro.directout.gui.maven.home.pane.setting.MavenMadiRedundancySettingsPane;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;

public class MavenGeneralMadiRedundancyTab extends RefsTabStackPane {
    /**
     * One binding per module, true while the module is not MADI netbase; set to null by delete.
     */
    private BooleanBinding[] disabledBindings;

    public MavenGeneralMadiRedundancyTab(BasicMavenHome home) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        VBox container = new VBox();
        setPadding(new Insets(0, 0, 15d, 0));
        container.setAlignment(Pos.CENTER);
        tabSelector = new DeviceTabSelector(home, container);

        tabSelector.addTab(TabInfo.create(MavenTabNames.Settings.MadiRedundancy.MADI_1_2, MavenMadiRedundancySettingsPane.class));

        BasicMavenConstants constants = MavenType.getConstants(virtualDeviceFX);
        // A count of zero leaves only the MADI 1/2 tab.
        int NUM_MADI2_MODULES = constants.AOIPs();

        disabledBindings = new BooleanBinding[NUM_MADI2_MODULES];

        for (int module = 0; module < NUM_MADI2_MODULES; module ++) {
            // derive the tab key of this module from the first netbase tab name by replacing its trailing index
            String name = MavenTabNames.Settings.MadiRedundancy.MADI_NETBASE_1.name();
            String[] split = name.split("/");
            String tabName = split[split.length-1];
            // Drops the last character of the name and appends the one-based module number; for
            // module index 1, a name ending in "1" becomes one ending in "2".
            tabName = tabName.substring(0, tabName.length() - 1) + (module + 1);
            TabKey tmp = TabNames.getField(MavenTabNames.Settings.MadiRedundancy.class, tabName);
            // Status properties are numbered from 1, while the facade index finalModule below is
            // zero-based.
            PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network" + (module + 1) +  "Module");
            int finalModule = module;
            TabInfo tab = TabInfo.create(tmp, MavenMadiNetbaseRedundancyPane.class, Bindings.createStringBinding(() -> {
                Integer code = moduleProperty.getValue(Integer.class);
                MavenData.NetworkSlot networkSlot = MavenData.NetworkSlot.getFromCode(code);
                if (!networkSlot.isMadiNetbase()) {
                    return tmp.value();
                }
                return networkSlot.getDescription() + " #" + (finalModule + 1);
            }, moduleProperty.valueProperty()), (tabInfo, pane) -> {
                // Rebinds the pane to the MADI2 facade of network finalModule, so the shared pane
                // class shows this module's data.
                BasicMadi2ModuleFacade moduleFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(finalModule).getMadi2ModuleFacade();
                pane.changeBindings(moduleFacade);
            });
            tabSelector.addTab(tab);

            disabledBindings[module] = Bindings.createBooleanBinding(() -> {
                Integer code = moduleProperty.getValue(Integer.class);
                MavenData.NetworkSlot networkSlot = MavenData.NetworkSlot.getFromCode(code);
                return !networkSlot.isMadiNetbase();
            }, moduleProperty.valueProperty());

            // The button reads the module's disabled binding: not netbase gives 0.5, netbase gives
            // 1.
            tab.getButton().opacityProperty().bind(Bindings.createDoubleBinding(() -> {
                if (disabledBindings[finalModule].get()) {
                    return 0.5d;
                }
                return 1D;
            }, disabledBindings[module]));

        }

        // Selects the first tab added, the MADI 1/2 tab.
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);

        // Inserted at index 0 so the selector sits at the top of the container.
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);

        setAlignment(Pos.CENTER);
    }

    @Override
    protected void delete() {
        // The superclass cleanup runs first; then each module binding is disposed so it stops
        // listening to its status property.
        super.delete();

        for (BooleanBinding binding : disabledBindings) {
            binding.dispose();
        }
        disabledBindings = null;
    }
}
