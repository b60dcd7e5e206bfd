/*
 * Builds a tab selector for MADI redundancy: one fixed tab for the MADI 1/2 settings pane, then
 * one tab per MADI2 module counted by the subclass's constants. Each module tab's label and dimmed
 * look follow that module's network slot status property. The tab's callback rebinds its pane to
 * the facade the subclass returns for that module. The per-module disabled bindings are kept in a
 * field so that delete can dispose them.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.ProdigyMadiNetbaseRedundancyPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabNames;

public abstract class ProdigyGeneralMadiRedundancyTab extends RefsTabStackPane {

    /**
     * One entry per module, true while that module's slot is not a MADI netbase; entries are
     * indexed by the 0-based loop variable.
     */
    private BooleanBinding[] disabledBindings;

    public ProdigyGeneralMadiRedundancyTab(ProdigyHome home) {

        VBox container = new VBox();

        this.setPadding(new Insets(0, 0, 15, 0));

        container.setAlignment(Pos.CENTER);

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        tabSelector = new DeviceTabSelector(home, container);

        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.MadiRedundancy.MADI_1_2, getMadiRedundancyPaneClass()));

        var constants = getConstants();

        int modulesNum = constants.MADI2_MODULES();
        disabledBindings = new BooleanBinding[modulesNum];
        for (int module = 0; module < modulesNum; module++) {
            String name = ProdigyTabNames.Settings.MadiRedundancy.MADI_NETBASE_1.name();
            String[] split = name.split("/");
            String tabName = split[split.length - 1];
            // The tab field name is rebuilt from the last '/' segment of the module-1 name: its
            // final character is dropped and the 1-based module number is appended. So module
            // index 1 turns a segment ending in 1 into one ending in 2.
            tabName = tabName.substring(0, tabName.length() - 1) + (module + 1);
            var tmp = TabNames.getField(ProdigyTabNames.Settings.MadiRedundancy.class, tabName);
            // Status property names are 1-based here: module index 0 reads network1Module.
            PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network" + (module + 1) + "Module");
            // The lambdas below need an effectively final copy of the loop index.
            int finalModule = module;
            TabInfo tab = TabInfo.create(tmp, ProdigyMadiNetbaseRedundancyPane.class,
                    Bindings.createStringBinding(() -> {
                        Integer code = moduleProperty.getValue(Integer.class);
                        ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(code);
                        // Slots that are not a MADI netbase keep the tab field's own text; netbase
                        // slots show the slot description, then '#' and the 1-based module number.
                        if (!networkSlot.isMadiNetbase()) {
                            return tmp.value();
                        }
                        return networkSlot.getDescription() + " #" + (finalModule + 1);
                    }, moduleProperty.valueProperty()),
                    (tabInfo, pane) -> {
                        // Receives the created pane and rebinds it to this module's facade,
                        // supplied by the subclass.
                        var moduleFacade = getModuleFacade(virtualDeviceFX, finalModule);
                        pane.changeBindings(moduleFacade);
                    });
            tabSelector.addTab(tab);
            disabledBindings[module] = Bindings.createBooleanBinding(() -> {
                Integer code = moduleProperty.getValue(Integer.class);
                ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(code);
                return !networkSlot.isMadiNetbase();
            }, moduleProperty.valueProperty());

            // Tabs for non-netbase slots are drawn at half opacity; because this binding depends
            // on the disabled binding, it refreshes when the slot changes.
            tab.getButton().opacityProperty().bind(Bindings.createDoubleBinding(() -> {
                if (disabledBindings[finalModule].get()) {
                    return 0.5;
                }
                return 1.0;
            }, disabledBindings[module]));
        }

        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        // Index 0 places the selector before any children already in the container.
        container.getChildren().add(0, buttonOutputPane);

        this.getChildren().add(container);

        setAlignment(Pos.CENTER);
    }

    protected <C extends ProdigyMadiRedundancySettingsPane> Class<C> getMadiRedundancyPaneClass() {
        // The raw-type double cast lets the base pane class be returned under the caller's generic
        // type; the method is protected so that subclasses can return a pane subclass.
        return (Class<C>) (Class) ProdigyMadiRedundancySettingsPane.class;
    }

    protected abstract BasicMadi2ModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX, int module);

    protected abstract ASMConstants getConstants();

    @Override
    protected void delete() {
        super.delete();

        // Disposing releases each binding's listener on its module status property; the array is
        // then dropped.
        for (var binding : disabledBindings) {
            binding.dispose();
        }
        disabledBindings = null;
    }
}
