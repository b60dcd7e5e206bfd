/*
 * Splits the MX input managers into eight tabs that all drive one shared double parallel choice.
 * Each tab moves the choice's index offset to its block of eight and restores the left and right
 * selections stored on its TabInfo. getInputManager maps an index directly into the DSP facade's
 * list of input managers. createInputManagerPanel supplies the MX panel.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.inputmanager;

import java.util.List;

import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.inputmanager.ProdigyMXInputManagerFacade;
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerPanel;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.ProdigyInputManagerTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabNames;

public class ProdigyMXInputManagerTab extends ProdigyInputManagerTab {
    public ProdigyMXInputManagerTab(ProdigyHome home) {
        super(home);
    }

    @Override
    protected InputManagerPanel createInputManagerPanel() {
        return new ProdigyMXInputManagerPanel(home.getVirtualDeviceFX());
    }

    @Override
    protected void initTabSelector() {
        for(int i = 0; i < 8; i++) {
            // Copies i into an effectively final local, so each tab's callback keeps its own block
            // number.
            int j = i;

            // Tab names are looked up by field name from the last item of the block. For example,
            // i = 2 gives INPUT_MANAGER_24 and an offset of 16.
            TabInfo info = TabInfo.create(TabNames.getField(ProdigyMXTabNames.Input.InputManager.class, "INPUT_MANAGER_" + ((i + 1) * 8)), null, (tabInfo, tabStackPane) -> {
                int[] indexes = tabInfo.getAdditionalIndexes();
                doubleParallelChoice.setIndexOffset(j * 8);
                doubleParallelChoice.setSelectedLeftIndex(indexes[0]);
                doubleParallelChoice.setSelectedRightIndex(indexes[1]);
            });
            // Every tab starts with left index 0 and right index 1 within its block of eight.
            info.setAdditionalIndexes(new int[]{0, 1});
            tabSelector.addTab(info);
        }
    }

    @Override
    protected ProdigyInputManagerFacade getInputManager(int index) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        List<ProdigyMXInputManagerFacade> inputManagers = dspFacade.getInputManagers();

        // The index must lie within the facade's list, or get throws IndexOutOfBoundsException.
        return inputManagers.get(index);
    }
}
