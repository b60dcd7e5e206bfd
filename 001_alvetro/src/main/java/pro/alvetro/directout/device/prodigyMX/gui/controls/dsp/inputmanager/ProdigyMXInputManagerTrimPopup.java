/*
 * Pop-up content that shows a trim fader for an input-manager entry's source channel.
 * getSourceChannelFX resolves a source number through the combined input and generator list.
 * getFader picks a microphone fader or a simple fader for that channel and sets it to trim
 * editing. It also registers a listener that, for stereo entries, copies the trim to the partner
 * channel. Listeners are stored by index so they can be detached when the pop-up closes.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.inputmanager;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.scene.Node;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.inputmanager.ProdigyMXInputManagerHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerTrimPopup;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyMICInputFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyMICGainConfiguration;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Trim management pop-up content.
 */
public class ProdigyMXInputManagerTrimPopup extends InputManagerTrimPopup {

    public ProdigyMXInputManagerTrimPopup(ProdigyInputManagerFacade inputManagerFacade) {
        super(inputManagerFacade);
    }

    @Override
    protected ChannelFX getSourceChannelFX(VirtualDeviceFX virtualDeviceFX, int source) {
        final ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        List<ProdigyMXInputChannelFX> channels = new ArrayList<>();
        channels.addAll(mxFacade.getInputChannels());
        channels.addAll(mxFacade.getGeneratorsChannels());
        return channels.get(source);
    }

    @Override
    protected Node getFader(int idx, ProdigyInputManagerEntryFacade entryFacade, ChannelFX channelFX) {
        StackVirtualDeviceFXComponent<? extends RegularFader<?>> fader;
        // Channels whose level configuration is a microphone gain get the microphone fader, and
        // both containers are raised to 287 px. All other cases, including a null channel, get the
        // simple fader.
        if (channelFX != null && channelFX.getLevelConfiguration() instanceof ProdigyMICGainConfiguration) {
            fader = StackComponent.createPane(new ProdigyMICInputFader((ChannelInFX) channelFX), inputManagerFacade.getVirtualDeviceFX());
            GUIHelper.setPrefHeight(alignPane, 287.0);
            GUIHelper.setPrefHeight(faderBox, 287.0);
        } else {
            fader = StackComponent.createPane(new ProdigySimpleInputFader(channelFX), inputManagerFacade.getVirtualDeviceFX());
        }
        // A height of -1 leaves the height to be computed.
        fader.setPrefSize(36.90625, -1.0);
        ((RegularFader) fader.getSkin()).setEditingMode(FaderLevelMode.TRIM);
        // Without a channel, no listener is added and the fader is disabled.
        if (channelFX != null) {
            InvalidationListener listener = observable -> {
                // The stereo check runs each time the trim changes, not once when the fader is
                // built.
                if (inputManagerFacade.isStereo()) {
                    VirtualDeviceFX virtualDeviceFX = inputManagerFacade.getVirtualDeviceFX();
                    // The partner is chosen by the facade number. An even number looks one ahead
                    // and an odd number looks one back, so number 4 pairs with 5 and number 5
                    // pairs with 4.
                    int offset = inputManagerFacade.getNumber() % 2 == 0 ? 1 : -1;
                    //get complementary source channel
                    ChannelFX complementaryChannel = getSourceChannelFX(virtualDeviceFX, ProdigyMXInputManagerHelper.getComplementarySource(virtualDeviceFX, channelFX.getBuildingElementOrdinals()[2], offset));
                    // The partner receives the same trim value on every change.
                    complementaryChannel.setTrim(channelFX.getTrim());
                }
            };
            channelFX.trimProperty().addListener(listener);
            // Kept at this fader's index so it can later be removed from the channel's trim
            // property.
            trimListeners[idx] = listener;
        } else {
            ((RegularFader) fader.getSkin()).setDisabled(true);
        }
        return fader;
    }
}
