/*
 * Base class for the pages that show flex DSP channel levels; subclasses choose which slice of
 * channels to show and may replace the side button column. Each channel becomes a flex fader with
 * plugins, and a listener on each fader's channel style rebuilds two multiselections, one for
 * input-styled faders and one for output-styled faders. initMultiselection must run before any
 * style change or update fires, because updateMultiselections and disposeMultiselection use both
 * fields without checking them.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp;

import java.util.LinkedList;

import javafx.beans.InvalidationListener;
import javafx.geometry.Pos;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.ProdigyMXDspFaderWithPlugins;
import pro.alvetro.directout.device.prodigyMX.gui.controls.fader.ProdigyMXFlexFaderWithPlugin;
import pro.alvetro.directout.device.prodigyMX.gui.stage.delay.ProdigyMXCompactSoloPane;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.dsp.ProdigyDspLevelsPane;
import pro.alvetro.directout.gui.prodigy.dsp.button.DSPChannels32Btn;
import pro.alvetro.directout.gui.prodigy.phase.FlexPhaseToggleButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

public abstract class ProdigyMXDspFlexLevelsPane extends ProdigyDspLevelsPane<ProdigyMXDspFaderWithPlugins<?>> {

    private Multiselection inputMultiselection;
    private Multiselection outputMultiselection;

    public ProdigyMXDspFlexLevelsPane(final ProdigyHome home) {
        super(home);
    }

    @Override
    protected ProdigyMXDspFaderWithPlugins<?> buildFaderWithPlugins(final ProdigyDspChannelFX channelFX) {
        // The cast requires every channel handed to this pane to be a ProdigyMXFlexChannelFX; any
        // other DSP channel type throws ClassCastException here.
        return new ProdigyMXFlexFaderWithPlugin(virtualDeviceFX, (ProdigyMXFlexChannelFX) channelFX);
    }

    /**
     * Vgrow ALWAYS lets the solo pane take all spare height in the VBox, which pushes the phase
     * and 32-channel buttons to the bottom. TOP_CENTER keeps the solo content at the top of that
     * stretched area.
     */
    protected void buildButtonsPane() {

        StackPane compactSoloPane = new StackPane(new ProdigyMXCompactSoloPane(virtualDeviceFX));
        compactSoloPane.setAlignment(Pos.TOP_CENTER);
        VBox.setVgrow(compactSoloPane, Priority.ALWAYS);

        FlexPhaseToggleButton phaseToggleButton = new FlexPhaseToggleButton(virtualDeviceFX);
        DSPChannels32Btn dspChannels32Btn = new DSPChannels32Btn(virtualDeviceFX);

        buttonsBox.getChildren().addAll(compactSoloPane, phaseToggleButton, dspChannels32Btn);
    }

    @Override
    protected void setListeners() {
        // The parent's listeners are registered first, and then one style listener is added per
        // fader. Any single style change therefore regroups all faders instead of patching one
        // entry.
        super.setListeners();
        for (ProdigyMXDspFaderWithPlugins<?> faderWithPlugins : fadersWithPlugins) {
            faderWithPlugins.channelStyleProperty()
                    .addListener((InvalidationListener)  observable -> updateMultiselections());
        }
    }

    protected PropertyFX getDsp32VisibleProperty() {
        // Returns the device GUI property stored under the key "dspChannels32Visible".
        return virtualDeviceFX.getGuiProperty("dspChannels32Visible");
    }

    /**
     * At least eight faders are required: the first fader's container anchors the input selection
     * and the eighth fader's container anchors the output selection. Both selections share one
     * rectangle container and start with empty fader and component arrays until
     * updateMultiselections fills them.
     */
    protected void initMultiselection(final StackPane rectContainer, final RegularFader<?> ... faders) {
        inputMultiselection = new InputMultiselection(home, new RegularFader[] {}, faders[0].getContainer(), new GUIComponent[] {});
        inputMultiselection.setRectangleContainer(rectContainer);

        outputMultiselection = new OutputMultiselection(home, new RegularFader[] {}, faders[7].getContainer(), new GUIComponent[] {});
        outputMultiselection.setRectangleContainer(rectContainer);

    }

    protected void updateMultiselections() {
        LinkedList<GUIComponent> inputComponents = new LinkedList<>();
        LinkedList<GUIComponent> outputComponents = new LinkedList<>();
        LinkedList<RegularFader<?>> inputFaders = new LinkedList<>();
        LinkedList<RegularFader<?>> outputFaders = new LinkedList<>();

        // Only the visible half of the faders is considered unless all 32 channels are shown
        int n = dsp32Visible.getValue().equals(Boolean.TRUE) ? fadersWithPlugins.size() : fadersWithPlugins.size() / 2;
        // Example: with 32 faders and the 32-channel view off, n is 16, so only faders 0 to 15 are
        // grouped. With an odd count such as 33, integer division gives 16.
        for (int i = 0; i < n; i++) {
            ProdigyMXDspFaderWithPlugins<?> faderWithPlugins = fadersWithPlugins.get(i);
            // Faders whose style is neither input nor output are left out of both selections.
            switch (faderWithPlugins.getChannelStyle()) {
                case INPUT_STYLE:
                    inputComponents.add(faderWithPlugins.getFader().getContainer());
                    inputFaders.add(faderWithPlugins.getFader());
                    break;
                case OUTPUT_STYLE:
                    outputComponents.add(faderWithPlugins.getFader().getContainer());
                    outputFaders.add(faderWithPlugins.getFader());
                    break;
                default:
                    break;
            }
        }

        // The channel, fader and component arrays are built from lists filled in the same loop
        // order, so position i refers to the same fader in all three.
        inputMultiselection.setChannels(inputFaders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
        inputMultiselection.setFaders(inputFaders.toArray(new RegularFader[] {}));
        inputMultiselection.setGUIComponents(inputComponents.toArray(new GUIComponent[] {}));

        outputMultiselection.setChannels(outputFaders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
        outputMultiselection.setFaders(outputFaders.toArray(new RegularFader[] {}));
        outputMultiselection.setGUIComponents(outputComponents.toArray(new GUIComponent[] {}));
    }
    
    protected void disposeMultiselection() {
    	// Both selections are disposed, so initMultiselection must have run first.
    	inputMultiselection.dispose();
    	outputMultiselection.dispose();
    }
}
