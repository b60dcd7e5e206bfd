/*
 * Fader window for one Prodigy MX DSP channel. The fader is built on the first child-component
 * change rather than in init, which only strips the title bar. Each later change either rebinds
 * the existing fader, when the channel category is unchanged, or replaces it with a new one inside
 * the same container. After each change the fader's channel style decides whether it is registered
 * with the input or the output multiselection, and a listener on that style keeps the registration
 * current.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.fader;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStageContent;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.ProdigyMXDspFaderWithPlugins;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.helper.ProdigyMXDspFaderFactory;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Fader stage content for DSP inputs and outputs.
 */
public class ProdigyMXDspFaderStageContent extends FaderStageContent<ProdigyMXDspChannelFX> {

    private ChannelCategory channelCategory;

    private ProdigyMXDspFaderWithPlugins<ProdigyMXDspChannelFX> faderPane;
    private StackPane faderContainer;

    private InputMultiselection inputMultiselection;
    private OutputMultiselection outputMultiselection;
    private InvalidationListener multiselectionListener;


    public ProdigyMXDspFaderStageContent(ProdigyMXDspChannelFX channelFX) {
        super(channelFX);

        // This is only a starting value, since initFader and any category change overwrite it.
        channelCategory = channelFX.getChannelCategory();

        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        // Only the title bar is cleared here, because the fader needs the channel and is built in
        // onChildWindowComponentChanged.
        removeTitleBarContent();
    }

    /**
     * Builds the fader for the device and category, binds it to the current child component,
     * centers it in the stage and creates both multiselections empty, attached to the fader's
     * container. It must run before faderPane, the multiselections or the listener are used.
     */
    private void initFader(ChannelCategory channelCategory) {
        this.channelCategory = channelCategory;
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        faderPane = ProdigyMXDspFaderFactory.createFader(virtualDeviceFX, this.channelCategory);
        ProdigyMXDspChannelFX childWindowComponent = getChildWindowComponent();
        faderPane.setChannelFX(childWindowComponent);
        faderPane.getFader().setExternalWindow(true);
        faderContainer = new StackPane(faderPane);
        setContent(faderContainer, ChildStageContent.ContentPos.CENTER);

        DeviceHome home = AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        inputMultiselection = new InputMultiselection(home, new RegularFader[0], faderPane.getFader().getContainer());
        outputMultiselection = new OutputMultiselection(home, new RegularFader[0], faderPane.getFader().getContainer());

        // One listener instance is kept so that the same object can later be removed from the
        // style property.
        multiselectionListener = observable -> updateMultiselection();
    }

    @Override
    protected void onChildWindowComponentChanged(ProdigyMXDspChannelFX oldValue, ProdigyMXDspChannelFX newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        // faderContainer stays null until initFader runs, so this branch is taken on the first
        // change only.
        if (faderContainer == null) {
            ChannelCategory initValue = newValue.getChannelCategory();
            initFader(initValue);
        }

        if (oldValue != null) {
            // The click handler and the style listener are taken off the current fader before it
            // may be replaced, so it stops driving the multiselections.
            faderPane.getFader().setOnMouseClicked(null);
            faderPane.channelStyleProperty().removeListener(multiselectionListener);
        }

        // With no new channel, the fader stays in place but is no longer listened to.
        if (newValue == null) {
            return;
        }

        // With the same category the fader is only rebound. With a different one, for example an
        // input channel followed by an output channel, a factory-built fader replaces the old one
        // in the same container, so the stage layout is kept.
        if (Objects.equals(newValue.getChannelCategory(), channelCategory)) {
            faderPane.setChannelFX(newValue);
        }
        else {
            faderPane = ProdigyMXDspFaderFactory.createFader(newValue);
            faderPane.getFader().setExternalWindow(true);
            faderContainer.getChildren().setAll(faderPane);
            channelCategory = newValue.getChannelCategory();
        }

        faderPane.channelStyleProperty().addListener(multiselectionListener);
        updateMultiselection();
    }

    /**
     * Rebuilds both multiselections from scratch: the fader goes into the list that matches its
     * channel style, so one multiselection gets this single fader and the other gets none, and any
     * other style leaves both empty.
     */
    private void updateMultiselection() {
        List<GUIComponent> inputComponents = new LinkedList<>();
        List<GUIComponent> outputComponents = new LinkedList<>();
        List<RegularFader<?>> inputFaders = new LinkedList<>();
        List<RegularFader<?>> outputFaders = new LinkedList<>();

        switch (faderPane.getChannelStyle()) {
            case INPUT_STYLE -> {
                inputComponents.add(faderPane.getFader().getContainer());
                inputFaders.add(faderPane.getFader());
            }
            case OUTPUT_STYLE -> {
                outputComponents.add(faderPane.getFader().getContainer());
                outputFaders.add(faderPane.getFader());
            }
        }

        // Each multiselection is cleared before it is refilled, so a fader that moved from input
        // style to output style does not stay in the input selection.
        inputMultiselection.clear();
        inputMultiselection.setChannels(inputFaders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
        inputMultiselection.setFaders(inputFaders.toArray(new RegularFader[0]));
        inputMultiselection.setGUIComponents(inputComponents.toArray(new GUIComponent[0]));

        outputMultiselection.clear();
        outputMultiselection.setChannels(outputFaders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
        outputMultiselection.setFaders(outputFaders.toArray(new RegularFader[0]));
        outputMultiselection.setGUIComponents(outputComponents.toArray(new GUIComponent[0]));
    }

    @Override
    public void dispose() {
        super.dispose();

        setChildWindowComponent(null);

        faderPane.dispose();
        inputMultiselection.dispose();
        outputMultiselection.dispose();
    }

    /**
     * Returns the current fader, which is replaced when the channel category changes, so callers
     * should not keep the reference.
     */
    public RegularFader<?> getTheFader() {
        return faderPane.getFader();
    }
}
