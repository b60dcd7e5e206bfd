/*
 * Shows the ProdigyMP flex DSP channels as faders and sorts them into two multiselections: one for
 * input-style faders and one for output-style faders. Channels come from the DSP facade, and each
 * becomes a flex-channel fader. Whenever any fader's channel style is invalidated,
 * updateMultiselections rebuilds both groups. initMultiselection must run before
 * updateMultiselections or disposeMultiselection, because both dereference the fields it creates.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp;

import java.util.LinkedList;
import java.util.List;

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
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPFlexChannelFader;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.stage.solo.CompactSoloPane;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.prodigy.dsp.ProdigyDspLevelsPane;
import pro.alvetro.directout.gui.prodigy.dsp.button.DSPChannels32Btn;
import pro.alvetro.directout.gui.prodigy.phase.FlexPhaseToggleButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

public class ProdigyMPDspChannelsPane extends ProdigyDspLevelsPane<ProdigyMPDspFader<?>> {

    /**
     * Both fields are null until initMultiselection assigns them. Their channels, faders and
     * components start empty and are filled by updateMultiselections.
     */
    private Multiselection inputMultiselection;
    private Multiselection outputMultiselection;

    public ProdigyMPDspChannelsPane(ProdigyMPHome home) {
        super(home);
    }

    protected List<? extends ProdigyDspChannelFX> getChannels() {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getFlexChannels();
    }

    /**
     * The cast requires every channel from getChannels to be a ProdigyMPFlexChannelFX; any other
     * ProdigyDspChannelFX throws ClassCastException here.
     */
    @Override
    protected ProdigyMPDspFader<?> buildFaderWithPlugins(ProdigyDspChannelFX channelFX) {
        return new ProdigyMPFlexChannelFader(virtualDeviceFX, (ProdigyMPFlexChannelFX) channelFX);
    }

    /**
     * Vgrow ALWAYS lets the top-aligned solo pane take spare height when its parent is a VBox. The
     * phase and 32-channel buttons are added after it in that order.
     */
    protected void buildButtonsPane() {
        StackPane compactSoloPane = new StackPane(new CompactSoloPane(virtualDeviceFX));
        compactSoloPane.setAlignment(Pos.TOP_CENTER);
        VBox.setVgrow(compactSoloPane, Priority.ALWAYS);

        FlexPhaseToggleButton phaseToggleButton = new FlexPhaseToggleButton(virtualDeviceFX);
        DSPChannels32Btn dspChannels32Btn = new DSPChannels32Btn(virtualDeviceFX);
        buttonsBox.getChildren().addAll(compactSoloPane, phaseToggleButton, dspChannels32Btn);
    }

    /**
     * super.setListeners runs first. The cast then selects the InvalidationListener overload of
     * addListener, so each fader's style invalidation triggers a full rebuild of both groups.
     */
    @Override
    protected void setListeners() {
        super.setListeners();

        for (ProdigyMPDspFader<?> faderWithPlugins : fadersWithPlugins) {
            faderWithPlugins.channelStyleProperty().addListener((InvalidationListener) observable -> updateMultiselections());
        }
    }

    protected PropertyFX getDsp32VisibleProperty() {
        return virtualDeviceFX.getGuiProperty("dspChannels32Visible");
    }

    /**
     * faders[0] anchors the input selection and faders[7] the output selection, so at least eight
     * faders must be passed. Both selections draw their rectangles into the same rectContainer.
     */
    protected void initMultiselection(StackPane rectContainer, RegularFader<?>... faders) {
        inputMultiselection = new InputMultiselection(home, new RegularFader[]{}, faders[0].getContainer(), new GUIComponent[]{});
        inputMultiselection.setRectangleContainer(rectContainer);
        outputMultiselection = new OutputMultiselection(home, new RegularFader[]{}, faders[7].getContainer(), new GUIComponent[]{});
        outputMultiselection.setRectangleContainer(rectContainer);
    }

    /**
     * Rebuilds both groups from scratch on every call. For example, with 32 faders and
     * dsp32Visible false, the loop covers indexes 0 to 15. An odd count such as 33 also gives 16,
     * through integer division.
     */
    protected void updateMultiselections() {
        LinkedList<GUIComponent> inputComponents = new LinkedList<>();
        LinkedList<GUIComponent> outputComponents = new LinkedList<>();
        LinkedList<RegularFader<?>> inputFaders = new LinkedList<>();
        LinkedList<RegularFader<?>> outputFaders = new LinkedList<>();

        // Only the first half of the faders is shown unless all 32 channels are visible
        for (int i = 0, n = (dsp32Visible.getValue().equals(true)) ? fadersWithPlugins.size() : fadersWithPlugins.size() / 2; i < n; i++) {
            ProdigyMPDspFader<?> faderWithPlugins = fadersWithPlugins.get(i);

            // The switch has no default, so a fader with any style other than INPUT_STYLE or
            // OUTPUT_STYLE joins neither group.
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

        // Channels, faders and containers are built in the same loop order, so index i refers to
        // the same fader in all three arrays.
        inputMultiselection.setChannels(inputFaders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
        inputMultiselection.setFaders(inputFaders.toArray(new RegularFader<?>[0]));
        inputMultiselection.setGUIComponents(inputComponents.toArray(new GUIComponent[0]));

        outputMultiselection.setChannels(outputFaders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
        outputMultiselection.setFaders(outputFaders.toArray(new RegularFader<?>[0]));
        outputMultiselection.setGUIComponents(outputComponents.toArray(new GUIComponent[0]));
    }

    /**
     * Relies on initMultiselection having run, since neither field is checked for null.
     */
    protected void disposeMultiselection() {
        inputMultiselection.dispose();
        outputMultiselection.dispose();
    }
}
