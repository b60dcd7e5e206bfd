/*
 * Stage content that hosts one sum bus fader for a channel. The constructor applies the device
 * colors and init removes the title bar content. The fader is built the first time the child
 * window component changes, and later changes only retarget that same fader to the new channel.
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.fader;

import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStageContent;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCSumBusChannelFX;
import pro.alvetro.directout.device.prodigyMC.gui.controls.fader.ProdigyMCDspSumBusFader;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;

public class ProdigyMCBusFaderStageContent extends FaderStageContent<ProdigyMCSumBusChannelFX> {

    private StackPane faderContainer;
    private ProdigyMCDspSumBusFader fader;

    public ProdigyMCBusFaderStageContent(ProdigyMCSumBusChannelFX channelFX) {
        super(channelFX);
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        removeTitleBarContent();
    }

    @Override
    protected void onChildWindowComponentChanged(ProdigyMCSumBusChannelFX oldValue, ProdigyMCSumBusChannelFX newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        // faderContainer is set only inside initFader, together with fader, so null here means
        // nothing has been built yet.
        if (faderContainer == null) {
            initFader();
        } else {
            fader.setChannelFX(newValue);
        }
    }

    private void initFader() {
        fader = new ProdigyMCDspSumBusFader(getVirtualDeviceFX(), getChildWindowComponent());
        fader.getFader().setExternalWindow(true);
        faderContainer = new StackPane(fader);
        setContent(fader, ChildStageContent.ContentPos.CENTER);
    }

    /**
     * fader exists only after the first component change, so call this after that point.
     */
    public RegularFader<?> getTheFader() {
        return fader.getFader();
    }

}
