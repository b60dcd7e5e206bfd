/*
 * Ace variant of the source meter pane. It shows a compact horizontal meter for the channel chosen
 * as an input manager entry's source. setup gathers the input channels followed by the generator
 * channels once, and updateStatus points the meter at the channel at the source index, or clears
 * it.
 */
package pro.alvetro.directout.gui.ace.home.pane.inmng;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroHorizontalCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSourceMeterPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInputManagerSourceMeterPane extends InputManagerSourceMeterPane {

    private List<AceInputChannelFX> channels;

    public AceInputManagerSourceMeterPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Same order as the other Ace input manager views, inputs then generators, so a source
        // index means the same channel everywhere.
        channels = new ArrayList<>();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        channels.addAll(theFacade.getInputChannels());
        channels.addAll(theFacade.getGeneratorsChannels());

        meter = new MicroHorizontalCompactFader();
        StackComponent<MicroHorizontalCompactFader> pane = StackComponent.createPane(meter);
        // A thin 240 by 2 strip.
        pane.setPrefSize(240.0, 2.0);

        getChildren().setAll(pane);
    }

    @Override
    public void updateStatus() {
        // No entry bound yet, so there is no source to show.
        if (inputManagerEntry == null) return;

        int source = sourceProperty.get();

        if (source == -1) {
            // -1 means no source, and the meter is detached from any channel.
            meter.setChannelFX(null);
        } else {
            meter.setChannelFX(channels.get(source));
        }
    }
}
