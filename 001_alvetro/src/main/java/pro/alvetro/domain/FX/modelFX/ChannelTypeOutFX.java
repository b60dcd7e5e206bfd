/*
 * Models an output channel type for JavaFX, holding an observable list of output channels and a
 * strategy that is either unsynced or synced. add, update, updateFromNetwork and remove pass
 * through the strategy before the inherited handling, and add and remove also notify the FX layer.
 * find looks in the FX repository, then the data repository, then the network buffer. The pull,
 * push, offline, refresh and remove-all methods start with the channels, while forceOnline only
 * switches this object's strategy.
 */
package pro.alvetro.domain.FX.modelFX;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.domain.FX.repositoryFX.ChannelTypeOutFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.ChannelTypeOutStrategy;
import pro.alvetro.domain.FX.strategy.synced.SyncedChannelTypeOutStrategy;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedChannelTypeOutStrategy;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.repository.ChannelTypeOutRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ChannelTypeOutFX extends ChannelTypeFX<ChannelTypeOut> implements NetworkEnabled {
    /**
     * Begins unsynced; forceOnline, called by find, forcePull and forcePush, replaces it with a
     * synced one.
     */
    private ChannelTypeOutStrategy strategy = new UnsyncedChannelTypeOutStrategy();
    private ObservableList<ChannelOutFX> channelOutList;

    public ChannelTypeOutFX(ChannelTypeOut channelTypeOut) {
        super(channelTypeOut);
        var tmp = new ArrayList<ChannelOutFX>();
        // Each identifier is resolved or created through ChannelOutFX.find, in stored order.
        for (Long chId : channelTypeOut.getChannelOutList()) {
            var channelOutFX = ChannelOutFX.find(chId);
            tmp.add(channelOutFX);
        }

        this.channelOutList = FXCollections.observableList(tmp);
    }

    private ChannelTypeOutStrategy getStrategy() {
        return strategy;
    }

    private void setStrategy(ChannelTypeOutStrategy strategy) {
        this.strategy = strategy;
    }

    public ObservableList<ChannelOutFX> getCompleteChannelOutList() {
        return channelOutList;
    }

    public ObservableList<ChannelOutFX> getChannelOutList() {
        // A view over the complete list that ends at validChannels. With 4 channels and a count of
        // 4 it returns all of them, and with 0 an empty list. Writes through the view reach the
        // complete list.
        return FXCollections.observableList(channelOutList.subList(0, this.validChannels.get()));
    }

    @Override
    protected void onAdd() {
        // do nothing
    }

    @Override
    protected void onUpdate() {
        // Refreshes the properties from the stored data object; a missing entry leaves them
        // unchanged.
        var inRepo = ChannelTypeOutRepository.getById(this.getIdentifier());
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
    protected ChannelTypeOut getOrigin(ChannelTypeOut origin) {
        ChannelTypeOut t = super.getOrigin(origin);

        // Channel identifiers are taken from the complete list in its order, so the valid count
        // and the list are stored separately.
        List<Long> tmp = new ArrayList<>();
        for (ChannelOutFX channelOutFX : channelOutList) {
            tmp.add(channelOutFX.getIdentifier());
        }

        t.setChannelOutList(tmp);

        return t;
    }

    @Override
    public ChannelTypeOut getOrigin() {
        ChannelTypeOut channelTypeOut = new ChannelTypeOut();
        channelTypeOut = getOrigin(channelTypeOut);
        return channelTypeOut;
    }

    public static ChannelTypeOutFX find(long id) {
        var inRepo = ChannelTypeOutFXRepository.getById(id);
        if (inRepo != null) {
            return inRepo;
        }
        // Found in the data repository: a new FX wrapper is created and cached, so later finds
        // return the same instance.
        var channelTypeOut = ChannelTypeOutRepository.getById(id);
        if (channelTypeOut != null) {
            var channelTypeOutFX = new ChannelTypeOutFX(channelTypeOut);
            ChannelTypeOutFXRepository.add(channelTypeOutFX);
            return channelTypeOutFX;
        }

        // Last resort: fetched from the network buffer and stored locally. add runs under the
        // unsynced strategy, and only afterwards is the object switched online.
        channelTypeOut = EventTimeoutBuffer.getChannelTypeOut(id);
        ChannelTypeOutRepository.add(channelTypeOut);
        var tmp = new ChannelTypeOutFX(channelTypeOut);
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
    public void updateFromNetwork(ChannelTypeOut channelTypeOut) {
        strategy.updateFromNetwork(channelTypeOut);
        super.updateFromNetwork(channelTypeOut);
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
        for (ChannelOutFX channelOutFX : channelOutList) {
            channelOutFX.forcePull();
        }
        forceOnline();
        var networkValue = EventTimeoutBuffer.getChannelTypeOut(getIdentifier());
        var origin = this.getOrigin();
        // contentEquals compares the locally rebuilt data object with the network copy; the update
        // runs only when they differ.
        if (!origin.contentEquals(networkValue)) {
            updateFromNetwork(networkValue);
        }
    }

    @Override
    public void forcePush() {
        for (ChannelOutFX channelOutFX : channelOutList) {
            channelOutFX.forcePush();
        }
        forceOnline();
        // Going online first means update passes through the synced strategy.
        update();
    }

    @Override
    protected void refreshAllFX() {
        for (ChannelOutFX channelOutFX : channelOutList) {
            channelOutFX.refreshAllFX();
        }
        this.refreshFX();
    }

    @Override
    protected void removeAllFX() {
        for (ChannelOutFX channelOutFX : channelOutList) {
            channelOutFX.removeAllFX();
        }
        // Removal of the type itself goes through remove, so strategy removal and removedFX both
        // run.
        this.remove();
    }

    @Override
    public void forceOffline() {
        for (ChannelOutFX channelOutFX : channelOutList) {
            channelOutFX.forceOffline();
        }
        setStrategy(new UnsyncedChannelTypeOutStrategy());
    }

    @Override
    public void forceOnline() {
        setStrategy(new SyncedChannelTypeOutStrategy());
    }

    public boolean isSync(){
        // Compares the exact class rather than using instanceof.
        return getStrategy().getClass() == SyncedChannelTypeOutStrategy.class;
    }
}
