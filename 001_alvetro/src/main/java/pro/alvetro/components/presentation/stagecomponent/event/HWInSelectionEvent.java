/*
 * Event that carries the ChannelInFX that was chosen, typed HW_IN_SELECTION_CLICK under Event.ANY,
 * so handlers read the channel through getChannelInFX.
 */
package pro.alvetro.components.presentation.stagecomponent.event;

import javafx.event.Event;
import javafx.event.EventType;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;

public class HWInSelectionEvent extends Event {
    public static final EventType<HWInSelectionEvent> HW_IN_SELECTION_CLICK = new EventType<>(Event.ANY, "HW_IN_SELECTION_CLICK");

    private ChannelInFX channelInFX;

    public HWInSelectionEvent(ChannelInFX channelInFX) {
        super(HW_IN_SELECTION_CLICK);
        this.channelInFX = channelInFX;
    }

    public ChannelInFX getChannelInFX() {
        return channelInFX;
    }
}
