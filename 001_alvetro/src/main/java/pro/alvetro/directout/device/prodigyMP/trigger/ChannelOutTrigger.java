/*
 * Keeps an output channel's level and mute mirrored onto the channel after it whenever the channel
 * system hands this extension a changed channel. `manage` filters by ordinal, and `copyOnNext`
 * looks up the channel's type to find its neighbour in that type's channel list.
 */
package pro.alvetro.directout.device.prodigyMP.trigger;

import java.util.Objects;

import javafx.collections.ObservableList;

import org.pf4j.Extension;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;

@Extension
public class ChannelOutTrigger implements DomainFXTrigger<ChannelOutFX> {

    public Class getClazz() {
        return ChannelOutFX.class;
    }

    @Override
    public void manage(ChannelOutFX obj) {
        int ordinal = obj.getOrdinal();

        // Channels 416 and 418 pass their level and mute on to the channel that follows them
        if (ordinal==416 || ordinal==418) {
            copyOnNext(obj);
        }
    }

    private void copyOnNext(ChannelOutFX left) {
        ChannelTypeOutFX channelTypeOutFX = ChannelTypeOutFX.find(left.getTypeId());

        ObservableList<ChannelOutFX> channelOutList = channelTypeOutFX.getChannelOutList();
        // The partner is found by position in the type's channel list, not by ordinal, so the list
        // order decides which channel counts as "next".
        int indexOf = channelOutList.indexOf(left);
        ChannelOutFX right = channelOutList.get(indexOf + 1);

        // A partner without a level configuration is left untouched, so neither level nor mute is
        // copied to it.
        if (right.getLevelConfiguration() == null) {
            return;
        }

        // Setters run only when the values differ. Objects.equals also copes with null levels.
        if(!Objects.equals(right.getLevel(), left.getLevel())){
            right.setLevel(left.getLevel());
        }

        if(!Objects.equals(right.isMute(), left.isMute())){
            right.setMute(left.isMute());
        }
    }

}
