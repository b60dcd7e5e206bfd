/*
 * Generator controls panel for Ace devices that reuses the inherited panel and changes only the
 * source of its channel list, which it asks the device's AceFacade for.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

import java.util.List;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsControlsPanel;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGeneratorsControlsPanel extends GeneratorsControlsPanel {
    public AceGeneratorsControlsPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * virtualDeviceFX is the inherited field. The facade is fetched again on every call.
     */
    @Override
    protected List<? extends ChannelFX> getGeneratorsChannels() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        return theFacade.getGeneratorsChannels();
    }
}
