/*
 * Hosts a single Maven DSP channel fader inside a child stage window and keeps it in step with
 * whichever channel that window shows. The fader pane is built lazily on the first channel change.
 * After that it is reused when the next channel has the same category, or replaced by a freshly
 * built pane when the category differs. Each change re-registers a listener on the pane's channel
 * style, and updateMultiselection then puts the fader into either the input or the output
 * multiselection so selection actions reach it. dispose tears down the pane and both
 * multiselections.
 */
package pro.alvetro.directout.gui.maven.stage.fader;

import java.util.LinkedList;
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
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.gui.maven.dsp.MavenDspFaderWithPlugins;
import pro.alvetro.directout.gui.maven.dsp.helper.MavenDspFaderFactory;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDspFaderStageContent extends FaderStageContent<MavenDspChannelFX> {

    /**
     * Category of the channel the current fader pane was built for. It is compared on each channel
     * change to decide between reusing and rebuilding the pane.
     */
    private ChannelCategory channelCategory;
    private MavenDspFaderWithPlugins<MavenDspChannelFX> faderPane;
    private StackPane faderContainer;
    private InputMultiselection inputMultiselection;
    private OutputMultiselection outputMultiselection;
    private InvalidationListener multiselectionListener;

    public MavenDspFaderStageContent(MavenDspChannelFX channelFX) {
        super(channelFX);
        channelCategory = channelFX.getChannelCategory();
        ProdigyColorHelper.apply(this);
    }

    protected void init() {
        removeTitleBarContent();
    }

    /**
     * Runs only while faderContainer is still null. Both multiselections start with empty fader
     * and component arrays and are filled later by updateMultiselection. The listener is created
     * once here so the same instance can be added and removed across channel changes.
     */
    private void initFader(ChannelCategory channelCategory) {
        this.channelCategory = channelCategory;
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        faderPane = MavenDspFaderFactory.createFader(virtualDeviceFX, this.channelCategory);
        MavenDspChannelFX childWindowComponent = getChildWindowComponent();
        faderPane.setChannelFX(childWindowComponent);
        faderPane.getFader().setExternalWindow(true);
        faderContainer = new StackPane(faderPane);
        setContent(faderContainer, ChildStageContent.ContentPos.CENTER);
        DeviceHome home = AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        inputMultiselection = new InputMultiselection(home, new RegularFader[0], faderPane.getFader().getContainer(),
                new GUIComponent[0]);
        outputMultiselection = new OutputMultiselection(home, new RegularFader[0], faderPane.getFader().getContainer(),
                new GUIComponent[0]);
        multiselectionListener = observable -> updateMultiselection();
    }

    @Override
    protected void onChildWindowComponentChanged(MavenDspChannelFX oldValue, MavenDspChannelFX newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        // A null faderContainer marks the first change, so the pane is built for the new channel's
        // category before any later step uses faderPane.
        if (faderContainer == null) {
            ChannelCategory initValue = newValue.getChannelCategory();
            initFader(initValue);
        }
        // Detaches the click handler and the style listener from the current pane before it is
        // reused or replaced, so the previous channel's pane stops driving the multiselections.
        if (oldValue != null) {
            faderPane.getFader().setOnMouseClicked(null);
            faderPane.channelStyleProperty().removeListener(multiselectionListener);
        }
        if (newValue == null) {
            return;
        }
        if (Objects.equals(newValue.getChannelCategory(), channelCategory)) {
            faderPane.setChannelFX(newValue);
        } else {
            // A different category gets a new pane from the factory, which becomes the container's
            // only child. From then on getTheFader returns this new fader.
            faderPane = MavenDspFaderFactory.createFader(newValue);
            faderPane.getFader().setExternalWindow(true);
            faderContainer.getChildren().setAll(faderPane);
            channelCategory = newValue.getChannelCategory();
        }
        faderPane.channelStyleProperty().addListener(multiselectionListener);
        updateMultiselection();
    }

    /**
     * Rebuilds both multiselections from scratch. A fader with INPUT_STYLE lands only in the input
     * lists, OUTPUT_STYLE only in the output lists, and any other style leaves both lists empty.
     * Clearing first stops the fader from staying in the multiselection of its previous style.
     */
    private void updateMultiselection() {
        LinkedList<GUIComponent> inputComponents = new LinkedList<>();
        LinkedList<GUIComponent> outputComponents = new LinkedList<>();
        LinkedList<RegularFader<?>> inputFaders = new LinkedList<>();
        LinkedList<RegularFader<?>> outputFaders = new LinkedList<>();
        switch (faderPane.getChannelStyle()) {
            case INPUT_STYLE:
                inputComponents.add(faderPane.getFader().getContainer());
                inputFaders.add(faderPane.getFader());
                break;
            case OUTPUT_STYLE:
                outputComponents.add(faderPane.getFader().getContainer());
                outputFaders.add(faderPane.getFader());
                break;
        }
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
        // The child component is cleared before the pane and the multiselections used by the
        // change handler are disposed.
        setChildWindowComponent(null);
        faderPane.dispose();
        inputMultiselection.dispose();
        outputMultiselection.dispose();
    }

    public RegularFader<?> getTheFader() {
        return faderPane.getFader();
    }
}
