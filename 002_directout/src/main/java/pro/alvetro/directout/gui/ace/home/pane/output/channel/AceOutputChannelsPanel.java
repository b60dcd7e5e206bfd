/*
 * Builds the output-channel panel for the device. The constructor hands the shared channel-panel
 * base the OUTPUT selection type, the output fader class and a source-label updater, and widens
 * the tab selector. It then gives init one tab configuration per slot, all built from the facade
 * tied to the home's virtual device. Each configuration pairs a slot's output channel list with
 * that slot's valid-channels property, the value 2 and the slot payload.
 */
package pro.alvetro.directout.gui.ace.home.pane.output.channel;

import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.fader.AceOutputFader;
import pro.alvetro.directout.gui.ace.home.pane.AceChannelsPanel;
import pro.alvetro.directout.gui.ace.home.tab.AceTabConfiguration;
import pro.alvetro.directout.gui.ace.util.AceSourceLabelSelectorHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceOutputChannelsPanel extends AceChannelsPanel {

    private static final double WIDTH_CUSTOM = 140.0;

    public AceOutputChannelsPanel(AceHome home) {
        super(home, MultiselectionType.OUTPUT, AceOutputFader.class, AceSourceLabelSelectorHelper::updateSources);
        // Wrapping is set up before init receives the tab configurations; WIDTH_CUSTOM and 4 are
        // passed as they stand to the base helper.
        addWrappingToTabSelector(WIDTH_CUSTOM, 4);

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);

        // MADI facade indices 0 to 3 line up with slots MADI1 to MADI4, and network facade index 0
        // lines up with NETWORK1. A new slot needs an entry here that keeps the same index-to-slot
        // pairing.
        init(AceTabConfiguration.create(this, facade.getMadi1OutputChannels(), facade.getMadiFacade(0).outputValidChannelsProperty(), 2, AceFacade.Slot.MADI1.getPayload()),
                AceTabConfiguration.create(this, facade.getMadi2OutputChannels(), facade.getMadiFacade(1).outputValidChannelsProperty(), 2, AceFacade.Slot.MADI2.getPayload()),
                AceTabConfiguration.create(this, facade.getMadi3OutputChannels(), facade.getMadiFacade(2).outputValidChannelsProperty(), 2, AceFacade.Slot.MADI3.getPayload()),
                AceTabConfiguration.create(this, facade.getMadi4OutputChannels(), facade.getMadiFacade(3).outputValidChannelsProperty(), 2, AceFacade.Slot.MADI4.getPayload()),
                AceTabConfiguration.create(this, facade.getNetwork1OutputChannels(), facade.getNetworkFacade(0).outputValidChannelsProperty(), 2, AceFacade.Slot.NETWORK1.getPayload())
        );
    }
}
