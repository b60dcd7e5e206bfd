/*
 * Walks one virtual device's object tree as held in the staging repositories and, for each entity,
 * adds it to the local repositories, hands it to EventTimeoutBuffer with UpdateLevel.UNSTAGER,
 * both, or neither, as the two target flags say. Children are always handled before their parent:
 * channels before their channel type, and every dependent entity before the device itself. The
 * flags are plain fields read during the walk, so they must be set before calling visit.
 */
package pro.alvetro.domain.stagingrepository;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.UpdateLevel;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.repository.ChannelInRepository;
import pro.alvetro.domain.data.repository.ChannelOutRepository;
import pro.alvetro.domain.data.repository.ChannelTypeInRepository;
import pro.alvetro.domain.data.repository.ChannelTypeOutRepository;
import pro.alvetro.domain.data.repository.DirectOutRepository;
import pro.alvetro.domain.data.repository.PropertyRepository;
import pro.alvetro.domain.data.repository.ValueRepository;
import pro.alvetro.domain.data.repository.VirtualDeviceRepository;
import pro.alvetro.domain.data.visitor.DomainVisitor;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class UnstagerVisitor implements DomainVisitor {

    private final StagingRepositories stagingRepositories;
    /**
     * All three flags start false, so a fresh visitor walks the tree without sending anything
     * anywhere and skips status values and status properties.
     */
    private boolean unstageStatus = false;
    private boolean unstageToLocalRepository = false;
    private boolean unstageToNetwork = false;

    public UnstagerVisitor(
            StagingRepositories stagingRepositories) {
        super();
        this.stagingRepositories = stagingRepositories;
    }

    public void setUnstageStatus(boolean val) {
        this.unstageStatus = val;
    }

    public void setUnstageToLocalRepository(boolean val) {
        this.unstageToLocalRepository = val;
    }

    public void setUnstageToNetwork(boolean val) {
        this.unstageToNetwork = val;
    }

    /**
     * Entry point by id: a device missing from the staging repository is only logged as a warning,
     * and nothing else is visited.
     */
    public void visit(long virtualDeviceId) {
        VirtualDevice byId = stagingRepositories.getVirtualDeviceStagingRepository().getById(virtualDeviceId);
        if(null == byId){
            LogManager.getLogger().warn("byId is null!");
            return;
        }
        visit(byId);
    }

    /**
     * Order is channel types in (with their channels), channel types out (with theirs), the direct
     * out, properties, values, GUI properties, status properties when unstageStatus is set, then
     * the device. Ids of values and channel types must all be present in their staging
     * repositories, since those objects are dereferenced.
     */
    @Override
    public void visit(VirtualDevice virtualDevice) {
        for(Long id : virtualDevice.getChannelTypeInList()){
            ChannelTypeIn channelTypeIn = stagingRepositories.getChannelTypeInStagingRepository().getById(id);
            visit(channelTypeIn);
        }
        for(Long id : virtualDevice.getChannelTypeOutList()){
            ChannelTypeOut channelTypeOut = stagingRepositories.getChannelTypeOutStagingRepository().getById(id);
            visit(channelTypeOut);
        }
        {
            Long idDirectOut = virtualDevice.getDirectOutId();
            DirectOut directOut1 = stagingRepositories.getDirectOutStagingRepository().getById(idDirectOut);
            DirectOut directOut = directOut1;
            visit(directOut);
        }
        for(Long id : virtualDevice.getPropertyMap().values()){
            Property property = stagingRepositories.getPropertyStagingRepository().getById(id);
            visit(property);
        }
        for(Long id : virtualDevice.getValueList()){
            Value value = stagingRepositories.getValueStagingRepository().getById(id);
            // Status values are left out unless unstageStatus is set; for example, with the flag
            // false, a device whose value list holds one status and two ordinary values sends only
            // the two ordinary ones.
            if(value.isStatus() && !unstageStatus){
                continue;
            }
            visit(value);
        }
        for(Long id : virtualDevice.getGuiPropertyMap().values()){
            Property property = stagingRepositories.getPropertyStagingRepository().getById(id);
            visit(property);
        }
        // Status properties are reached only through this map and only when unstageStatus is true;
        // properties in the other two maps are always visited.
        if(unstageStatus){
            for(Long id : virtualDevice.getStatusPropertyMap().values()){
                Property property = stagingRepositories.getPropertyStagingRepository().getById(id);
                visit(property);
            }
        }

        // The device is handled only after all its children, so by then every entity it refers to
        // has already gone through the same target.
        if(unstageToLocalRepository) {
            VirtualDeviceRepository.add(virtualDevice);
        }
        // Local add and network buffering are independent; with both flags set, each entity goes
        // to the repository first and then to the buffer.
        if(unstageToNetwork){
            EventTimeoutBuffer.setVirtualDevice(virtualDevice, UpdateLevel.UNSTAGER);
        }
    }

    @Override
    public void visit(DirectOut directOut) {
        if(unstageToLocalRepository) {
            DirectOutRepository.add(directOut);
        }
        if(unstageToNetwork){
            EventTimeoutBuffer.setDirectOut( directOut, UpdateLevel.UNSTAGER);
        }
    }

    /**
     * Adds or buffers every channel listed by this type before the type itself.
     */
    @Override
    public void visit(ChannelTypeIn channelTypeIn) {
        for(Long id : channelTypeIn.getChannelInList()){
            ChannelIn channelIn = stagingRepositories.getChannelInStagingRepository().getById(id);
            visit(channelIn);
        }

        if(unstageToLocalRepository) {
            ChannelTypeInRepository.add(channelTypeIn);
        }
        if(unstageToNetwork){
            EventTimeoutBuffer.setChannelTypeIn(channelTypeIn, UpdateLevel.UNSTAGER);
        }
    }

    @Override
    public void visit(ChannelIn channelIn) {
        if(unstageToLocalRepository) {
            ChannelInRepository.add(channelIn);
        }
        if(unstageToNetwork) {
            EventTimeoutBuffer.setChannelIn(channelIn,UpdateLevel.UNSTAGER);
        }
    }

    @Override
    public void visit(ChannelTypeOut channelTypeOut) {
        for(Long id : channelTypeOut.getChannelOutList()){
            ChannelOut channelOut = stagingRepositories.getChannelOutStagingRepository().getById(id);
            visit(channelOut);
        }

        if(unstageToLocalRepository) {
            ChannelTypeOutRepository.add(channelTypeOut);
        }
        if(unstageToNetwork){
            EventTimeoutBuffer.setChannelTypeOut(channelTypeOut, UpdateLevel.UNSTAGER);
        }
    }

    @Override
    public void visit(ChannelOut channelOut) {
        if(unstageToLocalRepository) {
            ChannelOutRepository.add(channelOut);
        }
        if(unstageToNetwork) {
            EventTimeoutBuffer.setChannelOut(channelOut,UpdateLevel.UNSTAGER);
        }
    }

    /**
     * Shared by the regular, GUI and status property maps, so a property id present in more than
     * one map is added and buffered once per occurrence.
     */
    @Override
    public void visit(Property property) {
        if(unstageToLocalRepository) {
            PropertyRepository.add(property);
        }
        if(unstageToNetwork){
            EventTimeoutBuffer.setProperty(property, UpdateLevel.UNSTAGER);
        }
    }

    @Override
    public void visit(Value value) {
        if(unstageToLocalRepository){
            ValueRepository.add(value);
        }
        if(unstageToNetwork){
            EventTimeoutBuffer.setValue(value, UpdateLevel.UNSTAGER);
        }
    }
}
