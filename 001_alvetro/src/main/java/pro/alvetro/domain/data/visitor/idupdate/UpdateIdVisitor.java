/*
 * Rewrites the ids of a virtual device and everything it links to, using a CouplesToUpdate map,
 * and gathers the rewritten objects into a fresh set of staging repositories. Visiting a
 * VirtualDevice drives the walk: it loads each child from the source repositories by its old id
 * and visits it, then renames itself and replaces each stored child id with the new one. Channel
 * types do the same for their channels. Every visited object also has its virtual device id
 * relinked through the ComponentDomainElement visit. Each finished object is added to
 * realStagingRepositories, which callers read afterwards through getRealStagingRepositories.
 */
package pro.alvetro.domain.data.visitor.idupdate;

import java.util.AbstractMap;

import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.ComponentDomainElement;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.visitor.DomainVisitor;
import pro.alvetro.domain.stagingrepository.StagingRepositories;

/**
 * Class implements DomainVisitor interface, replaces the ids of the visited domain objects and of the ids they
 * store with the new ones from the couples to update, and collects the updated objects in new staging repositories
 */
public class UpdateIdVisitor implements DomainVisitor {
    /**
     * Lookup from a pair of (old id, class) to the new id; a SimpleEntry equals any entry with the
     * same key and value, so a freshly built pair finds the stored couple. Example: (5,
     * VirtualDevice.class) maps to 12 and (5, Property.class) maps to 30 without clashing.
     */
    private final CouplesToUpdate couplesToUpdate;
    /**
     * Source of the children, read only through getById with the ids they had before the update.
     */
    private final StagingRepositories stagingRepositories;
    /**
     * Starts empty and receives each object once its ids have been rewritten.
     */
    private final StagingRepositories realStagingRepositories;

    public UpdateIdVisitor(CouplesToUpdate couplesToUpdate, StagingRepositories stagingRepositories) {
        this.couplesToUpdate = couplesToUpdate;
        this.stagingRepositories = stagingRepositories;
        realStagingRepositories = new StagingRepositories();
    }

    /**
     * Only relinks the owning virtual device id, looked up under the VirtualDevice class; the
     * element's own id is left to the typed visit. Unboxing into long throws NullPointerException
     * when no couple exists for that id.
     */
    public void visit(ComponentDomainElement componentDomainElement) {
        long newId = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(componentDomainElement.getVirtualDeviceIdentifier(), VirtualDevice.class));
        componentDomainElement.setVirtualDeviceIdentifier(newId);
    }

    @Override
    public void visit(VirtualDevice virtualDevice) {
        // Children are fetched and visited while these lists still hold old ids; the relinking
        // further down must come afterwards, because the source repositories are searched by old
        // ids.
        for(Long id: virtualDevice.getChannelTypeInList()) {
            ChannelTypeIn channelTypeIn = stagingRepositories.getChannelTypeInStagingRepository().getById(id);
            visit(channelTypeIn);
        }
        for(Long id: virtualDevice.getChannelTypeOutList()) {
            ChannelTypeOut channelTypeOut = stagingRepositories.getChannelTypeOutStagingRepository().getById(id);
            visit(channelTypeOut);
        }
        Long idDirectOut = virtualDevice.getDirectOutId();
        DirectOut directOut = stagingRepositories.getDirectOutStagingRepository().getById(idDirectOut);
        visit(directOut);
        for(Long id : virtualDevice.getPropertyMap().values()) {
            Property property = stagingRepositories.getPropertyStagingRepository().getById(id);
            visit(property);
        }
        for(Long id : virtualDevice.getStatusPropertyMap().values()) {
            Property property = stagingRepositories.getPropertyStagingRepository().getById(id);
            visit(property);
        }
        for(Long id : virtualDevice.getValueList()) {
            Value value = stagingRepositories.getValueStagingRepository().getById(id);
            visit(value);
        }
        for(Long id : virtualDevice.getGuiPropertyMap().values()) {
            Property property = stagingRepositories.getPropertyStagingRepository().getById(id);
            visit(property);
        }
        // The device renames itself only after its children, which have already mapped their old
        // virtual device id through this same couple.
        long newId = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(virtualDevice.getIdentifier(), VirtualDevice.class));
        virtualDevice.setIdentifier(newId);
        // A device relinks its own virtual device identifier through the same VirtualDevice couple
        // as its children.
        visit((ComponentDomainElement)virtualDevice);
        // Each slot is replaced by index in place; a missing couple stores null here because the
        // Long is not unboxed, unlike the own-id lookups.
        for(int i=0; i<virtualDevice.getChannelTypeInList().size(); i++) {
            Long id = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(virtualDevice.getChannelTypeInList().get(i), ChannelTypeIn.class));
            virtualDevice.getChannelTypeInList().set(i, id);
        }
        for(int i=0; i<virtualDevice.getChannelTypeOutList().size(); i++) {
            Long id = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(virtualDevice.getChannelTypeOutList().get(i), ChannelTypeOut.class));
            virtualDevice.getChannelTypeOutList().set(i, id);
        }
        // A missing couple sets a null direct out id rather than throwing, since the value stays a
        // Long.
        Long newDirectOutId = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(virtualDevice.getDirectOutId(), DirectOut.class));
        virtualDevice.setDirectOutId(newDirectOutId);
        // Putting a value for a key already present only replaces that value, so the keys being
        // iterated stay the same while the loop writes.
        for(String key : virtualDevice.getPropertyMap().keySet()) {
            Long id = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(virtualDevice.getPropertyMap().get(key), Property.class));
            virtualDevice.getPropertyMap().put(key , id);
        }
        for(String key : virtualDevice.getStatusPropertyMap().keySet()) {
            Long id = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(virtualDevice.getStatusPropertyMap().get(key), Property.class));
            virtualDevice.getStatusPropertyMap().put(key, id);
        }
        for(int i=0; i<virtualDevice.getValueList().size(); i++) {
            Long id = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(virtualDevice.getValueList().get(i), Value.class));
            virtualDevice.getValueList().set(i, id);
        }
        for(String key : virtualDevice.getGuiPropertyMap().keySet()) {
            Long id = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(virtualDevice.getGuiPropertyMap().get(key), Property.class));
            virtualDevice.getGuiPropertyMap().put(key , id);
        }
        // Added last, so the collected device carries only new ids, as do the children added
        // before it.
        realStagingRepositories.getVirtualDeviceStagingRepository().add(virtualDevice);
    }

    @Override
    public void visit(DirectOut directOut) {
        long newId = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(directOut.getIdentifier(), DirectOut.class));
        directOut.setIdentifier(newId);
        // DirectOut has no children, so it only renames itself and relinks its virtual device id
        // before being collected.
        visit((ComponentDomainElement)directOut);
        realStagingRepositories.getDirectOutStagingRepository().add(directOut);
    }

    @Override
    public void visit(ChannelTypeIn channelTypeIn) {
        // Same order as the device: channels are visited by old id first, then the type renames
        // itself, then the channel list is relinked.
        for(Long id : channelTypeIn.getChannelInList()) {
            ChannelIn channelIn = stagingRepositories.getChannelInStagingRepository().getById(id);
            visit(channelIn);
        }
        long newId = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(channelTypeIn.getIdentifier(), ChannelTypeIn.class));
        channelTypeIn.setIdentifier(newId);
        visit((ComponentDomainElement)channelTypeIn);
        for(int i=0; i<channelTypeIn.getChannelInList().size(); i++) {
            Long id = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(channelTypeIn.getChannelInList().get(i), ChannelIn.class));
            channelTypeIn.getChannelInList().set(i, id);
        }
        realStagingRepositories.getChannelTypeInStagingRepository().add(channelTypeIn);
    }

    @Override
    public void visit(ChannelIn channelIn) {
        long newId = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(channelIn.getIdentifier(), ChannelIn.class));
        channelIn.setIdentifier(newId);
        visit((ComponentDomainElement)channelIn);
        // The back link is mapped under the ChannelTypeIn class, so it gets the same new id the
        // type itself receives, no matter which of the two is visited first.
        long newTypeId = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(channelIn.getChannelTypeInId(), ChannelTypeIn.class));
        channelIn.setChannelTypeInId(newTypeId);
        realStagingRepositories.getChannelInStagingRepository().add(channelIn);
    }

    @Override
    public void visit(ChannelTypeOut channelTypeOut) {
        // Mirrors the input side: channels are visited by old id before the type renames itself
        // and relinks its list.
        for(Long id : channelTypeOut.getChannelOutList()) {
            ChannelOut channelOut = stagingRepositories.getChannelOutStagingRepository().getById(id);
            visit(channelOut);
        }
        long newId = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(channelTypeOut.getIdentifier(), ChannelTypeOut.class));
        channelTypeOut.setIdentifier(newId);
        visit((ComponentDomainElement)channelTypeOut);
        for(int i=0; i<channelTypeOut.getChannelOutList().size(); i++) {
            Long id = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(channelTypeOut.getChannelOutList().get(i), ChannelOut.class));
            channelTypeOut.getChannelOutList().set(i, id);
        }
        realStagingRepositories.getChannelTypeOutStagingRepository().add(channelTypeOut);
    }

    @Override
    public void visit(ChannelOut channelOut) {
        long newId = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(channelOut.getIdentifier(), ChannelOut.class));
        channelOut.setIdentifier(newId);
        visit((ComponentDomainElement)channelOut);
        // The back link to the output type is mapped under the ChannelTypeOut class, so it matches
        // the new id given to the type.
        long newTypeId = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(channelOut.getChannelTypeOutId(), ChannelTypeOut.class));
        channelOut.setChannelTypeOutId(newTypeId);
        realStagingRepositories.getChannelOutStagingRepository().add(channelOut);
    }

    @Override
    public void visit(Property property) {
        // Properties reached from the property, status and gui maps all pass through here and are
        // looked up under the same Property class.
        long newId = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(property.getIdentifier(), Property.class));
        property.setIdentifier(newId);
        visit((ComponentDomainElement)property);
        realStagingRepositories.getPropertyStagingRepository().add(property);
    }

    @Override
    public void visit(Value value) {
        // A value is a leaf: it is renamed, its device id is relinked, and it is collected.
        long newId = couplesToUpdate.get(new AbstractMap.SimpleEntry<>(value.getIdentifier(), Value.class));
        value.setIdentifier(newId);
        visit((ComponentDomainElement)value);
        realStagingRepositories.getValueStagingRepository().add(value);
    }

    /**
     * Holds only what has been visited so far, so it should be read after the walk from the
     * virtual device has finished.
     */
    public StagingRepositories getRealStagingRepositories() {
        return realStagingRepositories;
    }

}
