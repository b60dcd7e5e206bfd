/*
 * Registered as a pf4j extension, it reacts to output-channel objects. For ordinals 320 and 322
 * only, it copies level and mute onto the channel that follows in the same channel type's output
 * list.
 */
package pro.alvetro.directout.device.prodigyMC.trigger;

import java.util.Objects;

import javafx.collections.ObservableList;

import org.pf4j.Extension;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;

@Extension
public class ChannelOutTrigger implements DomainFXTrigger<ChannelOutFX> {

    @Override
    public Class getClazz() {
        return ChannelOutFX.class;
    }

    @Override
    public void manage(ChannelOutFX obj) {

        int ordinal = obj.getOrdinal();
        if (ordinal == 320 || ordinal == 322) {
            copyOnNext(obj);
        }
    }

    private void copyOnNext(ChannelOutFX left) {
        ChannelTypeOutFX channelTypeOutFX = ChannelTypeOutFX.find(left.getTypeId());
        ObservableList<ChannelOutFX> channelOutList = channelTypeOutFX.getChannelOutList();

        int indexOf = channelOutList.indexOf(left);
        // Relies on list order: the partner is the next entry, and get throws
        // IndexOutOfBoundsException if the channel is the last one.
        ChannelOutFX right = channelOutList.get(indexOf + 1);

        if (right.getLevelConfiguration() == null) {
            return;
        }

        // Each setter runs only when the values differ, so an unchanged value is not written
        // again.
        if (!Objects.equals(right.getLevel(), left.getLevel())) {
            right.setLevel(left.getLevel());
        }

        if (!Objects.equals(right.isMute(), left.isMute())) {
            right.setMute(left.isMute());
        }
    }
}
