/*
 * Builds the input-channel panel from the shared channels panel, using the input multiselection
 * type and the input fader class. It wraps the tab selector and then hands init five tab
 * configurations: four MADI ports and one network port. Each configuration pairs a channel list
 * from the device facade with that port's valid-channels property and the matching slot payload.
 */
package pro.alvetro.directout.gui.ace.home.pane.input.channel;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.fader.AceInputFader;
import pro.alvetro.directout.gui.ace.home.pane.AceChannelsPanel;
import pro.alvetro.directout.gui.ace.home.tab.AceTabConfiguration;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInputChannelsPanel extends AceChannelsPanel {

    /**
     * Public so other code can learn which fader class this panel builds; it is also what the
     * constructor passes to the parent.
     */
    public static final Class<? extends RegularFader<?>> CLASS_FADER = AceInputFader.class;

    private static final double WIDTH_CUSTOM = 140;

    public AceInputChannelsPanel(AceHome home) {
        super(home, MultiselectionType.INPUT, CLASS_FADER, null, null);

        // Uses the panel-specific width of 140 for the wrapped tab selector instead of the
        // parent's.
        addWrappingToTabSelector(WIDTH_CUSTOM, 4);

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        // The facade is obtained for this home's virtual device, so every tab reads channels and
        // validity from that same device.
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        // Tab order follows argument order: MADI 1 to 4 use MADI facades 0 to 3, and the network
        // tab uses network facade 0.
        init(AceTabConfiguration.create(this, theFacade.getMadi1InputChannels(), theFacade.getMadiFacade(0).inputValidChannelsProperty(), 2, AceFacade.Slot.MADI1.getPayload()),
                AceTabConfiguration.create(this, theFacade.getMadi2InputChannels(), theFacade.getMadiFacade(1).inputValidChannelsProperty(), 2, AceFacade.Slot.MADI2.getPayload()),
                AceTabConfiguration.create(this, theFacade.getMadi3InputChannels(), theFacade.getMadiFacade(2).inputValidChannelsProperty(), 2, AceFacade.Slot.MADI3.getPayload()),
                AceTabConfiguration.create(this, theFacade.getMadi4InputChannels(), theFacade.getMadiFacade(3).inputValidChannelsProperty(), 2, AceFacade.Slot.MADI4.getPayload()),
                AceTabConfiguration.create(this, theFacade.getNetwork1InputChannels(), theFacade.getNetworkFacade(0).inputValidChannelsProperty(), 2, AceFacade.Slot.NETWORK1.getPayload()));
    }

}
