/*
 * Builds a tab bar with one equalizer tab per group channel listed in the output-groups
 * configuration, with the selected tab's page shown below the bar. Each tab creates an
 * AcePATuningGroupEQPanel and, through its callback, binds that panel to its group channel's
 * equalizer. selectTab maps a group channel index back to the tab that shows it.
 */
package pro.alvetro.directout.gui.ace.controls.util.tuning;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.commons.lang3.ArrayUtils;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.tabselector.selector.TabInfoHolder;
import pro.alvetro.components.presentation.tabselector.selector.UtilityTabSelector;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class AcePATuningGroupsEQSection extends RefsStackPane {

    private final UtilityTabSelector tabSelector;

    /**
     * Group channel indices in tab order; tab position i shows group groupChannels[i].
     */
    private final int[] groupChannels;

    public AcePATuningGroupsEQSection(VirtualDeviceFX virtualDeviceFX, AcePATuningFacade.OutputGroupsConfiguration config) {
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);

        groupChannels = config.getGroupChannels();

        tabSelector = new UtilityTabSelector(container);

        // Tabs are keyed "G #1", "G #2" and so on by position, titled by the channel's label
        // property, and given the panel class with parameter types matching its VirtualDeviceFX
        // constructor. The callback binds each panel to this iteration's channel. The local list
        // declared below shadows the field of the same name.
        for (int i = 0; i < groupChannels.length; i++) {
            int groupIdx = groupChannels[i];

            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceDspFacade dspFacade = theFacade.getDspFacade();

            List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
            AceGroupChannelFX channelFX = groupChannels.get(groupIdx);
            tabSelector.addTab(TabInfo.create(
                    new TabKey("G #" + (i + 1)),
                    AcePATuningGroupEQPanel.class,
                    new Class[]{VirtualDeviceFX.class},
                    channelFX.labelProperty(),
                    (tabInfo, panel) -> panel.changeBindings(channelFX)), virtualDeviceFX);
        }
        // Selects the first tab so a page is shown as soon as the section appears.
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10, 0, 10, 0));
        // Inserted at position 0 so the tab bar sits above the page area managed by the selector.
        container.getChildren().add(0, buttonOutputPane);

        getChildren().add(container);
    }

    public void dispose() {
        tabSelector.dispose();
    }

    /**
     * idx is a group channel index, not a tab position: with groups {2, 5, 7}, selectTab(5) finds
     * position 1 and selects the second tab. An index not in the configuration selects nothing.
     */
    public void selectTab(int idx) {
        if (groupChannels == null) return;

        int index = ArrayUtils.indexOf(groupChannels, idx);
        if (index == -1) return;

        TabInfoHolder tabInfoHolder = tabSelector.getTabInfoHolder();
        TabInfo tabInfo = tabInfoHolder.getByIndex(index);
        TabKey toSelect = tabInfo.getKey();
        tabSelector.selectTabFromKey(toSelect);
    }
}
