/*
 * Builds the sub-tabs of a Maven channel view, one per 32-channel block, and keeps one
 * multiselection per block. For each block the constructor creates a multiselection from the fader
 * panel, a tab button that is disabled while the block lies past the valid channel count, and a
 * selection action that points the fader panel at that block. Selecting a tab later enables that
 * block's multiselection and updates lastSelected.
 */
package pro.alvetro.directout.gui.maven.home.tab;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.IntegerProperty;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.home.pane.MavenChannelsPanel;
import pro.alvetro.directout.gui.maven.home.pane.MavenFaderPanel;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.tab.TabNames;
import pro.alvetro.domain.tab.TabNamesEnum;
import pro.alvetro.domain.utils.StringUtils;

public class MavenTabConfiguration {

    /**
     * Channels per sub-tab; block i starts at channel i * 32, so index 2 starts at 64.
     */
    private static final int OFFSET_CHANNELS = 32;

    private final String propertyPrefix;
    /**
     * Stays 0 until some tab action runs, since the constructor never sets it.
     */
    private int lastSelected;
    /**
     * Holds one multiselection per sub-tab, at the same index as its TabInfo in tabs.
     */
    private final Multiselection[] multiselections;

    private final List<TabInfo> tabs;

    public static <C extends ChannelFX> MavenTabConfiguration create(MavenChannelsPanel channelsTab, List<? extends ChannelFX> channels, IntegerProperty validChannels, int subTabs, String propertyPrefix) {
        return new MavenTabConfiguration(channelsTab, channels, validChannels, subTabs, propertyPrefix);
    }

    MavenTabConfiguration(MavenChannelsPanel channelsTab, List<? extends ChannelFX> channels,
                          IntegerProperty validChannels, int subTabs, String propertyPrefix) {
        this.propertyPrefix = propertyPrefix;
        tabs = new ArrayList<>(subTabs);
        multiselections = new Multiselection[subTabs];

        for (int i = 0; i < subTabs; i++) {
            final int finalTab = i;
            final int channelsOffset = finalTab * OFFSET_CHANNELS;
            MavenFaderPanel faderPanel = channelsTab.getFaderPanel();
            Multiselection multiselection = faderPanel.createNewMultiselection(channels, channelsOffset);
            // Recomputed on every validChannels change: 40 valid channels become 64, giving 2
            // usable tabs, so index 2 and above are disabled; 0 valid channels disables every tab.
            final BooleanBinding disableCondition = Bindings.createBooleanBinding(() -> {
                int validNow = validChannels.get();
                // round up to a whole number of 32-channel tabs
                validNow = (validNow + 31) & ~31;
                final int validTabs = validNow / OFFSET_CHANNELS;
                return finalTab >= validTabs;
            }, validChannels);

            Class<? extends TabNamesEnum> subclass = TabNames.getSubclass(MavenTabNames.InputOutput.class, StringUtils.camelize(propertyPrefix));
            // The tab name is the field named by the upper-cased prefix and the block's end
            // channel, so prefix input at index 0 gives INPUT_32.
            TabInfo theTabInfo = TabInfo.create(TabNames.getField(subclass, propertyPrefix.toUpperCase() + "_" + (i + 1) * 32), null, (tabInfo, tabStackPane) -> {
                faderPanel.changeChannels(channels, validChannels, channelsOffset, this.propertyPrefix);
                // changeChannels runs first so the enabled multiselection receives the refilled
                // faders; every other multiselection the channels panel returns is disabled.
                for (Multiselection ms : channelsTab.getMultiselections()) {
                    if (ms == multiselection) {
                        ms.setEnabled(true);
                        ms.setFaders(faderPanel.getFaders());
                        ms.setGUIComponents(new GUIComponent[]{ms.getComponent()});
                        faderPanel.setMultiselection(ms);
                    } else {
                        ms.setEnabled(false);
                    }
                }
                lastSelected = finalTab;
                UndecoratedStage.resizeWindowFromNode(channelsTab);
            });
            theTabInfo.getButton().disableProperty().bind(disableCondition);

            tabs.add(theTabInfo);

            multiselections[i] = multiselection;
        }
    }

    public String getPropertyPrefix() {
        return propertyPrefix;
    }

    public int getLastSelected() {
        return lastSelected;
    }

    public List<TabInfo> getTabs() {
        return tabs;
    }

    public Multiselection[] getMultiselections() {
        return multiselections;
    }
}
