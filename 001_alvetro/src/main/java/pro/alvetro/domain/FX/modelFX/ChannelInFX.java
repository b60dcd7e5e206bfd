/*
 * Concrete input channel wrapper that routes add, update, remove and network updates through a
 * swappable strategy: the unsynced one by default and after forceOffline, the synced one after
 * forceOnline. Each lifecycle method calls the strategy first, then the superclass, then the
 * matching BaseFX trigger so the JavaFX hook runs on the FX thread. Instances come from find,
 * which tries the FX repository, then the data repository, then the event buffer. The input type
 * id is carried alongside the inherited fields.
 */
package pro.alvetro.domain.FX.modelFX;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.repositoryFX.ChannelInFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.ChannelInStrategy;
import pro.alvetro.domain.FX.strategy.synced.SyncedChannelInStrategy;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedChannelInStrategy;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.repository.ChannelInRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ChannelInFX extends ChannelInBaseFX<ChannelIn> implements NetworkEnabled {
    private ChannelInStrategy strategy;
    private Long typeId;

    public ChannelInFX(ChannelIn channelIn) {
        super(channelIn);
        // Every new wrapper starts unsynced; find and forcePull or forcePush switch it online.
        strategy = new UnsyncedChannelInStrategy();
        typeId = channelIn.getChannelTypeInId();
    }

    public Long getTypeId() {
        return typeId;
    }

    private ChannelInStrategy getStrategy() {
        return strategy;
    }

    private void setStrategy(ChannelInStrategy channelInStrategy) {
        this.strategy = channelInStrategy;
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.IN;
    }

    @Override
    protected void onAdd() {
        ;
    }

    @Override
    public void onUpdate(ChannelIn origin) {
        super.onUpdate(origin);
        // The type id is copied after the inherited fields, so all parts of the record are applied
        // in one pass.
        typeId = origin.getChannelTypeInId();
    }

    @Override
    protected void onUpdate() {
        // Reloads the record by identifier from the data repository; if it is gone, the wrapper
        // keeps its current values.
        ChannelIn inRepo = ChannelInRepository.getById(getIdentifier());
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
    protected ChannelIn getOrigin(ChannelIn origin) {
        ChannelIn t = super.getOrigin(origin);
        t.setChannelTypeInId(getTypeId());
        return t;
    }

    @Override
    public ChannelIn getOrigin() {
        // Starts from an empty record and lets the getOrigin chain fill it, so each call yields a
        // new record built from this wrapper's current values.
        ChannelIn channelIn = new ChannelIn();
        channelIn = getOrigin(channelIn);
        return channelIn;
    }

    /**
     * A wrapper built from the data repository is registered in the FX repository and keeps the
     * default unsynced strategy. A record taken from the event buffer is first stored in the data
     * repository. Its wrapper is added while offline, so the strategy's add runs unsynced, and
     * only afterwards is it switched online.
     */
    public static ChannelInFX find(long id) {
        ChannelInFX inRepo = ChannelInFXRepository.getById(id);
        if (inRepo != null) {
            return inRepo;
        }
        ChannelIn channelIn = ChannelInRepository.getById(id);
        if (channelIn != null) {
            ChannelInFX channelInFX = new ChannelInFX(channelIn);
            ChannelInFXRepository.add(channelInFX);
            return channelInFX;
        } else {
            channelIn = EventTimeoutBuffer.getChannelIn(id);
            ChannelInRepository.add(channelIn);

            ChannelInFX tmp = new ChannelInFX(channelIn);
            tmp.forceOffline();
            tmp.add();
            tmp.forceOnline();
            return tmp;
        }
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
    public void updateFromNetwork(ChannelIn channelIn) {
        strategy.updateFromNetwork(channelIn);
        super.updateFromNetwork(channelIn);

        // refreshFX runs last, so the JavaFX hook sees the state written by the strategy and the
        // superclass.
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
        // Going online first makes any following update use the synced strategy. The network copy
        // replaces local state only when contentEquals reports a difference from the current
        // record.
        forceOnline();
        ChannelIn origin = getOrigin();
        ChannelIn networkValue = EventTimeoutBuffer.getChannelIn(getIdentifier());
        if (!origin.contentEquals(networkValue)) {
            updateFromNetwork(networkValue);
        }
    }

    @Override
    public void forcePush() {
        // Switches to the synced strategy before update, so the local state goes through the
        // synced path.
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
        setStrategy(new UnsyncedChannelInStrategy());
    }

    @Override
    public void forceOnline() {
        setStrategy(new SyncedChannelInStrategy());
    }

    public boolean isSync() {
        // Compares the exact class, so only SyncedChannelInStrategy itself counts as synced.
        return getStrategy().getClass() == SyncedChannelInStrategy.class;
    }

}
