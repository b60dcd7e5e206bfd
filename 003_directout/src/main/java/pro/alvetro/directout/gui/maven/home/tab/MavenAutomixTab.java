/*
 * Builds the automix section: a tab selector with one sub-tab per automix group, where each
 * sub-tab is told its group ordinal, plus a license overlay. Group buttons are bound to the live
 * channel lists from the automix groups facade, so they appear and disappear as channels join or
 * leave a group. The license pane is added after the tab container, so it stacks on top of it and
 * follows the automix license state.
 */
package pro.alvetro.directout.gui.maven.home.tab;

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
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.home.pane.dsp.automix.MavenAutomixSubTab;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabNames;

public class MavenAutomixTab extends RefsTabStackPane {

    private final BasicMavenHome home;
    private final VirtualDeviceFX virtualDeviceFX;

    private VBox container;
    private LicenseDisablePane licenseDisablePane;

    public MavenAutomixTab(BasicMavenHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        init();
    }

    private void init() {
        this.container = new VBox(12.5);
        container.setAlignment(Pos.CENTER);
        this.tabSelector = new DeviceTabSelector(home, container);


        // There are sixteen groups. Tab keys are looked up by the names AUTOMIX_1 to AUTOMIX_16,
        // while the ordinal handed to each sub-tab is zero-based, so the AUTOMIX_1 tab gets
        // ordinal 0.
        for (int i = 0; i < 16; i++) {
            // Copied into a final local because the lambda must capture a fixed value and cannot
            // capture the changing loop counter.
            final int groupOrdinal = i;

            TabInfo tabInfo = TabInfo.create(
                    TabNames.getField(MavenTabNames.Dsp.Automix.class, "AUTOMIX_" + (i + 1)),
                    MavenAutomixSubTab.class,
                    (info, middleTab) -> middleTab.setGroupOrdinal(groupOrdinal));

            this.tabSelector.addTab(tabInfo);
        }

        this.tabSelector.selectFirstTab();
        this.container.getChildren().add(this.tabSelector);
        this.getChildren().add(this.container);

        this.setPadding(new Insets(5));


        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        AutomixGroupsFacade groupsFacade = facade.getDspFacade().getAutomixGroupsFacade();

        // Group buttons are only shown while at least one channel is assigned to the group
        ObservableList<ToggleButton> buttons = this.tabSelector.getButtons();
        // Button index i is used as group ordinal i. This relies on the selector holding exactly
        // the sixteen buttons added above, in the same order.
        for (int i = 0; i < buttons.size(); i++) {
            ObservableList<MavenFlexChannelFX> channels = groupsFacade.getChannelsFromGroupOrdinal(i);
            // Passing the list as a dependency makes the binding recompute on every add or remove,
            // not only once.
            BooleanBinding noChannelsAssigned = Bindings.createBooleanBinding(channels::isEmpty, channels);

            ToggleButton button = buttons.get(i);
            button.visibleProperty().bind(noChannelsAssigned.not());
            button.disableProperty().bind(noChannelsAssigned);
            // Binding managed as well as visible means a hidden button takes no layout space and
            // the remaining buttons close up. Binding disabled keeps a hidden button from being
            // activated.
            button.managedProperty().bind(noChannelsAssigned.not());
        }

        this.licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        MavenLicensesFacade licensesFacade = facade.getLicensesFacade();
        // Looked up by the key license_automix, and the overlay's bindings follow this property.
        ReadOnlyBooleanProperty automixLicenseValid = licensesFacade.licenseValidProperty("license_automix");
        licenseDisablePane.changeBindings(automixLicenseValid);
        this.getChildren().add(licenseDisablePane);
    }

}
