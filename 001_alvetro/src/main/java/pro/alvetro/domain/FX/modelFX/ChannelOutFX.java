/*
 * Concrete output channel wrapper that mirrors the input wrapper. Add, update, remove and network
 * updates go first to a strategy, which is unsynced by default or after forceOffline and synced
 * after forceOnline, then to the superclass, then to the matching BaseFX trigger. find resolves
 * instances from the FX repository, the data repository or the event buffer, in that order. The
 * output type id travels with the inherited fields in both directions.
 */
package pro.alvetro.domain.FX.modelFX;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.repositoryFX.ChannelOutFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.ChannelOutStrategy;
import pro.alvetro.domain.FX.strategy.synced.SyncedChannelOutStrategy;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedChannelOutStrategy;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.repository.ChannelOutRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ChannelOutFX extends ChannelOutBaseFX<ChannelOut> implements NetworkEnabled {
    private ChannelOutStrategy strategy;
    private Long typeId;

    public ChannelOutFX(ChannelOut channelOut) {
        super(channelOut);
        // Every new wrapper starts unsynced; only find's buffer path, forcePull and forcePush
        // switch it online.
        strategy = new UnsyncedChannelOutStrategy();
        typeId = channelOut.getChannelTypeOutId();
    }

    private void setStrategy(ChannelOutStrategy channelOutStrategy) {
        this.strategy = channelOutStrategy;
    }

    private ChannelOutStrategy getStrategy() {
        return strategy;
    }

    public Long getTypeId() {
        return typeId;
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.OUT;
    }

    @Override
    protected void onAdd() {
        ;
    }

    @Override
    public void onUpdate(ChannelOut origin) {
        super.onUpdate(origin);
        // The type id is copied after the inherited fields are refreshed.
        typeId = origin.getChannelTypeOutId();
    }

    @Override
    protected void onUpdate() {
        // Reads the inherited identifier field directly; when the data repository no longer has
        // the record, nothing changes.
        ChannelOut inRepo = ChannelOutRepository.getById(identifier);
        if (inRepo == null) {
            return;
        }
        onUpdate(inRepo);
    }

    @Override
    protected void onRemove() {
        ;
    }

    @Override
    protected ChannelOut getOrigin(ChannelOut origin) {
        // The superclass fills the shared fields first, then the output type id is added to the
        // same object.
        ChannelOut t = super.getOrigin(origin);
        t.setChannelTypeOutId(getTypeId());
        return t;
    }

    @Override
    public ChannelOut getOrigin() {
        // Each call builds a new record from the current wrapper values, which forcePull compares
        // against the network copy.
        ChannelOut channelOut = new ChannelOut();
        channelOut = getOrigin(channelOut);
        return channelOut;
    }

    /**
     * A wrapper built from the data repository is only registered in the FX repository and stays
     * unsynced. A record from the event buffer is stored in the data repository, added while
     * offline so the strategy's add runs unsynced, then switched online.
     */
    public static ChannelOutFX find(long id) {
        ChannelOutFX inRepo = ChannelOutFXRepository.getById(id);
        if (inRepo != null) {
            return inRepo;
        }
        ChannelOut channelOut = ChannelOutRepository.getById(id);
        if (channelOut != null) {
            ChannelOutFX channelOutFX = new ChannelOutFX(channelOut);
            ChannelOutFXRepository.add(channelOutFX);
            return channelOutFX;
        } else {
            channelOut = EventTimeoutBuffer.getChannelOut(id);
            ChannelOutRepository.add(channelOut);

            ChannelOutFX tmp = new ChannelOutFX(channelOut);
            tmp.forceOffline();
            tmp.add();
            tmp.forceOnline();
            return tmp;
        }
    }

    @Override
    public void add() {
        // Strategy first, then the superclass, then addedFX, so the JavaFX add hook runs after the
        // model has been added.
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
    public void updateFromNetwork(ChannelOut channelOut) {
        strategy.updateFromNetwork(channelOut);
        super.updateFromNetwork(channelOut);

        // refreshFX runs after both updates, so the JavaFX hook reloads the stored record.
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
        // Goes online before comparing, then applies the network copy only when contentEquals
        // reports a difference, so an equal copy causes no refresh.
        forceOnline();
        ChannelOut origin = getOrigin();
        ChannelOut networkValue = EventTimeoutBuffer.getChannelOut(getIdentifier());
        if (!origin.contentEquals(networkValue)) {
            updateFromNetwork(networkValue);
        }
    }

    @Override
    public void forcePush() {
        // Forces the synced strategy before update, so the local state is sent through the synced
        // path.
        forceOnline();
        update();
    }

    @Override
    protected void refreshAllFX() {
        refreshFX();
    }

    @Override
    protected void removeAllFX() {
        remove();
    }

    @Override
    public void forceOffline() {
        setStrategy(new UnsyncedChannelOutStrategy());
    }

    @Override
    public void forceOnline() {
        setStrategy(new SyncedChannelOutStrategy());
    }

    public boolean isSync() {
        // Compares the exact class, so only SyncedChannelOutStrategy itself counts as synced.
        return getStrategy().getClass() == SyncedChannelOutStrategy.class;
    }
}
