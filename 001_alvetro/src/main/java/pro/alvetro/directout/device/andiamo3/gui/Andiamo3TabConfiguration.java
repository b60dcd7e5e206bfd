/*
 * Builds one group of channel tabs for the Andiamo3 channels view: each sub-tab covers a block of
 * 32 channels and owns a Multiselection made by the shared fader panel. When a tab's action runs,
 * it points the fader panel at that block, enables only that tab's Multiselection among all of the
 * channels tab's Multiselections, and records which tab was chosen. Tab keys come from
 * Andiamo3TabNames.InputOutput, looked up by the group text.
 */
package pro.alvetro.directout.device.andiamo3.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javafx.beans.property.IntegerProperty;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.Andiamo3ChannelsTab;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.Andiamo3FaderPanel;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;
import pro.alvetro.domain.tab.TabNamesEnum;

public class Andiamo3TabConfiguration
{
    /**
     * Width of one channel block; sub-tab i starts at channel offset i * 32.
     */
    private static final int CHANNELS_OFFSET = 32;

    private final String text;
    private final String propertyPrefix;
    /**
     * Index of the sub-tab whose action ran most recently; it is 0 until any tab is selected.
     */
    private       int    lastSelected;
    private final Multiselection[] multiselections;
    private final List<TabInfo>    tabs;

    Andiamo3TabConfiguration(Andiamo3ChannelsTab channelsTab,
                             String text,
                             int subTabs,
                             String propertyPrefix,
                             List<? extends ChannelFX> channels,
                             IntegerProperty validChannels)
    {
        super();
        this.text = text;
        // With no prefix given, the lower-cased text is used, for example "Madi1" becomes "madi1".
        this.propertyPrefix = propertyPrefix == null ? text.toLowerCase() : propertyPrefix;
        this.tabs = new ArrayList<>(subTabs);
        this.multiselections = new Multiselection[subTabs];
        for(int i = 0; i < subTabs; i++)
        {
            int finalI = i;
            // For example, sub-tab 2 gets offset 64 and so shows channels from index 64.
            int offset = (finalI * CHANNELS_OFFSET);
            Andiamo3FaderPanel faderPanel = channelsTab.getFaderPanel();
            Multiselection multiselection = faderPanel.createNewMultiselection(channels, offset);
            Class<? extends TabNamesEnum> subclass = TabNames.getSubclass(Andiamo3TabNames.InputOutput.class, text);
            final TabKey tabKey;
            // The Analog group has a single key, ANALOG_4, that does not follow the NAME_N naming,
            // so it is chosen directly.
            if(Objects.equals(subclass, Andiamo3TabNames.InputOutput.Analog.class))
            {
                tabKey = Andiamo3TabNames.InputOutput.Analog.ANALOG_4;
            }
            else
            {
                // The field name is the upper-cased text plus the block's end channel; for text
                // "Madi1" and i = 1 this builds "MADI1_64". Locale.ROOT keeps the upper-casing the
                // same in every default locale.
                tabKey = TabNames.getField(subclass, text.toUpperCase(Locale.ROOT) + '_' + (i + 1) * CHANNELS_OFFSET);
            }
            tabs.add(TabInfo.create(tabKey, null, (tabInfo, tabStackPane) -> {
                faderPanel.changeChannels(channels, validChannels, offset, this.propertyPrefix);
                // Every Multiselection of the channels tab is disabled first, so only the one made
                // for this sub-tab ends up enabled and wired to the faders.
                for(Multiselection ms : channelsTab.getMultiselections())
                {
                    ms.setEnabled(false);
                    if(ms == multiselection)
                    {
                        ms.setEnabled(true);
                        ms.setFaders(faderPanel.getFaders());
                        ms.setGUIComponents(new GUIComponent[]{ms.getComponent()});
                        faderPanel.setMultiselection(ms);
                    }
                }
                lastSelected = finalI;
                // The window is resized to fit because the new block can change the panel's
                // content.
                UndecoratedStage.resizeWindowFromNode(channelsTab);
            }));
            // The array index matches the tab's position in the tabs list.
            this.multiselections[i] = multiselection;
        }
    }

    public static <C extends ChannelFX> Andiamo3TabConfiguration create(Andiamo3ChannelsTab channelsTab, String text, int buttonsNumber, String propertyPrefix, List<C> channels, IntegerProperty validChannels) { return new Andiamo3TabConfiguration(channelsTab, text, buttonsNumber, propertyPrefix, channels, validChannels); }

    /**
     * Passing null makes the constructor fall back to the lower-cased text as the prefix.
     */
    public static <C extends ChannelFX> Andiamo3TabConfiguration create(Andiamo3ChannelsTab channelsTab, String text, int buttonsNumber, List<C> channels, IntegerProperty validChannels) {return create(channelsTab, text, buttonsNumber, null, channels, validChannels); }

    public String getText() { return text; }

    public String getPropertyPrefix() { return propertyPrefix; }

    public int getLastSelected() { return lastSelected; }

    public List<TabInfo> getTabs() { return tabs; }

    public Multiselection[] getMultiselections() { return multiselections; }
}
