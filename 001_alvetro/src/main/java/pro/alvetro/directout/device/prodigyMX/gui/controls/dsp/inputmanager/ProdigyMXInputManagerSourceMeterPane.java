/*
 * Thin horizontal level meter that shows the channel feeding an input-manager entry. setup builds
 * the combined input and generator list and the meter. updateStatus points the meter at the entry
 * of the current source index, or at nothing when there is no source.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.inputmanager;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroHorizontalCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSourceMeterPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInputManagerSourceMeterPane extends InputManagerSourceMeterPane {

    /**
     * Same order as the source button: input channels, then generators, indexed by source number.
     */
    private List<ProdigyMXInputChannelFX> channelInList;


    public ProdigyMXInputManagerSourceMeterPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        channelInList = new ArrayList<>();
        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        channelInList.addAll(mxFacade.getInputChannels());
        channelInList.addAll(mxFacade.getGeneratorsChannels());
        meter = new MicroHorizontalCompactFader();
        final StackComponent<MicroHorizontalCompactFader> pane = StackComponent.createPane(meter);
        // Matches the 240 px width of the source button. The height of 2 px keeps the meter to a
        // single line.
        pane.setPrefSize(240.0, 2.0);
        getChildren().setAll(pane);
    }

    @Override
    public void updateStatus() {
        // Nothing is shown until an entry is bound.
        if (inputManagerEntry == null) {
            return;
        }

        // The inherited sourceProperty is read here rather than the entry itself. A value of -1
        // clears the meter.
        final int source = sourceProperty.get();
        if (source == -1) {
            meter.setChannelFX(null);
        } else {
            final ProdigyMXInputChannelFX inputChannelFX = channelInList.get(source);
            meter.setChannelFX(inputChannelFX);
        }
    }
}
