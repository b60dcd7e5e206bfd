/*
 * Hosts one sum-bus fader in a child window. The fader is created on the first channel change and
 * given the new channel on later changes, so the same fader and container last for the window's
 * lifetime.
 */
package pro.alvetro.directout.device.andiamo3.gui.fader.spill;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStageContent;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3SumBusChannelFX;
import pro.alvetro.directout.device.andiamo3.gui.fader.Andiamo3SumBusFader;

public class Andiamo3BusFaderStageContent extends FaderStageContent<Andiamo3SumBusChannelFX> {
    private Andiamo3SumBusFader fader;
    private StackComponent<Andiamo3SumBusFader> faderContainer;

    public Andiamo3BusFaderStageContent(Andiamo3SumBusChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        removeTitleBarContent();
    }

    @Override
    protected void onChildWindowComponentChanged(Andiamo3SumBusChannelFX oldValue, Andiamo3SumBusChannelFX newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        // faderContainer serves as the built flag: the first change builds the fader from the
        // current child component, and later changes only pass the new channel to the existing
        // fader.
        if (faderContainer == null) {
            initFader();
        } else {
            fader.setChannelFX(newValue);
        }
    }

    private void initFader() {
        Andiamo3SumBusChannelFX theChannel = getChildWindowComponent();
        fader = new Andiamo3SumBusFader(theChannel);
        fader.setExternalWindow(true);

        faderContainer = new StackComponent<>(fader);
        faderContainer.setPrefWidth(61.1);
        faderContainer.setPrefHeight(310);

        setContent(faderContainer, ChildStageContent.ContentPos.CENTER);
    }

    @Override
    public RegularFader<?> getTheFader() {
        // Null until the first channel change has built the fader.
        return fader;
    }
}
