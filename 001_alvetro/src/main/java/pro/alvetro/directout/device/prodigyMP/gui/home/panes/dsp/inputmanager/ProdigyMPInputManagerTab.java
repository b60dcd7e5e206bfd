/*
 * An input-manager tab for this device model. It builds four selector tabs, each covering a group
 * of eight managers; choosing a tab sets the parallel choice control's index offset and its left
 * and right selections. Managers are fetched by index from the device's DSP facade.
 * getSelectedTabKeys extends the base keys with one key each for the managers selected on the left
 * and right.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.inputmanager;

import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerPanel;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.ProdigyInputManagerTab;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;
import pro.alvetro.domain.utils.ArraysUtils;

public class ProdigyMPInputManagerTab extends ProdigyInputManagerTab {

    public ProdigyMPInputManagerTab(ProdigyHome home) {
        super(home);
    }

    protected InputManagerPanel createInputManagerPanel() {
        return new ProdigyMPDspInputManagerPanel(home.getVirtualDeviceFX());
    }

    protected void initTabSelector() {
        for (int i = 0; i < 4; i++) {
            final int j=i;
            // Tab i is looked up by name, so i = 2 gives "INPUT_MANAGER_24". Its callback sets the
            // index offset to j*8, which is 16 for that tab.
            TabInfo info = TabInfo.create(TabNames.getField(ProdigyMPTabNames.InputManager.class, "INPUT_MANAGER_" + (i+1)*8), null, (tabInfo, tabStackPane) -> {
                int []indexes = tabInfo.getAdditionalIndexes();
                doubleParallelChoice.setIndexOffset(j*8);
                doubleParallelChoice.setSelectedLeftIndex(indexes[0]);
                doubleParallelChoice.setSelectedRightIndex(indexes[1]);
            });
            // The callback reads these two entries back as the left and right selection, so each
            // tab starts by choosing positions 0 and 1.
            info.setAdditionalIndexes(new int[]{0,1});
            tabSelector.addTab(info);
        }
    }

    protected ProdigyInputManagerFacade getInputManager(int index) {
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(home.getVirtualDeviceFX());
        // The list entry is cast, so it must be a ProdigyInputManagerFacade or a
        // ClassCastException is thrown.
        return (ProdigyInputManagerFacade) dspFacade.getInputManagers().get(index);
    }

    @Override
    public TabKey[] getSelectedTabKeys() {
        // Key names are one-based: a selected left index of 0 looks up "IN_MNG_1".
        TabKey leftKey = TabNames.getField(ProdigyMPTabNames.InputManager.Managers.class, "IN_MNG_" + (doubleParallelChoice.getSelectedLeftIndex()+1));
        TabKey rightKey = TabNames.getField(ProdigyMPTabNames.InputManager.Managers.class, "IN_MNG_" + (doubleParallelChoice.getSelectedRightIndex()+1));
        // The left and right manager keys are placed after whatever keys the base tab returns.
        return (TabKey[]) ArraysUtils.append(super.getSelectedTabKeys(), new TabKey[]{leftKey, rightKey});
    }
}
