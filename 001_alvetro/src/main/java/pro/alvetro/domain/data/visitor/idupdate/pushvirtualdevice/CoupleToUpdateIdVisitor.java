/*
 * Builds a table that pairs each element of a staged VirtualDevice tree with the identifier of its
 * counterpart in an existing device, keyed by staged identifier and element class. The walk starts
 * at visit(VirtualDevice) and descends into the channel types and their channels, the direct
 * output, the three property maps and the value list. It loads each staged child from
 * StagingRepositories and each counterpart from either the local repositories or
 * EventTimeoutBuffer. The mutable newId field carries the target identifier into every visit call,
 * so it must be set before each visit; the constructor sets it for the root. Read the pairs with
 * getCouplesToUpdate after the root visit.
 */
package pro.alvetro.domain.data.visitor.idupdate.pushvirtualdevice;

import java.util.AbstractMap;
import java.util.Map;

import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.repository.ChannelTypeInRepository;
import pro.alvetro.domain.data.repository.ChannelTypeOutRepository;
import pro.alvetro.domain.data.repository.VirtualDeviceRepository;
import pro.alvetro.domain.data.visitor.DomainVisitor;
import pro.alvetro.domain.data.visitor.idupdate.CouplesToUpdate;
import pro.alvetro.domain.stagingrepository.StagingRepositories;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * <p>
 * Visitor to prepare equivalent pairs (old id - new id)
 */
public class CoupleToUpdateIdVisitor implements DomainVisitor {

    private final CouplesToUpdate couplesToUpdate;
    private final StagingRepositories stagingRepositories;
    /**
     * Identifier of the existing counterpart of the element about to be visited. Each visit method
     * stores it as its pair value, and parents overwrite it before each child visit, so after a
     * full walk it holds the last child's counterpart, not the root's.
     */
    private long newId;
    /**
     * Chooses where counterparts are read from: true uses the local repositories, false uses
     * EventTimeoutBuffer.
     */
    private final boolean loadIdsFromLocal;

    /**
     * oldVirtualDevice is the existing device identifier the staged root will be paired with; it
     * is unboxed into newId, so null throws NullPointerException here.
     */
    public CoupleToUpdateIdVisitor(Long oldVirtualDevice, StagingRepositories stagingRepositories, boolean loadIdsFromLocal) {
        this.couplesToUpdate = new CouplesToUpdate();
        this.newId = oldVirtualDevice;
        this.stagingRepositories = stagingRepositories;
        this.loadIdsFromLocal = loadIdsFromLocal;
    }

    public CouplesToUpdate getCouplesToUpdate() {
        return this.couplesToUpdate;
    }

    @Override
    public void visit(VirtualDevice virtualDevice) {
        // Pairing the identifier with the class keeps equal numbers from different entity types
        // apart, e.g. ChannelIn 5 and Property 5.
        Map.Entry<Long, Class> key = new AbstractMap.SimpleEntry<>(virtualDevice.getIdentifier(), VirtualDevice.class);
        couplesToUpdate.put(key, newId);

        VirtualDevice oldElement;
        // The counterpart must be loaded before the loops below, because they overwrite newId and
        // it would no longer name the device.
        if (loadIdsFromLocal) {
            oldElement = VirtualDeviceRepository.getById(newId);
        } else {
            oldElement = EventTimeoutBuffer.getVirtualDevice(newId);
        }

        // Children are paired by position: with staged list [11, 12] and existing list [21, 22],
        // the pairs become ChannelTypeIn 11 to 21 and 12 to 22, so the existing list needs at
        // least as many entries as the staged one.
        for (int i = 0; i < virtualDevice.getChannelTypeInList().size(); i++) {
            Long id = virtualDevice.getChannelTypeInList().get(i);
            ChannelTypeIn channelTypeIn = stagingRepositories.getChannelTypeInStagingRepository().getById(id);
            newId = oldElement.getChannelTypeInList().get(i);
            this.visit(channelTypeIn);
        }

        for (int i = 0; i < virtualDevice.getChannelTypeOutList().size(); i++) {
            Long id = virtualDevice.getChannelTypeOutList().get(i);
            ChannelTypeOut channelTypeOut = stagingRepositories.getChannelTypeOutStagingRepository().getById(id);
            newId = oldElement.getChannelTypeOutList().get(i);
            this.visit(channelTypeOut);
        }

        Long idDirectOut = virtualDevice.getDirectOutId();
        DirectOut directOut = stagingRepositories.getDirectOutStagingRepository().getById(idDirectOut);
        // A device has a single direct output id, so it is paired directly without a loop.
        newId = oldElement.getDirectOutId();
        this.visit(directOut);

        // Map children are paired by key name rather than position, so iteration order does not
        // matter; every staged key must also exist in the existing map, because the Long found
        // there is unboxed into newId.
        for (String k : virtualDevice.getPropertyMap().keySet()) {
            Long id = virtualDevice.getPropertyMap().get(k);
            Property property = stagingRepositories.getPropertyStagingRepository().getById(id);
            newId = oldElement.getPropertyMap().get(k);
            this.visit(property);
        }

        for (String k : virtualDevice.getStatusPropertyMap().keySet()) {
            Long id = virtualDevice.getStatusPropertyMap().get(k);
            Property property = stagingRepositories.getPropertyStagingRepository().getById(id);
            newId = oldElement.getStatusPropertyMap().get(k);
            this.visit(property);
        }

        // Values are paired by position, like the channel type lists.
        for (int i = 0; i < virtualDevice.getValueList().size(); i++) {
            Long id = virtualDevice.getValueList().get(i);
            Value value = stagingRepositories.getValueStagingRepository().getById(id);
            newId = oldElement.getValueList().get(i);
            this.visit(value);
        }

        for (String k : virtualDevice.getGuiPropertyMap().keySet()) {
            Long id = virtualDevice.getGuiPropertyMap().get(k);
            Property property = stagingRepositories.getPropertyStagingRepository().getById(id);
            newId = oldElement.getGuiPropertyMap().get(k);
            this.visit(property);
        }
    }

    @Override
    public void visit(DirectOut directOut) {
        // Leaf element: it records its pair using the newId set by the parent and visits nothing
        // further.
        Map.Entry<Long, Class> key = new AbstractMap.SimpleEntry<>(directOut.getIdentifier(), DirectOut.class);
        couplesToUpdate.put(key, newId);
    }

    @Override
    public void visit(ChannelTypeIn channelTypeIn) {
        Map.Entry<Long, Class> key = new AbstractMap.SimpleEntry<>(channelTypeIn.getIdentifier(), ChannelTypeIn.class);
        couplesToUpdate.put(key, newId);

        // oldElement must be read while newId still names this channel type, before the loop
        // reuses the field.
        ChannelTypeIn oldElement;
        if (loadIdsFromLocal) {
            oldElement = ChannelTypeInRepository.getById(newId);
        } else {
            oldElement = EventTimeoutBuffer.getChannelTypeIn(newId);
        }

        // Channels inside the type are paired by position with the existing type's channel list.
        for (int i = 0; i < channelTypeIn.getChannelInList().size(); i++) {
            Long id = channelTypeIn.getChannelInList().get(i);
            ChannelIn channelIn = stagingRepositories.getChannelInStagingRepository().getById(id);
            newId = oldElement.getChannelInList().get(i);
            this.visit(channelIn);
        }
    }

    @Override
    public void visit(ChannelIn channelIn) {
        Map.Entry<Long, Class> key = new AbstractMap.SimpleEntry<>(channelIn.getIdentifier(), ChannelIn.class);
        couplesToUpdate.put(key, newId);
    }

    @Override
    public void visit(ChannelTypeOut channelTypeOut) {
        Map.Entry<Long, Class> key = new AbstractMap.SimpleEntry<>(channelTypeOut.getIdentifier(), ChannelTypeOut.class);
        couplesToUpdate.put(key, newId);

        ChannelTypeOut oldElement;
        if (loadIdsFromLocal) {
            oldElement = ChannelTypeOutRepository.getById(newId);
        } else {
            oldElement = EventTimeoutBuffer.getChannelTypeOut(newId);
        }

        for (int i = 0; i < channelTypeOut.getChannelOutList().size(); i++) {
            Long id = channelTypeOut.getChannelOutList().get(i);
            ChannelOut channelOut = stagingRepositories.getChannelOutStagingRepository().getById(id);
            newId = oldElement.getChannelOutList().get(i);
            this.visit(channelOut);
        }
    }

    @Override
    public void visit(ChannelOut channelOut) {
        Map.Entry<Long, Class> key = new AbstractMap.SimpleEntry<>(channelOut.getIdentifier(), ChannelOut.class);
        couplesToUpdate.put(key, newId);
    }

    @Override
    public void visit(Property property) {
        Map.Entry<Long, Class> key = new AbstractMap.SimpleEntry<>(property.getIdentifier(), Property.class);
        couplesToUpdate.put(key, newId);
    }

    @Override
    public void visit(Value value) {
        Map.Entry<Long, Class> key = new AbstractMap.SimpleEntry<>(value.getIdentifier(), Value.class);
        couplesToUpdate.put(key, newId);
    }
}
