/*
 * Shows one DSP channel's fader in its own child window. The fader is built on the first channel
 * that arrives. It is kept while later channels share its channel category and is replaced through
 * AceDspFaderFactory when the category differs. Depending on the fader's channel style, it is
 * registered with the input or the output multiselection. A listener on that style re-registers
 * the fader whenever the style changes. dispose clears the channel before releasing the fader and
 * both multiselections.
 */
package pro.alvetro.directout.gui.ace.stage.fader;

import java.util.LinkedList;
import java.util.Objects;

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
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.gui.ace.dsp.AceDspFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.helper.AceDspFaderFactory;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceDspFaderStageContent extends FaderStageContent<AceDspChannelFX> {

    /**
     * The category the current faderPane was built for. A new channel is compared against it to
     * decide between reusing the fader and replacing it.
     */
    private ChannelCategory channelCategory;
    private AceDspFaderWithPlugins<AceDspChannelFX> faderPane;
    private StackPane faderContainer;
    private InputMultiselection inputMultiselection;
    private OutputMultiselection outputMultiselection;
    /**
     * Created in initFader. It is attached to the current faderPane's style property and detached
     * from the old pane when the channel changes.
     */
    private InvalidationListener multiselectionListener;


    public AceDspFaderStageContent(AceDspChannelFX channelFX) {
        super(channelFX);
        channelCategory = channelFX.getChannelCategory();
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        // Only the title-bar content is removed here. The fader itself is built later in
        // initFader, once a channel is known.
        removeTitleBarContent();
    }

    /**
     * Builds the first fader for the given category and bound to the current channel, then wraps
     * it in a container that later faders are swapped into. Both multiselections start with empty
     * arrays; updateMultiselection fills them after the listener is attached.
     */
    private void initFader(ChannelCategory channelCategory) {
        this.channelCategory = channelCategory;
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        faderPane = AceDspFaderFactory.createFader(virtualDeviceFX, this.channelCategory);
        AceDspChannelFX childWindowComponent = getChildWindowComponent();
        faderPane.setChannelFX(childWindowComponent);
        faderPane.getFader().setExternalWindow(true);
        faderContainer = new StackPane(faderPane);
        setContent(faderContainer, ChildStageContent.ContentPos.CENTER);

        DeviceHome home = AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        inputMultiselection = new InputMultiselection(home, new RegularFader[0], faderPane.getFader().getContainer(), new GUIComponent[0]);
        outputMultiselection = new OutputMultiselection(home, new RegularFader[0], faderPane.getFader().getContainer(), new GUIComponent[0]);
        multiselectionListener = observable -> updateMultiselection();
    }

    @Override
    protected void onChildWindowComponentChanged(AceDspChannelFX oldValue, AceDspChannelFX newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        // A null container marks the first call. newValue is dereferenced here, so the first
        // channel must be non-null.
        if (faderContainer == null) {
            ChannelCategory initValue = newValue.getChannelCategory();
            initFader(initValue);
        }
        // The click handler and the style listener are removed from the current pane before it may
        // be replaced below, because the listener was attached to that pane.
        if (oldValue != null) {
            faderPane.getFader().setOnMouseClicked(null);
            faderPane.channelStyleProperty().removeListener(multiselectionListener);
        }
        if (newValue == null) {
            return;
        }

        // Same category: the existing fader just switches channel. Otherwise a new fader is
        // created for the channel and put into the same container, so the window's content node
        // stays the same.
        if (Objects.equals(newValue.getChannelCategory(), channelCategory)) {
            faderPane.setChannelFX(newValue);
        } else {
            faderPane = AceDspFaderFactory.createFader(newValue);
            faderPane.getFader().setExternalWindow(true);
            faderContainer.getChildren().setAll(faderPane);
            channelCategory = newValue.getChannelCategory();
        }
        faderPane.channelStyleProperty().addListener(multiselectionListener);
        // Refreshed immediately so the registration matches the current style, not only after the
        // next style change.
        updateMultiselection();
    }

    private void updateMultiselection() {
        LinkedList<GUIComponent> inputComponents = new LinkedList<>();
        LinkedList<GUIComponent> outputComponents = new LinkedList<>();

        LinkedList<RegularFader<?>> inputFaders = new LinkedList<>();
        LinkedList<RegularFader<?>> outputFaders = new LinkedList<>();

        // INPUT_STYLE goes into the input lists and OUTPUT_STYLE into the output lists. Any other
        // style leaves both lists empty, which removes the fader from both multiselections.
        switch (faderPane.getChannelStyle()) {
            case INPUT_STYLE: {
                inputComponents.add(faderPane.getFader().getContainer());
                inputFaders.add(faderPane.getFader());
                break;
            }
            case OUTPUT_STYLE: {
                outputComponents.add(faderPane.getFader().getContainer());
                outputFaders.add(faderPane.getFader());
                break;
            }
        }

        // Each multiselection is cleared and then given arrays of at most one element. Channels
        // are taken from the faders list, so channels, faders and components stay index-aligned.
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
        // The channel is cleared before the fader and the multiselections are disposed.
        setChildWindowComponent(null);
        faderPane.dispose();
        inputMultiselection.dispose();
        outputMultiselection.dispose();
    }


    public RegularFader<?> getTheFader() {
        return faderPane.getFader();
    }
}
