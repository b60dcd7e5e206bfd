/*
 * Maven version of the input manager tab: it reuses the Prodigy tab and changes only three things,
 * the panel, the tab selector and how an input manager is found. The selector gets four tabs, each
 * covering eight input managers. Each input manager is fetched by index from the Maven facade of
 * the home's virtual device.
 */
package pro.alvetro.directout.gui.maven.home.tab;

import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.home.pane.inmng.MavenInputManagerPanel;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerPanel;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.ProdigyInputManagerTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabNames;

public class MavenInputManagerTab extends ProdigyInputManagerTab {
    public MavenInputManagerTab(BasicMavenHome home) {
        super(home);
    }

    /**
     * @return {@link MavenInputManagerPanel}
     */
    @Override
    protected InputManagerPanel createInputManagerPanel() {
        // The panel is built for whatever virtual device the home holds when this is called.
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        return new MavenInputManagerPanel(virtualDeviceFX);
    }

    /**
     * Adds one tab per group of 8 input managers to the tab selector.
     */
    @Override
    protected void initTabSelector() {
        // i = 0..3 gives the names INPUT_MANAGER_8, _16, _24 and _32 and the index offsets 0, 8,
        // 16 and 24. The names are looked up by field name, so MavenTabNames.InputManager must
        // declare these constants.
        for (int i = 0; i < 4; i++) {
            // A final copy of i, so each tab's callback captures its own group number rather than
            // the changing loop variable.
            final int j = i;
            TabInfo tabInfo = TabInfo.create(TabNames.getField(MavenTabNames.InputManager.class,
                    "INPUT_MANAGER_" + (i + 1) * 8), null,
                    (info, theTab) -> {
                        int[] indexes = info.getAdditionalIndexes();
                        // The group offset j * 8 is set first, for example 16 for the third tab,
                        // and only then are the left and right indexes stored on the tab applied.
                        doubleParallelChoice.setIndexOffset(j * 8);
                        doubleParallelChoice.setSelectedLeftIndex(indexes[0]);
                        doubleParallelChoice.setSelectedRightIndex(indexes[1]);
                    });
            // Every tab starts with left index 0 and right index 1, and its callback reads them
            // back from the tab info.
            tabInfo.setAdditionalIndexes(new int[]{0, 1});
            tabSelector.addTab(tabInfo);
        }
    }

    /**
     * @return {@link ProdigyInputManagerFacade}
     */
    @Override
    protected ProdigyInputManagerFacade getInputManager(int index) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        // The facade is looked up on every call from the home's virtual device. The element is
        // cast, so the input manager at that index must be a ProdigyInputManagerFacade.
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        return (ProdigyInputManagerFacade) theFacade.getDspFacade().getInputManagers().get(index);
    }
}
