/*
 * Supplies the generator channels of a Maven device to the shared generators panel.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting;

import java.util.List;

import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsControlsPanel;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenGeneratorsControlsPanel extends GeneratorsControlsPanel {

    public MavenGeneratorsControlsPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected List<? extends ChannelFX> getGeneratorsChannels() {
        final BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        return theFacade.getGeneratorsChannels();
    }

}
