/*
 * Keeps two-way lookups between channel identifiers and channel ordinals for the input and output
 * channels of one virtual device. The caller sets the device id and the data source, then calls
 * load. Load walks the device's input and output channel types down to their channels and records
 * each channel in a pair of maps. LOCAL reads the device, types and channels from the
 * repositories, and NETWORK reads them from EventTimeoutBuffer. The four lookup methods then read
 * those maps.
 */
package pro.alvetro.components.controller.util;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.repository.ChannelInRepository;
import pro.alvetro.domain.data.repository.ChannelOutRepository;
import pro.alvetro.domain.data.repository.ChannelTypeInRepository;
import pro.alvetro.domain.data.repository.ChannelTypeOutRepository;
import pro.alvetro.domain.data.repository.VirtualDeviceRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class DirectOutPatchesConverter {
    /**
     * Each channel fills one identifier-to-ordinal and one ordinal-to-identifier entry together,
     * in the input pair or the output pair. Nothing clears these maps, so a second load adds to or
     * overwrites what is there.
     */
    private final HashMap<Long, Integer> inIdentifierToOrdinal;
    private final HashMap<Long, Integer> outIdentifierToOrdinal;
    private final HashMap<Integer, Long> inOrdinalToIdentifier;
    private final HashMap<Integer, Long> outOrdinalToIdentifier;
    /**
     * Both this and the source start null and must be set before load or any lookup.
     */
    private Long virtualDeviceId = null;
    private Source dataSource=null;

    public DirectOutPatchesConverter() {
        inIdentifierToOrdinal = new HashMap<>();
        outIdentifierToOrdinal = new HashMap<>();
        inOrdinalToIdentifier = new HashMap<>();
        outOrdinalToIdentifier = new HashMap<>();
    }

    /**
     * Guards load and every lookup but does not check that load has run, so a lookup made before
     * load returns null.
     */
    private void checkInitialization() throws Exception {
        if (virtualDeviceId == null)
            throw new Exception("Not initialize! virtualDevice is null");
        if (dataSource == null)
            throw new Exception("Not initialize! dataSource is null");
    }

    public void setVirtualDeviceId(Long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
    }

    public void setDataSource(Source dataSource) {
        this.dataSource=dataSource;
    }

    public void load() throws Exception {
        checkInitialization();

        // checkInitialization has already ruled out a null source, and each of the two enum values
        // has its case.
        switch (dataSource){
            case LOCAL:
                localLoad();
                break;
            case NETWORK:
                networkLoad();
                break;
        }
    }

    private void localLoad() {
        VirtualDevice virtualDevice = VirtualDeviceRepository.getById(virtualDeviceId);

        List<Long> channelTypeInList = virtualDevice.getChannelTypeInList();
        List<Long> channelTypeOutList = virtualDevice.getChannelTypeOutList();

        for (Long typeInId : channelTypeInList) {
            ChannelTypeIn channelTypeIn = ChannelTypeInRepository.getById(typeInId);
            List<Long> channelInList = channelTypeIn.getChannelInList();
            for (Long inId : channelInList) {
                ChannelIn channelIn = ChannelInRepository.getById(inId);
                fillInMaps(channelIn);
            }
        }

        for (Long typeOutId : channelTypeOutList) {
            ChannelTypeOut channelTypeOut = ChannelTypeOutRepository.getById(typeOutId);
            List<Long> channelOutList = channelTypeOut.getChannelOutList();
            for (Long outId : channelOutList) {
                ChannelOut channelOut = ChannelOutRepository.getById((outId));
                fillOutMaps(channelOut);
            }
        }
    }

    private void networkLoad() {
        // Same walk as localLoad, with each lookup made through EventTimeoutBuffer instead of the
        // repositories.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        List<Long> channelTypeInList = virtualDevice.getChannelTypeInList();
        List<Long> channelTypeOutList = virtualDevice.getChannelTypeOutList();

        for (Long typeInId : channelTypeInList) {
            ChannelTypeIn channelTypeIn = EventTimeoutBuffer.getChannelTypeIn(typeInId);
            List<Long> channelInList = channelTypeIn.getChannelInList();
            for (Long inId : channelInList) {
                ChannelIn channelIn = EventTimeoutBuffer.getChannelIn(inId);
                fillInMaps(channelIn);
            }
        }

        for (Long typeOutId : channelTypeOutList) {
            ChannelTypeOut channelTypeOut = EventTimeoutBuffer.getChannelTypeOut(typeOutId);
            List<Long> channelOutList = channelTypeOut.getChannelOutList();
            for (Long outId : channelOutList) {
                ChannelOut channelOut = EventTimeoutBuffer.getChannelOut((outId));
                fillOutMaps(channelOut);
            }
        }
    }

    /**
     * With duplicate ordinals the later channel wins in the ordinal map while both identifiers
     * keep that ordinal. Ids 10 and 11 at ordinal 3 give inOrdinalToId(3) = 11 and
     * inIdToOrdinal(10) = 3. Duplicate identifiers behave the same way in reverse.
     */
    private void fillInMaps(@NotNull ChannelIn channelIn) {
        long identifier = channelIn.getIdentifier();
        int ordinal = channelIn.getOrdinal();
        inOrdinalToIdentifier.put(ordinal, identifier);
        inIdentifierToOrdinal.put(identifier, ordinal);
    }

    private void fillOutMaps(@NotNull ChannelOut channelOut) {
        long identifier = channelOut.getIdentifier();
        int ordinal = channelOut.getOrdinal();
        outOrdinalToIdentifier.put(ordinal, identifier);
        outIdentifierToOrdinal.put(identifier, ordinal);
    }
    
    /**
     * Returns null for an id that was not loaded, and throws if the device id or the source is
     * unset.
     */
    public Integer inIdToOrdinal(Long id) throws Exception {
        checkInitialization();
        return inIdentifierToOrdinal.get(id);
    }

    public Integer outIdToOrdinal(Long id) throws Exception {
        checkInitialization();
        return outIdentifierToOrdinal.get(id);
    }
    
    public Long inOrdinalToId(Integer ordinal) throws Exception {
        checkInitialization();
        return inOrdinalToIdentifier.get(ordinal);
    }
    
    public Long outOrdinalToId(Integer ordinal) throws Exception {
        checkInitialization();
        return outOrdinalToIdentifier.get(ordinal);
    }
    
    /**
     * Selects where load reads the device and channel records from.
     */
    public enum Source {
        NETWORK, LOCAL
    }
}
