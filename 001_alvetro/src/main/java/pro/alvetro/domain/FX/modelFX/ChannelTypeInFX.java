/*
 * Presents an input channel type as a JavaFX model that owns an observable list of its input
 * channels and switches between an unsynced and a synced strategy. add, update, updateFromNetwork
 * and remove go to the current strategy first and then to the inherited handling, so the strategy
 * decides how each change is propagated. find resolves instances from the FX repository, the data
 * repository or the network buffer, in that order. The pull, push, offline, refresh and remove-all
 * methods act on the channels before the type itself.
 */
package pro.alvetro.domain.FX.modelFX;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.domain.FX.repositoryFX.ChannelTypeInFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.ChannelTypeInStrategy;
import pro.alvetro.domain.FX.strategy.synced.SyncedChannelTypeInStrategy;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedChannelTypeInStrategy;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.repository.ChannelTypeInRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ChannelTypeInFX extends ChannelTypeFX<ChannelTypeIn> implements NetworkEnabled {
    /**
     * Starts unsynced; forceOnline and forceOffline replace it, and isSync reads its class.
     */
    private ChannelTypeInStrategy strategy = new UnsyncedChannelTypeInStrategy();

    private ObservableList<ChannelInFX> channelInList;

    public ChannelTypeInFX(ChannelTypeIn channelTypeIn) {
        super(channelTypeIn);
        var tmp = new ArrayList<ChannelInFX>();
        // Keeps the order of the stored identifiers, which matters because getChannelInList keeps
        // only the first validChannels entries.
        for (Long chId : channelTypeIn.getChannelInList()) {
            var channelInFX = ChannelInFX.find(chId);
            tmp.add(channelInFX);
        }

        this.channelInList = FXCollections.observableList(tmp);

    }

    private ChannelTypeInStrategy getStrategy() {
        return strategy;
    }

    private void setStrategy(ChannelTypeInStrategy strategy) {
        this.strategy = strategy;
    }

    public ObservableList<ChannelInFX> getCompleteChannelInList() {
        return channelInList;
    }

    public ObservableList<ChannelInFX> getChannelInList() {
        // Returns a view of the first validChannels channels, backed by the complete list: with 8
        // channels and validChannels 3 it holds indices 0 to 2, and a count above the list size
        // throws IndexOutOfBoundsException.
        return FXCollections.observableList(channelInList.subList(0, this.validChannels.get()));
    }

    @Override
    protected void onAdd() {
        // do nothing
    }

    @Override
    protected void onUpdate() {
        // Reloads from the data repository and does nothing when the identifier is no longer
        // there.
        var inRepo = ChannelTypeInRepository.getById(this.getIdentifier());
        if (inRepo == null) {
            return;
        }
        onUpdate(inRepo);
    }

    @Override
    protected void onRemove() {
        //it does nothing
    }

    @Override
    protected ChannelTypeIn getOrigin(ChannelTypeIn origin) {
        ChannelTypeIn t = super.getOrigin(origin);
        // Writes back every channel identifier from the complete list, not just the valid ones.
        List<Long> tmp = new ArrayList<>();
        for (ChannelInFX channelInFX : this.channelInList) {
            tmp.add(channelInFX.getIdentifier());
        }

        t.setChannelInList(tmp);

        return t;
    }

    @Override
    public ChannelTypeIn getOrigin() {
        ChannelTypeIn channelTypeIn = new ChannelTypeIn();
        channelTypeIn = getOrigin(channelTypeIn);
        return channelTypeIn;
    }

    public static ChannelTypeInFX find(long id) {
        var inRepo = ChannelTypeInFXRepository.getById(id);
        if (inRepo != null) {
            return inRepo;
        }
        var channelTypeIn = ChannelTypeInRepository.getById(id);
        if (channelTypeIn != null) {
            var channelTypeInFX = new ChannelTypeInFX(channelTypeIn);
            ChannelTypeInFXRepository.add(channelTypeInFX);
            return channelTypeInFX;
        }

        // Not known locally, so the value comes from the network buffer and is stored in the data
        // repository. It is added while offline so that the unsynced strategy handles add, and
        // only then switched online.
        channelTypeIn = EventTimeoutBuffer.getChannelTypeIn(id);
        ChannelTypeInRepository.add(channelTypeIn);
        var tmp = new ChannelTypeInFX(channelTypeIn);
        tmp.forceOffline();
        tmp.add();
        tmp.forceOnline();
        return tmp;

    }

    @Override
    public void add() {
        strategy.add(this);
        super.add();
        addedFX();
    }

    @Override
    public void update() {
        strategy.update(this);
        super.update();
    }

    @Override
    public void updateFromNetwork(ChannelTypeIn channelTypeIn) {
        strategy.updateFromNetwork(channelTypeIn);
        super.updateFromNetwork(channelTypeIn);
        refreshFX();
    }

    @Override
    public void remove() {
        strategy.remove(this);
        super.remove();
        removedFX();
    }

    @Override
    public void forcePull() {
        for (ChannelInFX channelInFX : channelInList) {
            channelInFX.forcePull();
        }
        forceOnline();
        var origin = this.getOrigin();
        var networkValue = EventTimeoutBuffer.getChannelTypeIn(getIdentifier());
        // Only an actual content difference triggers updateFromNetwork, so an unchanged network
        // value causes no refresh.
        if (!origin.contentEquals(networkValue)) {
            updateFromNetwork(networkValue);
        }
    }

    @Override
    public void forcePush() {
        for (ChannelInFX channelInFX : channelInList) {
            channelInFX.forcePush();
        }
        forceOnline();
        update();
    }

    @Override
    protected void refreshAllFX() {
        for (ChannelInFX channelInFX : channelInList) {
            channelInFX.refreshAllFX();
        }
        this.refreshFX();
    }

    @Override
    protected void removeAllFX() {
        for (ChannelInFX channelInFX : channelInList) {
            channelInFX.removeAllFX();
        }
        // Goes through remove, so the strategy and removedFX run for the type after its channels
        // are cleared.
        this.remove();
    }

    @Override
    public void forceOffline() {
        for (ChannelInFX channelInFX : channelInList) {
            channelInFX.forceOffline();
        }
        setStrategy(new UnsyncedChannelTypeInStrategy());
    }

    @Override
    public void forceOnline() {
        // Unlike forceOffline, this leaves the strategy of the channels unchanged.
        setStrategy(new SyncedChannelTypeInStrategy());
    }

    public boolean isSync(){
        // Exact class comparison, so only a SyncedChannelTypeInStrategy instance counts, not a
        // subclass.
        return getStrategy().getClass() == SyncedChannelTypeInStrategy.class;
    }
}
