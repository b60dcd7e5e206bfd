/*
 * Keeps a JavaFX-side view of the devices found on the network: an observable set of DeviceFX
 * objects resolved from the stored record's device identifiers. find returns the cached FX object,
 * or else wraps and caches the repository record, or else builds an empty record with identifier 0
 * and adds it; getInstance always asks for identifier 0. onUpdate reconciles the set in place, and
 * getOrigin turns it back into identifiers. Lifecycle calls go to the strategy first and then to
 * the base class.
 */
package pro.alvetro.domain.FX.modelFX;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;

import pro.alvetro.domain.FX.repositoryFX.FoundOnNetworkFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.FoundOnNetworkStrategy;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedFoundOnNetworkStrategy;
import pro.alvetro.domain.data.FoundOnNetwork;
import pro.alvetro.domain.data.repository.FoundOnNetworkRepository;

public class FoundOnNetworkFX extends LocalDomainElementFX<FoundOnNetwork> {

    public static FoundOnNetworkFX getInstance() {
        return find(0L);
    }

    private FoundOnNetworkStrategy strategy = new UnsyncedFoundOnNetworkStrategy();
    private ObservableSet<DeviceFX> devices;

    private FoundOnNetworkFX(FoundOnNetwork foundOnNetwork) {
        super(foundOnNetwork);
        // Each identifier is resolved through DeviceFX.find, and the HashSet drops duplicate
        // devices before the set is wrapped as observable.
        Set<DeviceFX> tmpDevices = new HashSet<>();
        for (Long val : foundOnNetwork.getDevices()) {
            tmpDevices.add(DeviceFX.find(val));
        }
        devices = FXCollections.observableSet(tmpDevices);
    }

    public ObservableSet<DeviceFX> getDevices() {
        return devices;
    }

    @Override
    protected void onAdd() {

    }

    @Override
    protected void onUpdate(FoundOnNetwork origin) {
        super.onUpdate(origin);
        List<DeviceFX> deviceList = new ArrayList<>();
        for (Long l : origin.getDevices()) {
            deviceList.add(DeviceFX.find(l));
        }
        // Reconciles in place so listeners on devices see only the real difference: current {A, B}
        // and incoming [B, C] keep B, leave [C] in the list and end as {B, C}.
        devices.retainAll(deviceList);
        deviceList.removeAll(devices);
        devices.addAll(deviceList);
    }

    @Override
    protected void onUpdate() {
        // Rereads the stored record by this object's identifier; if it is no longer in the
        // repository, nothing changes.
        FoundOnNetwork inRepo = FoundOnNetworkRepository.getById(getIdentifier());
        if (inRepo == null) {
            return;
        }
        onUpdate(inRepo);
    }

    @Override
    protected void onRemove() {

    }

    @Override
    protected void refreshAllFX() {
        refreshFX();
    }

    @Override
    protected FoundOnNetwork getOrigin(FoundOnNetwork origin) {
        FoundOnNetwork foundOnNetwork = super.getOrigin(origin);
        List<Long> devices = new ArrayList<>();
        for (DeviceFX deviceFX : this.devices) {
            devices.add(deviceFX.getIdentifier());
        }
        foundOnNetwork.setDevices(devices);
        return foundOnNetwork;
    }

    @Override
    public FoundOnNetwork getOrigin() {
        FoundOnNetwork foundOnNetwork = new FoundOnNetwork();
        foundOnNetwork = getOrigin(foundOnNetwork);
        return foundOnNetwork;
    }

    public static FoundOnNetworkFX find(long id) {
        FoundOnNetworkFX inRepo = FoundOnNetworkFXRepository.getById(id);
        if (inRepo != null) {
            return inRepo;
        }
        FoundOnNetwork foundOnNetwork = FoundOnNetworkRepository.getById(id);
        if (foundOnNetwork != null) {
            FoundOnNetworkFX foundOnNetworkFX = new FoundOnNetworkFX(foundOnNetwork);
            FoundOnNetworkFXRepository.add(foundOnNetworkFX);
            return foundOnNetworkFX;
        }
        // Fallback when neither repository holds the record: an empty record with identifier 0 is
        // built and registered through add, whatever id was requested.
        foundOnNetwork = new FoundOnNetwork();
        foundOnNetwork.setIdentifier(0L);
        foundOnNetwork.setDevices(new ArrayList<>());
        FoundOnNetworkFX tmp = new FoundOnNetworkFX(foundOnNetwork);
        tmp.add();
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
    public void updateFromNetwork(FoundOnNetwork foundOnNetwork) {
        // Network data goes only to the strategy; the FX state is then refreshed rather than
        // applied here.
        strategy.updateFromNetwork(foundOnNetwork);
        refreshFX();
    }

    @Override
    public void remove() {
        strategy.remove(this);
        super.remove();
        removedFX();
    }

}
