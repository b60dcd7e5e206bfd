/*
 * Meter strip for the selected source of an input-manager entry. setup builds the combined list of
 * input and generator channels once, and places a compact fader in a 240 × 2 stack pane.
 * updateStatus then points the meter at the channel whose index is the entry's source, or clears
 * it for -1.
 */
package pro.alvetro.directout.gui.maven.home.pane.inmng;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroHorizontalCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSourceMeterPane;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInputManagerSourceMeterPane extends InputManagerSourceMeterPane {

    private List<MavenInputChannelFX> channels;

    public MavenInputManagerSourceMeterPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The order, inputs then generators, must match the source indexing used by the source
        // label and the trim pane.
        channels = new ArrayList<>();
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        channels.addAll(facade.getInputChannels());
        channels.addAll(facade.getGeneratorsChannels());

        meter = new MicroHorizontalCompactFader();
        final StackComponent<MicroHorizontalCompactFader> pane = StackComponent.createPane(meter);
        pane.setPrefSize(240, 2);
        getChildren().setAll(pane);
    }

    @Override
    public void updateStatus() {
        // Before an entry is bound there is no source to show, so the meter keeps its last state.
        if (inputManagerEntry == null) {
            return;
        }

        int source = sourceProperty.get();
        if (source == -1) {
            // A source of -1 clears the meter.
            meter.setChannelFX(null);
        } else {
            meter.setChannelFX(channels.get(source));
        }
    }
}
