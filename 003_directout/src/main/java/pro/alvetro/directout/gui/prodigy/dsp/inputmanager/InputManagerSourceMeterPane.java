/*
 * A thin meter strip that shows the level of an input manager entry's current source channel.
 * updateStatus looks up the source number in the flattened input channel list and hands that
 * channel to the meter, or null when the source is -1. relinkToProperties must bind an entry
 * before updateStatus does anything.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import java.util.List;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroHorizontalCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerSourceMeterPane extends DefaultStackPane implements RebindableControl<ProdigyInputManagerEntryFacade> {

    @DefaultListenable
    protected ReadOnlyIntegerProperty sourceProperty;
    /**
     * Created in setup, so updateStatus depends on setup having run.
     */
    protected MicroHorizontalCompactFader meter;
    private List<ChannelInFX> channelInList;
    protected ProdigyInputManagerEntryFacade inputManagerEntry;

    public InputManagerSourceMeterPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        channelInList = virtualDeviceFX.getFlattenChannelInList();
        meter = new MicroHorizontalCompactFader();

        StackComponent<MicroHorizontalCompactFader> pane = StackComponent.createPane(meter);
        // Sized 240 by 2, the same width as the source button above it.
        pane.setPrefSize(240, 2);
        getChildren().setAll(pane);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {
        if (inputManagerEntry == null) {
            return;
        }
        int source = sourceProperty.get();

        // -1 means no source, so the meter gets no channel. Any other value is looked up by index,
        // so it must be a valid position in channelInList.
        if (source == -1) {
            meter.setChannelFX(null);
        } else {
            ChannelInFX channelInFX = channelInList.get(source);
            meter.setChannelFX(channelInFX);
        }
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        inputManagerEntry = object;
        // object must not be null, because its source property is read at once.
        sourceProperty = inputManagerEntry.sourceProperty();
    }
}
