/*
 * Builds the automix view: a tab selector holding sixteen automix group sub-tabs, with a license
 * overlay stacked on top of it. Each group's selector button is shown, laid out and enabled only
 * while that group has at least one channel. This state comes from bindings on the channel lists
 * of the automix groups facade. The overlay receives the automix license validity property through
 * changeBindings.
 */
package pro.alvetro.directout.gui.ace.home.tab;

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
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.home.pane.dsp.automix.AceAutomixSubTab;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabNames;

public class AceAutomixTab extends RefsTabStackPane {
    private final AceHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    private VBox container;
    private LicenseDisablePane licenseDisablePane;

    public AceAutomixTab(AceHome home) {
        this.home = home;
        virtualDeviceFX = home.getVirtualDeviceFX();

        init();
    }

    private void init() {
        container = new VBox(12.5);
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);

        // Ordinals run from 0 to 15, but the tab name fields are 1-based, so i = 0 looks up
        // AUTOMIX_1 and i = 15 looks up AUTOMIX_16.
        for (int i = 0; i < 16; i++) {
            // The lambda cannot capture the loop variable, so the value is copied into an
            // effectively final local.
            final int groupOrdinal = i;
            TabInfo tabInfo = TabInfo.create(TabNames.getField(AceTabNames.Dsp.Automix.class, "AUTOMIX_" + (i + 1)),
                    AceAutomixSubTab.class,
                    (info, middleTab) -> {
                        // The callback hands this tab's ordinal to the AceAutomixSubTab it
                        // receives, which makes each sub-tab show its own group.
                        middleTab.setGroupOrdinal(groupOrdinal);
                    });
            tabSelector.addTab(tabInfo);
        }

        tabSelector.selectFirstTab();
        container.getChildren().add(tabSelector);

        getChildren().add(container);
        setPadding(new Insets(5));

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AutomixGroupsFacade groupsFacade = theFacade.getDspFacade().getAutomixGroupsFacade();

        ObservableList<ToggleButton> buttons = tabSelector.getButtons();
        // Button i is paired with group ordinal i, which relies on the buttons keeping the order
        // in which the tabs were added above.
        for (int i = 0; i < buttons.size(); i++) {
            ObservableList<AceFlexChannelFX> channels = groupsFacade.getChannelsFromGroupOrdinal(i);
            // Passing the list as the dependency recomputes the binding when channels are added or
            // removed; an empty group gives true.
            BooleanBinding noChannelsAssigned = Bindings.createBooleanBinding(channels::isEmpty, channels);

            ToggleButton button = buttons.get(i);
            // Visible and managed are bound together, so a hidden button also gives up its layout
            // space; disabling it keeps it from being selected.
            button.visibleProperty().bind(noChannelsAssigned.not());
            button.disableProperty().bind(noChannelsAssigned);
            button.managedProperty().bind(noChannelsAssigned.not());
        }

        // Disabler pane with license labels
        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);

        AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
        ReadOnlyBooleanProperty automixLicenseValid = licensesFacade.licenseValidProperty("license_automix");
        licenseDisablePane.changeBindings(automixLicenseValid);

        // It is added after the container, so the StackPane draws it above the tabs.
        getChildren().add(licenseDisablePane);
    }
}
