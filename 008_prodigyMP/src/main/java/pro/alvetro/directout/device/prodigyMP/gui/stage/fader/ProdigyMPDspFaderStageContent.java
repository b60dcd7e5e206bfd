/*
 * Shows a single DSP channel's fader in its own child window and keeps that channel in the
 * device's input or output multi-selection. The fader pane is built lazily on the first channel
 * change, because it needs the child window component and virtual device. After that, a channel of
 * the same category reuses the pane and a channel of another category gets a freshly built pane
 * swapped into the same container. A listener on the pane's channel style re-runs
 * updateMultiselection, so the fader moves between the input and output selections whenever its
 * style changes.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.fader;

import java.util.LinkedList;

import javafx.beans.InvalidationListener;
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
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPDspFaderFactory;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelWithPluginsFX;

public class ProdigyMPDspFaderStageContent extends FaderStageContent<ProdigyMPDspChannelFX> {

    /**
     * Category of the channel the current faderPane was built for; compared on each channel change
     * to decide whether the pane can be reused.
     */
    private ChannelCategory channelCategory;
    private ProdigyMPDspFader faderPane;
    private StackPane faderContainer;
    private InputMultiselection inputMultiselection;
    private OutputMultiselection outputMultiselection;
    private InvalidationListener multiselectionListener;

    public ProdigyMPDspFaderStageContent(ProdigyMPDspChannelFX channelFX) {
        super(channelFX);
        channelCategory = channelFX.getChannelCategory();
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        // Overrides the inherited init and only strips the title bar content, so this window shows
        // the fader alone.
        removeTitleBarContent();
    }

    /**
     * Called once, when faderContainer is still null; it creates the container that later category
     * changes reuse by swapping its single child.
     */
    private void initFader(ChannelCategory channelCategory) {
        this.channelCategory = channelCategory;
        faderPane = ProdigyMPDspFaderFactory.createFader(getVirtualDeviceFX(), this.channelCategory);
        faderPane.setChannelFX((ChannelWithPluginsFX) getChildWindowComponent());
        faderPane.getFader().setExternalWindow(true);
        faderContainer = new StackPane(faderPane);
        setContent(faderContainer, ChildStageContent.ContentPos.CENTER);
        DeviceHome home = AlvetroService.getInstance().getDeviceHomeHashMap().get(getVirtualDeviceFX());

        // Both selections start with empty fader and component arrays; updateMultiselection fills
        // the one that matches the channel style.
        inputMultiselection = new InputMultiselection(home, new RegularFader[0],
            faderPane.getFader().getContainer(), new GUIComponent[0]);
        outputMultiselection = new OutputMultiselection(home, new RegularFader[0],
            faderPane.getFader().getContainer(), new GUIComponent[0]);
        // Created here but only registered in onChildWindowComponentChanged, after the pane for
        // the new channel is in place.
        multiselectionListener = observable -> updateMultiselection();
    }

    @Override
    protected void onChildWindowComponentChanged(ProdigyMPDspChannelFX oldValue, ProdigyMPDspChannelFX newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        if (faderContainer == null){
            initFader(newValue.getChannelCategory());
        }

        // Runs before faderPane can be replaced below, so the handlers and the style listener are
        // taken off the pane that actually had them.
        if (oldValue != null) {
            faderPane.setOnPluginClicked(null);
            faderPane.getFader().setOnMouseClicked(null);
            faderPane.channelStyleProperty().removeListener(multiselectionListener);
        }

        if (newValue == null) {
            return;
        }

        // Right after initFader the categories match, so the first channel takes this branch and
        // is set on the pane a second time.
        if (newValue.getChannelCategory().equals(this.channelCategory)) {
            faderPane.setChannelFX(newValue);
        } else {
            faderPane = ProdigyMPDspFaderFactory.createFader(newValue);
            faderPane.getFader().setExternalWindow(true);
            faderContainer.getChildren().setAll(faderPane);
            channelCategory = newValue.getChannelCategory();
        }
        // Registered on whichever pane is now current and refreshed at once, so the selections
        // match the new channel without waiting for a style change.
        faderPane.channelStyleProperty().addListener(multiselectionListener);
        updateMultiselection();
    }

    /**
     * Rebuilds both selections from scratch on every call, so at most one fader ever ends up in
     * one of them. Example: OUTPUT_STYLE leaves the input lists empty, which clears the input
     * selection and puts the fader only in the output one. Any other style leaves both selections
     * empty.
     */
    private void updateMultiselection(){
        LinkedList<GUIComponent> inputComponents = new LinkedList<>();
        LinkedList<GUIComponent> outputComponents = new LinkedList<>();
        LinkedList<RegularFader<?>> inputFaders = new LinkedList<>();
        LinkedList<RegularFader<?>> outputFaders = new LinkedList<>();

        switch (faderPane.getChannelStyle()){
            case INPUT_STYLE:
                inputComponents.add(faderPane.getFader().getContainer());
                inputFaders.add(faderPane.getFader());
                break;
            case OUTPUT_STYLE:
                outputComponents.add(faderPane.getFader().getContainer());
                outputFaders.add(faderPane.getFader());
                break;
        }

        // Each selection is cleared before its channels, faders and components are set, so entries
        // from a previous style do not remain.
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
        // Expects a channel to have been assigned at least once, because faderPane exists only
        // after initFader has run.
        setChildWindowComponent(null);
        faderPane.dispose();
        inputMultiselection.dispose();
        outputMultiselection.dispose();
    }

    @Override
    public RegularFader<?> getTheFader() {
        // Returns the fader of the current pane, which is a different object after a change to a
        // channel of another category.
        return faderPane.getFader();
    }
}
