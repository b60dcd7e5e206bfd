/*
 * Shows DSP channel faders for a Maven device and keeps two multiselections, one for input-style
 * faders and one for output-style faders, in step with each fader's channel style. The base pane
 * builds one fader per channel through buildFaderWithPlugins, and setListeners makes each style
 * change rerun updateMultiselections. initMultiselection must run before updateMultiselections or
 * disposeMultiselection, because both use the two selections it creates.
 */
package pro.alvetro.directout.gui.maven.home.pane.dsp;

import java.util.LinkedList;

import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.dsp.MavenDspFaderWithPlugins;
import pro.alvetro.directout.gui.maven.dsp.MavenFlexChannelFaderWithPlugins;
import pro.alvetro.directout.gui.prodigy.dsp.ProdigyDspLevelsPane;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

public abstract class MavenDspChannelsPane extends ProdigyDspLevelsPane<MavenDspFaderWithPlugins<?>> {

    private Multiselection inputMultiselection;
    private Multiselection outputMultiselection;

    public MavenDspChannelsPane(BasicMavenHome home) {
        super(home);
    }

    @Override
    protected MavenDspFaderWithPlugins<?> buildFaderWithPlugins(ProdigyDspChannelFX channelFX) {
        // The cast requires every channel from getChannels to be a MavenFlexChannelFX; any other
        // type throws ClassCastException here.
        return new MavenFlexChannelFaderWithPlugins(virtualDeviceFX, (MavenFlexChannelFX) channelFX);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // Each style change rebuilds both selections, so a fader switching from input to output
        // style leaves one selection and joins the other in the same pass.
        for (MavenDspFaderWithPlugins<?> faderWithPlugins : fadersWithPlugins) {
            faderWithPlugins.channelStyleProperty().addListener(observable -> updateMultiselections());
        }
    }

    @Override
    protected PropertyFX getDsp32VisibleProperty() {
        // The 32 and 64 subclasses both read this same key, so they share one visibility flag on
        // the device.
        return virtualDeviceFX.getGuiProperty("dspChannels32Visible");
    }

    @Override
    protected void initMultiselection(StackPane rectContainer, RegularFader<?>... faders) {
        // Both selections start empty and are filled later by updateMultiselections. The input
        // selection is anchored at the first fader and the output selection at faders[7], so at
        // least eight faders must be passed.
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

        Boolean visible = dsp32Visible.getValue(Boolean.class);
        // When the flag is false only the first half is scanned, e.g. 32 faders give n = 16, so
        // faders 17 to 32 join neither selection.
        int n = visible ? fadersWithPlugins.size() : fadersWithPlugins.size() / 2;

        for (int i = 0; i < n; i++) {
            MavenDspFaderWithPlugins<?> faderWithPlugins = fadersWithPlugins.get(i);

            // Any style other than INPUT_STYLE or OUTPUT_STYLE matches no case and leaves the
            // fader out of both selections.
            switch (faderWithPlugins.getChannelStyle()) {
                case INPUT_STYLE -> {
                    inputComponents.add(faderWithPlugins.getFader().getContainer());
                    inputFaders.add(faderWithPlugins.getFader());
                }

                case OUTPUT_STYLE -> {
                    outputComponents.add(faderWithPlugins.getFader().getContainer());
                    outputFaders.add(faderWithPlugins.getFader());
                }
            }
        }

        // The channel, fader and component arrays come from lists filled in the same order, so
        // index k in each refers to the same fader.
        inputMultiselection.setChannels(inputFaders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
        inputMultiselection.setFaders(inputFaders.toArray(new RegularFader[0]));
        inputMultiselection.setGUIComponents(inputComponents.toArray(new GUIComponent[0]));

        outputMultiselection.setChannels(outputFaders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
        outputMultiselection.setFaders(outputFaders.toArray(new RegularFader[0]));
        outputMultiselection.setGUIComponents(outputComponents.toArray(new GUIComponent[0]));
    }

    @Override
    protected void disposeMultiselection() {
        // These fields are null unless initMultiselection has run.
        inputMultiselection.dispose();
        outputMultiselection.dispose();
    }
}
