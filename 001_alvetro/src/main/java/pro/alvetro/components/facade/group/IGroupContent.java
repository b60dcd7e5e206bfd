/*
 * Exposes group content as a mutable and a read-only observable list of channels, plus the set of
 * all assigned members.
 */
package pro.alvetro.components.facade.group;

import java.util.Set;

import javafx.collections.ObservableList;

import pro.alvetro.domain.FX.modelFX.ChannelFX;

public interface IGroupContent {
    ObservableList<ChannelFX> getInternalChannels();
    ObservableList<ChannelFX> getChannelsUnmodifiable();
    Set<ChannelFX> getAllAssignedMembers();
}
