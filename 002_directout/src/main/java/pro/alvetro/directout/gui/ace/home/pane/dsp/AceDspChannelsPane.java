/*
 * Abstract base for ACE DSP fader panes: subclasses supply the channel list and the side buttons,
 * and this class builds a flex-channel fader for each channel. It keeps two multiselections, one
 * for input-styled faders and one for output-styled faders, and rebuilds their membership whenever
 * a fader's channel style changes. initMultiselection creates both multiselections;
 * updateMultiselections and disposeMultiselection dereference them, so initMultiselection must run
 * before either.
 */
package pro.alvetro.directout.gui.ace.home.pane.dsp;

import java.util.LinkedList;

import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.dsp.AceDspFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.AceFlexChannelFaderWithPlugins;
import pro.alvetro.directout.gui.prodigy.dsp.ProdigyDspLevelsPane;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

public abstract class AceDspChannelsPane extends ProdigyDspLevelsPane<AceDspFaderWithPlugins<?>> {
    private Multiselection inputMultiselection;
    private Multiselection outputMultiselection;

    public AceDspChannelsPane(AceHome home) {
        super(home);
    }

    @Override
    protected AceDspFaderWithPlugins<?> buildFaderWithPlugins(ProdigyDspChannelFX channelFX) {
        // Casts each channel to AceFlexChannelFX, so getChannels in a subclass must return only
        // flex channels.
        return new AceFlexChannelFaderWithPlugins(virtualDeviceFX, (AceFlexChannelFX) channelFX);
    }


    @Override
    protected void setListeners() {

        super.setListeners();
        for (AceDspFaderWithPlugins<?> faderWithPlugins : fadersWithPlugins) {
            // A style change can move a fader between the input and output groups, so each change
            // triggers a full rebuild of both groups.
            faderWithPlugins.channelStyleProperty().addListener(observable -> updateMultiselections());
        }

    }

    @Override
    protected PropertyFX getDsp32VisibleProperty() {
        // GUI flag that controls whether the full fader set or only the first half is grouped in
        // updateMultiselections.
        return virtualDeviceFX.getGuiProperty("dspChannels32Visible");
    }

    @Override
    protected void initMultiselection(StackPane rectContainer,
                                      RegularFader<?>... faders) {
        // Both multiselections start with no faders or components; faders[0] anchors the input
        // group and faders[7] the output group, so at least eight faders must be passed.
        inputMultiselection = new InputMultiselection(home, new RegularFader[0], faders[0].getContainer(), new GUIComponent[0]);
        inputMultiselection.setRectangleContainer(rectContainer);
        outputMultiselection = new OutputMultiselection(home, new RegularFader[0], faders[7].getContainer(), new GUIComponent[0]);
        outputMultiselection.setRectangleContainer(rectContainer);
    }

    @Override
    protected void updateMultiselections() {
        LinkedList<GUIComponent> inputComponents = new LinkedList<>();
        LinkedList<GUIComponent> outputComponents = new LinkedList<>();

        LinkedList<RegularFader<?>> inputFaders = new LinkedList<>();
        LinkedList<RegularFader<?>> outputFaders = new LinkedList<>();

        // Read on every rebuild so that toggling the flag changes which faders are grouped.
        Boolean visible = dsp32Visible.getValue(Boolean.class);

        // With 32 faders, a true flag groups all 32 and a false one groups only indices 0–15.
        int n = visible ? fadersWithPlugins.size() : fadersWithPlugins.size() / 2;

        for (int i = 0; i < n; i++) {
            AceDspFaderWithPlugins<?> faderWithPlugins = fadersWithPlugins.get(i);
            // Faders with any style other than INPUT_STYLE or OUTPUT_STYLE are left out of both
            // groups.
            switch (faderWithPlugins.getChannelStyle()) {
                case INPUT_STYLE:
                    inputComponents.add(faderWithPlugins.getFader().getContainer());
                    inputFaders.add(faderWithPlugins.getFader());
                    break;
                case OUTPUT_STYLE:
                    outputComponents.add(faderWithPlugins.getFader().getContainer());
                    outputFaders.add(faderWithPlugins.getFader());
                    break;
            }
        }

        // Channels, faders and components are built from the same ordered lists, so index k refers
        // to the same fader in all three arrays.
        inputMultiselection.setChannels(inputFaders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
        inputMultiselection.setFaders(inputFaders.toArray(new RegularFader[0]));
        inputMultiselection.setGUIComponents(inputComponents.toArray(new GUIComponent[0]));

        outputMultiselection.setChannels(outputFaders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
        outputMultiselection.setFaders(outputFaders.toArray(new RegularFader[0]));
        outputMultiselection.setGUIComponents(outputComponents.toArray(new GUIComponent[0]));
    }

    @Override
    protected void disposeMultiselection() {
        // Releases both groups; this throws if initMultiselection never ran.
        inputMultiselection.dispose();
        outputMultiselection.dispose();
    }
}
