/*
 * Ace variant of the trim popup. A source index resolves to a channel in a combined list of input
 * channels followed by generator channels. Each entry gets a fader in trim editing mode: a
 * microphonic fader, with taller panes, when the channel's level configuration is the MIC gain
 * configuration, and a simple input fader otherwise. For stereo managers, a listener copies each
 * trim change onto the complementary channel and is kept in trimListeners by entry index.
 */
package pro.alvetro.directout.gui.ace.home.pane.inmng;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.scene.Node;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.ace.fader.AceMicrophonicFader;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerTrimPopup;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyMICGainConfiguration;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInputManagerTrimPopup extends InputManagerTrimPopup {

    public AceInputManagerTrimPopup(ProdigyInputManagerFacade inputManagerFacade) {
        super(inputManagerFacade);
    }

    @Override
    protected void initialize() {
        super.initialize();
    }

    @Override
    protected ChannelFX getSourceChannelFX(VirtualDeviceFX virtualDeviceFX, int source) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        // Rebuilt on every call in the same inputs-then-generators order, so the index matches the
        // one the other Ace views use.
        List<AceInputChannelFX> channels = new ArrayList<>();
        channels.addAll(theFacade.getInputChannels());
        channels.addAll(theFacade.getGeneratorsChannels());
        return channels.get(source);
    }

    @Override
    protected Node getFader(int idx, ProdigyInputManagerEntryFacade entryFacade, ChannelFX channelFX) {
        StackVirtualDeviceFXComponent<? extends RegularFader<?>> fader;

        // A null channel fails this check and gets a simple fader, which is disabled further down.
        if (channelFX != null && channelFX.getLevelConfiguration() instanceof ProdigyMICGainConfiguration) {
            fader = StackComponent.createPane(new AceMicrophonicFader((AceInputChannelFX) channelFX), inputManagerFacade.getVirtualDeviceFX());
            // The microphonic fader needs more room, so both panes grow to 287.
            GUIHelper.setPrefHeight(alignPane, 287.0);
            GUIHelper.setPrefHeight(faderBox, 287.0);
        } else {
            fader = StackComponent.createPane(new ProdigySimpleInputFader(channelFX), inputManagerFacade.getVirtualDeviceFX());
        }

        // The height of -1 is JavaFX's USE_COMPUTED_SIZE, so only the width is fixed.
        fader.setPrefSize(36.90625, -1.0);

        ((RegularFader<?>) fader.getSkin()).setEditingMode(FaderLevelMode.TRIM);
        if (channelFX != null) {
            InvalidationListener listener = observable -> {
                // Checked on each trim change rather than once, so a later change to the stereo
                // setting takes effect without rebuilding the fader.
                if (inputManagerFacade.isStereo()) {
                    VirtualDeviceFX virtualDeviceFX = inputManagerFacade.getVirtualDeviceFX();
                    // Even-numbered managers pair with the next source and odd ones with the
                    // previous: manager 4 gives +1, manager 5 gives -1.
                    int offset = ((inputManagerFacade.getNumber() % 2) == 0) ? 1 : -1;
                    // The helper finds the partner's source index from the channel's third
                    // building element ordinal and the offset, and that index is resolved through
                    // the same combined channel list.
                    ChannelFX complementaryChannel = getSourceChannelFX(virtualDeviceFX, AceInputManagerHelper.getComplementarySource(virtualDeviceFX, channelFX.getBuildingElementOrdinals()[2], offset));
                    double toSet = channelFX.getTrim();
                    complementaryChannel.setTrim(toSet);
                }
            };
            channelFX.trimProperty().addListener(listener);
            // Stored by entry index, so trimListeners must have a slot for every idx this method
            // receives.
            trimListeners[idx] = listener;
        } else {
            ((RegularFader<?>) fader.getSkin()).setDisabled(true);
        }

        return fader;
    }
}
