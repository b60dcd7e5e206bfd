/*
 * Builds the ACE DSP automix view: a tab selector with sixteen automix group sub-tabs, where each
 * selector button is shown only while its group has channels, and a license overlay tied to the
 * automix license. The selector is created and filled first, and its buttons are then read back by
 * index and matched to group ordinals from the automix groups facade. For that match to work,
 * button order must follow the order the tabs were added. The license pane is added after the
 * container, so it is drawn over it.
 */
package pro.alvetro.directout.device.ace.gui.home.tab;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.dsp.automix.AceAutomixSubTab;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabNames;

public class AceAutomixTab extends RefsTabStackPane {
    private final AceHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Host for the tab selector; it is handed to DeviceTabSelector and then added to this pane.
     */
    private VBox container;
    private LicenseDisablePane licenseDisablePane;

    public AceAutomixTab(AceHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        init();
    }

    private void init() {
        container = new VBox(12.5);
        container.setAlignment(Pos.CENTER);

        // Assigns the inherited tabSelector field.
        tabSelector = new DeviceTabSelector(home, container);

        for (int i = 0; i < 16; i++) {
            // Copy of the loop index, because the lambda below can capture only effectively final
            // variables.
            int finalI = i;
            // Tab keys are looked up by field name AUTOMIX_1 to AUTOMIX_16, and the callback sets
            // the zero-based ordinal on the created sub-tab; for example, i = 3 gives tab
            // AUTOMIX_4 bound to group ordinal 3.
            TabInfo tabInfo = TabInfo.create(TabNames.getField(AceTabNames.Dsp.Automix.class, "AUTOMIX_" + (i + 1)),
                    AceAutomixSubTab.class,
                    (info, tab) -> tab.setGroupOrdinal(finalI)
            );
            tabSelector.addTab(tabInfo);
        }

        tabSelector.selectFirstTab();

        container.getChildren().add(tabSelector);
        getChildren().add(container);

        setPadding(new Insets(5));

        AceFacade aceFacade = AceFacade.getInstance(virtualDeviceFX);
        AutomixGroupsFacade automixGroups = aceFacade.getDspFacade().getAutomixGroupsFacade();

        ObservableList<ToggleButton> buttons = tabSelector.getButtons();
        // Button i is paired with group ordinal i, which holds because the tabs were added in
        // ordinal order above.
        for (int i = 0; i < buttons.size(); i++) {
            ObservableList<AceFlexChannelFX> channelsFromGroupOrdinal = automixGroups.getChannelsFromGroupOrdinal(i);
            // The list is passed as the dependency, so the binding is recomputed whenever channels
            // join or leave the group.
            BooleanBinding emptyBinding = Bindings.createBooleanBinding(channelsFromGroupOrdinal::isEmpty, channelsFromGroupOrdinal);

            ToggleButton button = buttons.get(i);
            button.visibleProperty().bind(emptyBinding.not());
            button.disableProperty().bind(emptyBinding);
            // When the group is empty, the button is hidden, disabled and unmanaged, so it also
            // takes no space in the selector layout.
            button.managedProperty().bind(emptyBinding.not());
        }

        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        AceLicensesFacade licensesFacade = aceFacade.getLicensesFacade();
        // The overlay follows the validity of the license key "license_automix".
        ReadOnlyBooleanProperty licenseAutomixValidProperty = licensesFacade.licenseValidProperty("license_automix");
        licenseDisablePane.changeBindings(licenseAutomixValidProperty);

        getChildren().add(licenseDisablePane);
    }



}
