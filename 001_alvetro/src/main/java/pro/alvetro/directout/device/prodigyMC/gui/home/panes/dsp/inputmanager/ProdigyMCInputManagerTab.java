/*
 * Builds the MC input-manager tab. It creates the MC panel, fills the tab selector with four tabs
 * and resolves input managers by index from the MC DSP facade. Each tab covers a block of eight
 * managers. Selecting a tab moves the parallel choice's index offset to that block and applies the
 * left and right indexes stored on the tab.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.dsp.inputmanager;

import java.util.List;

import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.inputmanager.ProdigyMCInputManagerFacade;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerPanel;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.ProdigyInputManagerTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabNames;

public class ProdigyMCInputManagerTab extends ProdigyInputManagerTab {
    public ProdigyMCInputManagerTab(ProdigyHome home) {
        super(home);
    }

    @Override
    protected InputManagerPanel createInputManagerPanel() {
        return new ProdigyMCInputManagerPanel(home.getVirtualDeviceFX());
    }

    @Override
    protected void initTabSelector() {
        // Tab i is labelled by the INPUT_MANAGER_ field for (i + 1) * 8 and uses offset i * 8;
        // e.g. i = 2 reads INPUT_MANAGER_24 and sets offset 16.
        for (int i = 0; i < 4; i++) {
            // Copied to a final local because the selection lambda must capture an effectively
            // final value, not the changing loop counter.
            final int j = i;
            TabInfo info = TabInfo.create(
                    TabNames.getField(ProdigyMCTabNames.Input.InputManager.class,
                            "INPUT_MANAGER_" + ((i + 1) * 8)),
                    null, (tabInfo, tabStackPane) -> {
                        int[] indexes = tabInfo.getAdditionalIndexes();
                        // The offset is applied first, then the tab's stored indexes are set as
                        // the left and right selections.
                        doubleParallelChoice.setIndexOffset(j * 8);
                        doubleParallelChoice.setSelectedLeftIndex(indexes[0]);
                        doubleParallelChoice.setSelectedRightIndex(indexes[1]);
                    });
            // Every tab starts with left index 0 and right index 1, which the lambda reads back
            // when the tab is selected.
            info.setAdditionalIndexes(new int[] {0, 1});
            tabSelector.addTab(info);
        }
    }

    @Override
    protected ProdigyInputManagerFacade getInputManager(int index) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
        List<ProdigyMCInputManagerFacade> inputManagers = dspFacade.getInputManagers();

        // An index outside the facade's list throws IndexOutOfBoundsException from List.get.
        return inputManagers.get(index);
    }
}
