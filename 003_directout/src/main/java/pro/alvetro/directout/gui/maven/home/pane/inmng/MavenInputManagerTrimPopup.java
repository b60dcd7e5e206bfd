/*
 * Builds the Maven version of the input-manager trim popup. It resolves a source index to a
 * channel over the device's input channels followed by its generator channels. It creates one
 * trim-mode fader per entry and keeps stereo pairs in step by copying each trim change onto the
 * partner channel. During initialize it also attaches a disable overlay to the align pane, driven
 * by the device's system build checked against the class pattern.
 */
package pro.alvetro.directout.gui.maven.home.pane.inmng;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.scene.Node;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.inputmanager.MavenInputManagerHelper;
import pro.alvetro.directout.gui.generic.disable.DisablePaneASMSystemBuild;
import pro.alvetro.directout.gui.maven.fader.MavenMicrophonicFader;
import pro.alvetro.directout.gui.prodigy.disable.DefaultTooltipDisablePane;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerTrimPopup;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyMICGainConfiguration;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInputManagerTrimPopup extends InputManagerTrimPopup {
    /**
     * Public pattern of system build strings, passed in initialize as the build check that governs
     * the align pane's disable overlay.
     */
    public static final String MAVEN_IN_MNG_ALIGN_REGEX = "(v0\\.0\\.\\d+)|(v0\\.1\\.[0-7].*)";

    public MavenInputManagerTrimPopup(ProdigyInputManagerFacade inputManagerFacade) {
        super(inputManagerFacade);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Runs after super.initialize() so the base popup setup is done before the align pane gets
        // its overlay, whose message is shown as a tooltip.
        DisablePaneASMSystemBuild.addDisablePane(this.inputManagerFacade.getVirtualDeviceFX(), MAVEN_IN_MNG_ALIGN_REGEX, this.alignPane,
                "Input Manager Auto Align requires\na newer system build.\nUpdates available at www.updates.example",
                DefaultTooltipDisablePane.Type.TOOLTIP);
    }

    @Override
    protected ChannelFX getSourceChannelFX(VirtualDeviceFX virtualDeviceFX, int source) {
        // Indexes one flat list of input channels followed by generator channels, so a source past
        // the inputs lands in the generators: with 4 inputs, source 5 returns generator 1. A
        // source outside the combined size throws IndexOutOfBoundsException.
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        List<MavenInputChannelFX> channels = new ArrayList<>();
        channels.addAll(facade.getInputChannels());
        channels.addAll(facade.getGeneratorsChannels());
        return channels.get(source);
    }

    @Override
    protected Node getFader(int idx, ProdigyInputManagerEntryFacade entryFacade, ChannelFX channelFX) {
        StackVirtualDeviceFXComponent<? extends RegularFader<?>> fader;
        // Only a channel whose level configuration is a MIC gain configuration gets the
        // microphonic fader, which casts the channel to MavenInputChannelFX and also sets the
        // heights of the align pane and fader box. Every other case, including a null channel,
        // gets the simple input fader, and a null channel's fader is then disabled with no
        // listener.
        if (channelFX != null && channelFX.getLevelConfiguration() instanceof ProdigyMICGainConfiguration) {
            fader = StackComponent.createPane(new MavenMicrophonicFader((MavenInputChannelFX) channelFX), this.inputManagerFacade.getVirtualDeviceFX());
            GUIHelper.setPrefHeight(this.alignPane, 287);
            GUIHelper.setPrefHeight(this.faderBox, 287);
        } else {
            fader = StackComponent.createPane(new ProdigySimpleInputFader(channelFX), this.inputManagerFacade.getVirtualDeviceFX());
        }
        fader.setPrefSize(36.90625, -1);
        ((RegularFader) fader.getSkin()).setEditingMode(FaderLevelMode.TRIM);

        if (channelFX != null) {
            // Mirror the trim onto the complementary channel of a stereo pair
            InvalidationListener listener = e -> {
                // Stereo is checked on each trim change, not once at creation, so toggling stereo
                // later takes effect without rebuilding the fader.
                if (this.inputManagerFacade.isStereo()) {
                    VirtualDeviceFX virtualDeviceFX = this.inputManagerFacade.getVirtualDeviceFX();
                    // The offset is +1 when the manager number is even and -1 when it is odd, so
                    // number 2 gives +1 and number 3 gives -1. The helper combines it with the
                    // channel's third building-element ordinal to find the partner source.
                    int offset = this.inputManagerFacade.getNumber() % 2 == 0 ? 1 : -1;
                    ChannelFX complementaryChannel = getSourceChannelFX(virtualDeviceFX,
                            MavenInputManagerHelper.getComplementarySource(virtualDeviceFX,
                                    channelFX.getBuildingElementOrdinals()[2], offset));
                    double toSet = channelFX.getTrim();
                    complementaryChannel.setTrim(toSet);
                }
            };
            channelFX.trimProperty().addListener(listener);
            // Stored under the fader's index in the inherited trimListeners array, next to its
            // registration on the channel's trim property.
            this.trimListeners[idx] = listener;
        } else {
            ((RegularFader) fader.getSkin()).setDisabled(true);
        }
        return fader;
    }
}
