/*
 * Builds an automix page with 16 group tabs and hides each group's tab button while that group has
 * no assigned channels. Each tab is created through the tab selector, and a callback passes it its
 * group ordinal from 0 to 15. The tab buttons are bound to the channel lists from the automix
 * groups facade, so they appear and disappear as channels are assigned. A license overlay bound to
 * the automix license flag is stacked above the tabs, and a firmware-version overlay is
 * constructed with this pane as its target.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.automix;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;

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
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.licenses.ProdigyMPLicensesFacade;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneLicenseCored;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabNames;

/**
 * Top automix page with 16 group tabs, each a ProdigyMPAutomixTab for one group. Overlays cover
 * the page when the automix license is invalid or the firmware is too old.
 */
public class ProdigyMPAutomixPane extends RefsTabStackPane {

    /**
     * Its virtual device feeds the facades queried for group channels and licenses.
     */
    private final ProdigyMPHome home;
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Holds the tab selector and is the first child of this pane, so the overlays added later are
     * drawn above it.
     */
    private VBox container;
    private LicenseDisablePane licenseDisablePane;
    private DisablePaneLicenseCored coredDisablePane;


    public ProdigyMPAutomixPane(ProdigyMPHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        init();
    }

    private void init() {

        container = new VBox();
        container.setAlignment(Pos.CENTER);

        // tabSelector is inherited and assigned here; it must exist before tabs are added and
        // before its buttons are read further down.
        tabSelector = new DeviceTabSelector(home, container);

        for (int i = 0; i < 16; i++) {
            // The lambda below needs an effectively final copy of the loop index; for i = 0 the
            // tab key is "AUTOMIX_1" and the panel gets group ordinal 0.
            final int groupOrdinal = i;

            // create tab
            TabInfo tabInfo = TabInfo.create(TabNames.getField(ProdigyMPTabNames.Dsp.Automix.class, "AUTOMIX_" + (i + 1)),
                                             ProdigyMPAutomixTab.class,
                                             (info, automixPanel) -> automixPanel.setGroupOrdinal(groupOrdinal));
            tabSelector.addTab(tabInfo);

        }

        tabSelector.selectFirstTab();

        container.getChildren().add(tabSelector);

        getChildren().add(container);
        setPadding(new Insets(5d));

        // hide and disable the tabs of groups without assigned channels
        AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
        // Button i is matched to group ordinal i, which relies on the buttons being listed in the
        // order the tabs were added.
        ObservableList<ToggleButton> buttons = tabSelector.getButtons();
        for (int i = 0; i < buttons.size(); i++) {
            ObservableList<ProdigyMPFlexChannelFX> channels = groupsFacade.getChannelsFromGroupOrdinal(i);

            // Passing the channel list as a dependency makes the binding recompute whenever
            // channels are added to or removed from the group.
            BooleanBinding noChannelsAssigned = Bindings.createBooleanBinding(channels::isEmpty, channels);

            ToggleButton button = buttons.get(i);
            button.visibleProperty().bind(noChannelsAssigned.not());
            button.disableProperty().bind(noChannelsAssigned);
            // Binding managed as well as visible means a hidden button also takes no space in the
            // layout, so the remaining tabs close up.
            button.managedProperty().bind(noChannelsAssigned.not());
        }

        // Added after the container, so it is drawn above the tab content when it shows.
        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        ASMLicensesFacade licensesFacade = ProdigyMPLicensesFacade.getInstance(virtualDeviceFX);
        // The flag is looked up by the license key "license_automix" and drives the overlay
        // through changeBindings.
        ReadOnlyBooleanProperty automixLicenseValid = licensesFacade.licenseValidProperty("license_automix");
        licenseDisablePane.changeBindings(automixLicenseValid);
        getChildren().add(licenseDisablePane);

        // Same version pattern as ProdigyMPAutomixGroupPanel.isOldCoredVersion, so this pane
        // covers the page on exactly the firmware where the group panels leave out their pre/post
        // LEDs.
        coredDisablePane = new DisablePaneLicenseCored(virtualDeviceFX,
                                                       "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)",
                                                       this,
                                                       "AutoMix feature requires a newer system build.\nUpdates available at www.vendor.example",
                                                       false);
    }
}
