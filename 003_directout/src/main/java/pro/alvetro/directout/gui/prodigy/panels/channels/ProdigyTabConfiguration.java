/*
 * Describes one channel group as a row of sub-tabs, each covering a block of 32 channels. Every
 * constructor creates, for each sub-tab, a multiselection from the fader panel at offset tab × 32
 * and a TabInfo. The TabInfo's action rebinds the shared panel to that block, enables that
 * multiselection and disables every other one the channels tab holds, records the index as
 * lastSelected and resizes the window. The constructors that take a valid-channels count also bind
 * each button's disable state to it, greying out tabs past the valid range. Tab labels come from a
 * TabNames field named from the uppercased text and the block end.
 */
package pro.alvetro.directout.gui.prodigy.panels.channels;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.IntegerProperty;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.panels.ProdigyFaderPanel;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.tab.TabNames;
import pro.alvetro.domain.tab.TabNamesEnum;

public class ProdigyTabConfiguration {

    /**
     * Channels per sub-tab. The rounding in the disable conditions depends on this being a power
     * of two.
     */
    private static final int OFFSET_CHANNELS = 32;

    private final String text;
    private final String propertyPrefix;
    /**
     * Index of the sub-tab most recently activated, 0 until one is. ProdigyChannelsTab reselects
     * it when switching back.
     */
    private int lastSelected;
    /**
     * One entry per sub-tab, in the same order as tabs.
     */
    private final Multiselection[] multiselections;
    private final List<TabInfo> tabs;

    public ProdigyTabConfiguration(ProdigyChannelsTab prodigyChannelsTab,
                                   String text,
                                   int channelTypeIdx,
                                   int subTabs) {
        this(prodigyChannelsTab, text, channelTypeIdx, subTabs, null);
    }

    public ProdigyTabConfiguration(ProdigyChannelsTab prodigyChannelsTab,
                                   String text,
                                   int channelTypeIdx,
                                   int subTabs,
                                   String propertyPrefix) {
        this.text = text;
        // Without an explicit prefix the lowercased text is used, for example "MADI1" becomes
        // "madi1".
        this.propertyPrefix = propertyPrefix == null ? text.toLowerCase() : propertyPrefix;
        this.tabs = new ArrayList<>(subTabs);
        this.multiselections = new Multiselection[subTabs];

        for(int i = 0; i < subTabs; ++i) {
            final int j = i;

            // Sub-tab 0 starts at channel 0, sub-tab 1 at 32, sub-tab 2 at 64.
            final int channelsOffset = j * OFFSET_CHANNELS;
            final ProdigyFaderPanel prodigyFaderPanel = prodigyChannelsTab.getProdigyFaderPanel();
            // All multiselections are created up front, one per sub-tab, before any tab is
            // clicked.
            final Multiselection multiselection = prodigyFaderPanel.createNewMultiselection(channelTypeIdx, channelsOffset);

            // The label field is named from the text and block end: text "Madi1" with i = 1 looks
            // up "MADI1_64".
            Class<? extends TabNamesEnum> subclass = TabNames.getSubclass(ProdigyTabNames.InputOutput.class, text);
            tabs.add(TabInfo.create(TabNames.getField(subclass, text.toUpperCase() + "_" + ((i + 1) * OFFSET_CHANNELS)),
                    null, (tabInfo, tabStackPane) -> {

                // The channel list is resolved again from the index each time the tab is clicked.
                prodigyFaderPanel.changeChannels(channelTypeIdx, channelsOffset, this.propertyPrefix);

                // Scans the channels tab's combined array, so clicking here also disables the
                // multiselections of other configurations.
                for(Multiselection ms : prodigyChannelsTab.getMultiselections()) {
                    if(ms == multiselection) {
                        ms.setEnabled(true);
                        ms.setFaders(prodigyFaderPanel.getFaders());
                        ms.setGUIComponents(new GUIComponent[] {ms.getComponent()});
                        prodigyFaderPanel.setMultiselection(ms);
                    } else {
                        ms.setEnabled(false);
                    }
                }

                // j is a final copy of i, because the lambda cannot capture the changing loop
                // variable.
                lastSelected = j;

                UndecoratedStage.resizeWindowFromNode(prodigyChannelsTab);
            }));

            multiselections[i] = multiselection;
        }
    }

    /**
     * Same as the constructor with a valid-channels count and an explicit prefix. The overload
     * below passes a null prefix, so the lowercased text is used.
     */
    public static <C extends ChannelFX> ProdigyTabConfiguration create(ProdigyChannelsTab prodigyChannelsTab, String text, int channelTypeIdx, IntegerProperty validChannels, int
            subTabs, String propertyPrefix) {
        return new ProdigyTabConfiguration(prodigyChannelsTab, text, channelTypeIdx, subTabs, propertyPrefix, validChannels);
    }

    public static <C extends ChannelFX> ProdigyTabConfiguration create(ProdigyChannelsTab prodigyChannelsTab, String text, int channelTypeIdx, IntegerProperty validChannels, int subTabs) {
        return new ProdigyTabConfiguration(prodigyChannelsTab, text, channelTypeIdx, subTabs, null, validChannels);
    }

    public ProdigyTabConfiguration(ProdigyChannelsTab prodigyChannelsTab, String text, int channelTypeIdx, int subTabs, String propertyPrefix, IntegerProperty validChannels) {
        this.text = text;
        this.propertyPrefix = (propertyPrefix == null) ? text.toLowerCase() : propertyPrefix;
        tabs = new ArrayList<>(subTabs);
        multiselections = new Multiselection[subTabs];
        for (int tab = 0; tab < subTabs; ++tab) {
            final int finalTab = tab;
            int channelsOffset = finalTab * OFFSET_CHANNELS;

            ProdigyFaderPanel prodigyFaderPanel = prodigyChannelsTab.getProdigyFaderPanel();
            Multiselection multiselection = prodigyFaderPanel.createNewMultiselection(channelTypeIdx, channelsOffset);

            // The binding lists validChannels as a dependency, so the button's disabled state is
            // recomputed whenever the count changes.
            BooleanBinding disableCondition = Bindings.createBooleanBinding(() -> {
                int validNow = validChannels.get();
                // Rounds the count up to a multiple of 32, then divides. A count of 40 becomes 64,
                // giving 2 valid tabs, so tabs 0 and 1 are enabled and tab 2 is disabled. A count
                // of 32 gives 1 valid tab, and a count of 0 disables every tab.
                validNow = ((validNow + 31) & ~31);
                final int validTabs = validNow / 32;
                return (finalTab >= validTabs);
            }, validChannels);


            final Class<? extends TabNamesEnum> subclass = TabNames.getSubclass(ProdigyTabNames.InputOutput.class, text);

            TabInfo theTabInfo = TabInfo.create(
                    TabNames.getField(subclass, text.toUpperCase() + "_" + ((tab + 1) * OFFSET_CHANNELS)),
                    null,
                    (tabInfo, tabStackPane) -> {
                        prodigyFaderPanel.changeChannels(channelTypeIdx, channelsOffset, this.propertyPrefix);
                        for (Multiselection ms : prodigyChannelsTab.getMultiselections()) {
                            if (ms == multiselection) {
                                ms.setEnabled(true);
                                ms.setFaders(prodigyFaderPanel.getFaders());
                                ms.setGUIComponents(new GUIComponent[]{ms.getComponent()});
                                prodigyFaderPanel.setMultiselection(ms);
                            } else {
                                ms.setEnabled(false);
                            }
                        }
                        this.lastSelected = finalTab;
                        UndecoratedStage.resizeWindowFromNode(prodigyChannelsTab);
                    }
            );
            // Bound rather than set, so any later setDisable on this button would throw.
            theTabInfo.getButton().disableProperty().bind(disableCondition);
            tabs.add(theTabInfo);
            multiselections[tab] = multiselection;
        }
    }

    public static <C extends ChannelFX> ProdigyTabConfiguration create(ProdigyChannelsTab prodigyChannelsTab,
                                                                       String text,
                                                                       List<? extends ChannelFX> channels,
                                                                       IntegerProperty validChannels,
                                                                       int subTabs) {
        return new ProdigyTabConfiguration(prodigyChannelsTab, text, channels, validChannels, subTabs, null);
    }

    /**
     * Variant that receives a ready channel list instead of a channel-type index. It uses the list
     * overloads of the panel's createNewMultiselection and changeChannels.
     */
    ProdigyTabConfiguration(ProdigyChannelsTab prodigyChannelsTab,
                                   String text,
                                   List<? extends ChannelFX> channels,
                                   IntegerProperty validChannels,
                                   int subTabs,
                                   String propertyPrefix) {
        this.text = text;
        this.propertyPrefix = propertyPrefix == null ? text.toLowerCase() : propertyPrefix;

        this.tabs = new ArrayList<>(subTabs);
        this.multiselections = new Multiselection[subTabs];

        for(int tab = 0; tab < subTabs; ++tab) {
            final int finalTab = tab;

            final int channelsOffset = finalTab * OFFSET_CHANNELS;
            final ProdigyFaderPanel prodigyFaderPanel = prodigyChannelsTab.getProdigyFaderPanel();
            final Multiselection multiselection = prodigyFaderPanel.createNewMultiselection(channels, channelsOffset);
            final BooleanBinding disableCondition = Bindings.createBooleanBinding(() -> {
                int validNow = validChannels.get();
                // Same round-up as in the index-based constructor, written with the constant; a
                // count of 33 gives 64, so there are 2 valid tabs.
                validNow = (validNow + OFFSET_CHANNELS - 1) & ~(OFFSET_CHANNELS - 1);
                final int validTabs = validNow / OFFSET_CHANNELS;
                return finalTab >= validTabs;
            }, validChannels);

            Class<? extends TabNamesEnum> subclass = TabNames.getSubclass(ProdigyTabNames.InputOutput.class, text);
            TabInfo theTabInfo = TabInfo.create(TabNames.getField(subclass, text.toUpperCase() + "_" + ((tab + 1) * OFFSET_CHANNELS)),
                    null, (tabInfo, tabStackPane) -> {

                // Passing validChannels lets the panel clear its selection when that count
                // changes.
                prodigyFaderPanel.changeChannels(channels, validChannels, channelsOffset, this.propertyPrefix);

                for(Multiselection ms : prodigyChannelsTab.getMultiselections()) {
                    if(ms == multiselection) {
                        ms.setEnabled(true);
                        ms.setFaders(prodigyFaderPanel.getFaders());
                        ms.setGUIComponents(new GUIComponent[] {ms.getComponent()});
                        prodigyFaderPanel.setMultiselection(ms);
                    } else {
                        ms.setEnabled(false);
                    }
                }

                lastSelected = finalTab;

                UndecoratedStage.resizeWindowFromNode(prodigyChannelsTab);
            });
            theTabInfo.getButton().disableProperty().bind(disableCondition);
            tabs.add(theTabInfo);

            multiselections[tab] = multiselection;
        }
    }


    public String getText() {
        return text;
    }

    public String getPropertyPrefix() {
        return propertyPrefix;
    }

    public int getLastSelected() {
        return lastSelected;
    }

    /**
     * Returns the internal list itself; ProdigyChannelsTab adds these entries to its selector.
     */
    public List<TabInfo> getTabs() {
        return tabs;
    }

    public Multiselection[] getMultiselections() {
        return multiselections;
    }
}
