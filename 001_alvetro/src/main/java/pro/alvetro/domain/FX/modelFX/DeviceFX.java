/*
 * Keeps a JavaFX view of one Device: its communication method and a link to the VirtualDeviceFX
 * found at construction from the record's virtual device id. Changes go through a swappable
 * strategy that starts unsynced; forceOnline switches to the synced one, forceOffline switches
 * back, and isSync reports which is active. forcePull, forcePush and forceOffline first apply the
 * same step to the virtual device and then act on this device. find resolves a device from the FX
 * repository, then the data repository, and if both miss, from the network event buffer.
 */
package pro.alvetro.domain.FX.modelFX;

import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.domain.FX.repositoryFX.DeviceFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.DeviceStrategy;
import pro.alvetro.domain.FX.strategy.synced.SyncedDeviceStrategy;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedDeviceStrategy;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.repository.DeviceRepository;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.SerializableProjectElement;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class DeviceFX extends LocalDomainElementFX<Device> implements NetworkEnabled, SerializableProjectElement {

    private DeviceStrategy strategy = new UnsyncedDeviceStrategy();

    private VirtualDeviceFX virtualDeviceFX;

    private SimpleStringProperty communicationMethod;


    public DeviceFX(Device device) {
        super(device);
        // Resolved once here; onUpdate does not reassign it.
        this.virtualDeviceFX = VirtualDeviceFX.find(device.getVirtualDeviceId());
        this.communicationMethod = new SimpleStringProperty(device.getCommunicationMethod());

    }

    private DeviceStrategy getStrategy() {
        return strategy;
    }

    private void setStrategy(DeviceStrategy strategy) {
        this.strategy = strategy;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    public String getCommunicationMethod() {
        return communicationMethod.get();
    }

    public SimpleStringProperty communicationMethodProperty() {
        return communicationMethod;
    }

    public void setCommunicationMethod(String communicationMethod) {
        checkThread();
        this.communicationMethod.set(communicationMethod);
        update();
    }

    @Override
    protected void onAdd() {}

    @Override
    protected void onUpdate(Device origin) {
        super.onUpdate(origin);
        // Only the communication method is taken from the record; the virtual-device link stays as
        // built.
        this.communicationMethod.setValue(origin.getCommunicationMethod());
    }

    @Override
    protected void onUpdate() {
        // If the record is no longer in the repository, nothing changes.
        var inRepo = DeviceRepository.getById(getIdentifier());
        if (inRepo == null) {
            return;
        }
        onUpdate(inRepo);
    }

    @Override
    protected void onRemove() {}

    @Override
    protected void refreshAllFX() {
        // The virtual device is refreshed before this device.
        this.virtualDeviceFX.refreshAllFX();
        this.refreshFX();
    }

    @Override
    protected Device getOrigin(Device origin) {
        Device t = super.getOrigin(origin);
        // The virtual device id is read from the linked object, not from a stored id.
        t.setVirtualDeviceId(this.virtualDeviceFX.getIdentifier());
        t.setCommunicationMethod(this.communicationMethod.get());
        return t;
    }

    @Override
    public Device getOrigin() {
        Device device = new Device();
        device = this.getOrigin(device);
        return device;
    }

    public static DeviceFX find(long id) {
        var inRepo = DeviceFXRepository.getById(id);
        if (inRepo != null) {
            return inRepo;
        }
        // Second tier: build from the data record and cache it in DeviceFXRepository.
        var device = DeviceRepository.getById(id);
        if (device != null) {
            var deviceFX = new DeviceFX(device);
            DeviceFXRepository.add(deviceFX);
            return deviceFX;
        }

        // add with the unsynced strategy, then switch to the synced one
        device = EventTimeoutBuffer.getDevice(id);
        // The buffered record also goes into DeviceRepository, so onUpdate can load it by id
        // later.
        DeviceRepository.add(device);
        var tmp = new DeviceFX(device);
        tmp.forceOffline();
        tmp.add();
        tmp.forceOnline();
        return tmp;
    }

    @Override
    public void add() {
        this.strategy.add(this);
        super.add();
        this.addedFX();
    }

    @Override
    public void update() {
        this.strategy.update(this);
        super.update();
    }

    @Override
    public void updateFromNetwork(Device device) {
        // The strategy handles the incoming record, then refreshFX runs.
        this.strategy.updateFromNetwork(device);
        this.refreshFX();
    }

    @Override
    public void remove() {
        this.strategy.remove(this);
        // Sets the virtual device's device identifier to -1 before the base removal.
        this.virtualDeviceFX.setDeviceIdentifier(-1L);
        super.remove();
        this.removedFX();
    }

    @Override
    public void forcePull() {
        var virtualDeviceFX = this.getVirtualDeviceFX();
        virtualDeviceFX.forcePull();
        // Switches to online first, so the buffered record goes through the synced strategy.
        this.forceOnline();
        this.updateFromNetwork(EventTimeoutBuffer.getDevice(this.getIdentifier()));
    }

    @Override
    public void forcePush() {
        var virtualDeviceFX = this.getVirtualDeviceFX();
        virtualDeviceFX.forcePush();
        // Switches to online first, so update() sends the current state through the synced
        // strategy.
        this.forceOnline();
        this.update();
    }

    @Override
    public void forceOffline() {
        var virtualDeviceFX = this.getVirtualDeviceFX();
        virtualDeviceFX.forceOffline();
        // Also forces the virtual device offline; forceOnline does not bring it back online.
        this.setStrategy(new UnsyncedDeviceStrategy());
    }

    @Override
    public void forceOnline() {
        this.setStrategy(new SyncedDeviceStrategy());
    }

    public boolean isSync() {
        // Exact class comparison: only a SyncedDeviceStrategy itself counts, not a subclass.
        return this.getStrategy().getClass() == SyncedDeviceStrategy.class;
    }

    @Override
    public void accept(DomainFXVisitor visitor) {
        visitor.visit(this);
    }

}
