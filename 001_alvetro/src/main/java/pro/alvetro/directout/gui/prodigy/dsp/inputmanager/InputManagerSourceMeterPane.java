/*
 * Thin meter strip placed under the source button that shows a compact meter for the channel
 * feeding an input manager entry. setup loads the flattened input channel list and places a 240 by
 * 2 meter; relinkToProperties stores the entry and its source property; updateStatus points the
 * meter at the channel whose list index equals the source number. setup must run before
 * updateStatus, since both the list and the meter are created there.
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
    private ReadOnlyIntegerProperty sourceProperty;
    private MicroHorizontalCompactFader meter;
    private List<ChannelInFX> channelInList;
    private ProdigyInputManagerEntryFacade inputManagerEntry;

    public InputManagerSourceMeterPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        channelInList = virtualDeviceFX.getFlattenChannelInList();
        meter = new MicroHorizontalCompactFader();
        StackComponent<MicroHorizontalCompactFader> pane = StackComponent.createPane(meter);
        pane.setPrefSize(240,2);
        getChildren().setAll(pane);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        // Without a linked entry there is no source property, so the meter keeps its current
        // channel.
        if (inputManagerEntry == null) return;
        int source = sourceProperty.get();
        // -1 means no source, so the meter is given no channel; otherwise a source of 7, for
        // instance, selects the eighth element of the list.
        if (source == -1) {
            meter.setChannelFX(null);
        } else {
            meter.setChannelFX(channelInList.get(source));
        }
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        this.inputManagerEntry = object;
        this.sourceProperty = inputManagerEntry.sourceProperty();
    }
}
