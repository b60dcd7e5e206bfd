/*
 * Builds the Madi Redundancy settings view as a tab selector. The first tab shows the MADI 1/2
 * pane, followed by one tab per MADI2 module, counted from the subclass's constants. Each module
 * tab's label and its disabled state follow that module's network<N>Module status. A slot that
 * isn't MADI Netbase keeps its static tab name and gets a disabled button. Each module tab's
 * callback hands its pane the module facade from the subclass, and delete disposes the disable
 * bindings.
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
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyConstants;
import pro.alvetro.directout.facade.ProdigyMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.ProdigyMadi2SrcIoRedundancyPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;

/**
 * Prodigy Settings -> Madi Redundancy tab
 */
public abstract class ProdigyGeneralMadiRedundancyTab extends RefsTabStackPane {

    /**
     * One binding per module, kept so delete can dispose them; set to null afterwards.
     */
    private BooleanBinding[] disabledBindings;

    public ProdigyGeneralMadiRedundancyTab(ProdigyHome home) {
        VBox container = new VBox();
        this.setPadding(new Insets(0.0d, 0.0d, 15.0d, 0.0d));
        container.setAlignment(Pos.CENTER);

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Settings.MadiRedundancy.MADI_1_2, getMadiRedundancyPaneClass()));

        ProdigyConstants constants = getConstants();

        int modulesNum = constants.MADI2_MODULES();
        this.disabledBindings = new BooleanBinding[modulesNum];
        for (int module = 0; module < modulesNum; module++) {

            // The tab key name comes from the last '/' segment of MADI_NETBASE_1's name, with its
            // final character swapped for module + 1. For example, a segment "X1" becomes "X2" for
            // module index 1, and module index 9 gives "X10".
            String name = ProdigyTabNames.Settings.MadiRedundancy.MADI_NETBASE_1.name();
            String[] split = name.split("/");
            String tabName = split[split.length - 1];
            tabName = tabName.substring(0, tabName.length() - 1) + (module + 1);
            TabKey tmp = TabNames.getField(ProdigyTabNames.Settings.MadiRedundancy.class, tabName);

            PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network" + (module + 1) + "Module");

            // The lambdas below need an effectively final copy of the loop counter.
            final int finalModule = module;
            TabInfo tab = TabInfo.create(
                    tmp,
                    ProdigyMadi2SrcIoRedundancyPane.class,
                    Bindings.createStringBinding(() -> {
                        // Recomputed whenever the module property changes. A non-Netbase slot
                        // falls back to the static tab text, and a Netbase slot shows the slot
                        // description plus " #<module number>".
                        Integer code = moduleProperty.getValue(Integer.class);

                        ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(code);

                        if (!networkSlot.isMadiNetbase()) {
                            return tmp.value();
                        }

                        return networkSlot.getDescription() + " #" + (finalModule + 1);
                    }, moduleProperty.valueProperty()),
                    (tabInfo, pane) -> {
                        // The facade is looked up when the callback runs, not when the tab is
                        // created, so it uses the device state at that time.
                        ProdigyMadi2ModuleFacade moduleFacade = getModuleFacade(virtualDeviceFX, finalModule);
                        pane.changeBindings(moduleFacade);
                    });

            tabSelector.addTab(tab);

            // Uses the same Netbase test as the label, so a tab shows its static name exactly when
            // its button is disabled.
            disabledBindings[module] = Bindings.createBooleanBinding(() -> {
                Integer code = moduleProperty.getValue(Integer.class);

                ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(code);

                return !networkSlot.isMadiNetbase();
            }, moduleProperty.valueProperty());

            tab.getButton().disableProperty().bind(disabledBindings[module]);
        }
        // The first tab is the MADI 1/2 tab, which this code never disables.
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10.0d));
        // Index 0 puts the selector above the tab content in the container.
        container.getChildren().add(0, buttonOutputPane);

        getChildren().add(container);
        this.setAlignment(Pos.CENTER);
    }

    /**
     * Subclasses may override this to show another pane class in the MADI 1/2 tab. The cast is
     * unchecked, so the class is not verified against C.
     */
    protected <C extends ProdigyMadiRedundancySettingsPane> Class<C> getMadiRedundancyPaneClass() {
        return (Class<C>) ProdigyMadiRedundancySettingsPane.class;
    }

    protected abstract ProdigyMadi2ModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX, int moduleIndex);

    protected abstract ProdigyConstants getConstants();

    @Override
    protected void delete() {
        super.delete();

        // After this the array is null, so delete expects to be called once.
        for (BooleanBinding binding : this.disabledBindings) {
            binding.dispose();
        }
        this.disabledBindings = null;
    }
}
