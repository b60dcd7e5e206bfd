/*
 * Copies names and labels from a network virtual device onto the staged virtual device. Staged
 * elements are paired with network ones by ordinal. `visit()` must run first. It fetches the
 * network device from `EventTimeoutBuffer` and resolves its channel-type lists. It also flattens
 * the channels of all input types into one list, and the channels of all output types into
 * another. Then it looks up the staged device by id and walks it. The staged side stores child ids
 * that are resolved through the staging repositories. The typed overloads read the network fields,
 * so calling them before `visit()` meets null fields and throws `NullPointerException`.
 */
package pro.alvetro.domain.data.visitor;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stagingrepository.StagingRepositories;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Replaces the names and labels of the staging virtual device, its channel types and channels
 * with those of the network device, matched by ordinal.
 */
public class ReplaceStaginsLabelsWithNetworkLabelsVisitor implements DomainVisitor {

    private final StagingRepositories stagingRepositories;

    private final long stagingIdentifier;

    private final long networkIdentifier;

    /**
     * Set by `loadDataFromNetwork`; the device name is copied from it.
     */
    private VirtualDevice netVirtualDevice;

    /**
     * Indexed by a staged input type's ordinal, so the resolved order must follow ordinals.
     */
    private List<ChannelTypeIn> netChannelTypeInList;

    /**
     * Holds the channels of all network input types, joined in type order. A staged channel's
     * ordinal indexes this flat list, not a position inside its own type. For example, with types
     * holding 4 and 3 channels, ordinal 5 selects the second channel of the second type.
     */
    private List<ChannelIn> netChannelInList;

    private List<ChannelTypeOut> netChannelTypeOutList;

    /**
     * Flattened the same way as `netChannelInList`, across all output types.
     */
    private List<ChannelOut> netChannelOutList;

    public ReplaceStaginsLabelsWithNetworkLabelsVisitor(StagingRepositories stagingRepositories, long stagingIdentifier, long networkIdentifier) {
        this.stagingRepositories = stagingRepositories;
        this.stagingIdentifier = stagingIdentifier;
        this.networkIdentifier = networkIdentifier;
    }

    public void visit() {
        // The network lists are filled before the walk because every typed overload below indexes
        // into them.
        loadDataFromNetwork();
        VirtualDevice el = stagingRepositories.getVirtualDeviceStagingRepository().searchById(stagingIdentifier);
        visit(el);
    }

    private void loadDataFromNetwork() {
        netVirtualDevice = EventTimeoutBuffer.getVirtualDevice(networkIdentifier);

        netChannelTypeInList = EventTimeoutBuffer.resolve(netVirtualDevice.getChannelTypeInList(), ChannelTypeIn.class);

        // A new list is built on each call, so repeated `visit()` calls do not accumulate
        // channels.
        netChannelInList = new ArrayList<>();
        for(ChannelTypeIn channelTypeIn : netChannelTypeInList) {
            List<ChannelIn> resolved = EventTimeoutBuffer.resolve(channelTypeIn.getChannelInList(), ChannelIn.class);
            netChannelInList.addAll(resolved);
        }

        netChannelTypeOutList = EventTimeoutBuffer.resolve(netVirtualDevice.getChannelTypeOutList(), ChannelTypeOut.class);
        netChannelOutList = new ArrayList<>();
        for(ChannelTypeOut channelTypeOut : netChannelTypeOutList) {
            List<ChannelOut> resolved = EventTimeoutBuffer.resolve(channelTypeOut.getChannelOutList(), ChannelOut.class);
            netChannelOutList.addAll(resolved);
        }
    }

    @Override
    public void visit(VirtualDevice virtualDevice) {
        virtualDevice.setName(netVirtualDevice.getName());

        // The staged device holds ids, not objects; each id is looked up in the staging repository
        // before it is visited.
        for(Long id : virtualDevice.getChannelTypeInList()) {
            ChannelTypeIn channelTypeIn = stagingRepositories.getChannelTypeInStagingRepository().searchById(id);
            visit(channelTypeIn);
        }
        for(Long id : virtualDevice.getChannelTypeOutList()) {
            ChannelTypeOut channelTypeOut = stagingRepositories.getChannelTypeOutStagingRepository().searchById(id);
            visit(channelTypeOut);
        }
    }

    @Override
    public void visit(ChannelTypeIn channelTypeIn) {
        int ordinal = channelTypeIn.getOrdinal();
        // An ordinal at or beyond the size of the network list throws `IndexOutOfBoundsException`,
        // which stops the whole walk partway.
        ChannelTypeIn netEl = netChannelTypeInList.get(ordinal);
        channelTypeIn.setName(netEl.getName());

        for(Long l: channelTypeIn.getChannelInList()) {
            // Unboxing a null id here would throw `NullPointerException`.
            long id = l;
            ChannelIn channelIn = stagingRepositories.getChannelInStagingRepository().searchById(id);
            visit(channelIn);
        }
    }

    @Override
    public void visit(ChannelIn channelIn) {
        int ordinal = channelIn.getOrdinal();
        ChannelIn netEl = netChannelInList.get(ordinal);
        // Only the label is copied; the other fields of the staged channel keep their values.
        channelIn.setLabel(netEl.getLabel());
    }

    @Override
    public void visit(ChannelTypeOut channelTypeOut) {
        int ordinal = channelTypeOut.getOrdinal();
        ChannelTypeOut netEl = netChannelTypeOutList.get(ordinal);
        channelTypeOut.setName(netEl.getName());

        for(Long l: channelTypeOut.getChannelOutList()) {
            long id = l;
            ChannelOut channelOut = stagingRepositories.getChannelOutStagingRepository().searchById(id);
            visit(channelOut);
        }
    }

    @Override
    public void visit(ChannelOut channelOut) {
        int ordinal = channelOut.getOrdinal();
        // Uses the flattened output list, so the same cross-type ordinal rule applies as for
        // inputs.
        ChannelOut netEl = netChannelOutList.get(ordinal);
        channelOut.setLabel(netEl.getLabel());
    }

}
