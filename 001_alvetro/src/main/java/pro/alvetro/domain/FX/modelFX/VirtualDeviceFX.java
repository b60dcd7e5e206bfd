/*
 * Wraps a VirtualDevice domain record as an observable JavaFX device. The constructor resolves
 * each stored identifier (channel types, properties, values, direct out) into its FX object
 * through the matching find method, and getOrigin turns that object graph back into identifiers.
 * Lifecycle calls (add, update, remove, updateFromNetwork) go first through a swappable strategy,
 * then through the superclass; the strategy starts unsynced and is switched by forceOnline and
 * forceOffline. forcePull, forcePush, forceOffline, refreshAllFX and removeAllFX fan out to the
 * child channel types, direct out, properties and values. A fixed set of 99 snapshot slots is
 * kept, and only the valid ones are exposed in an observable list sorted by position.
 */
package pro.alvetro.domain.FX.modelFX;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableLongValue;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.collections.transformation.FilteredList;
import javafx.scene.paint.Color;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.MainStageBuildingElement;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.FX.repositoryFX.VirtualDeviceFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.VirtualDeviceStrategy;
import pro.alvetro.domain.FX.strategy.synced.SyncedVirtualDeviceStrategy;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedVirtualDeviceStrategy;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.repository.VirtualDeviceRepository;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.SerializableProjectElement;
import pro.alvetro.domain.factory.VirtualDeviceInitializerRepository;
import pro.alvetro.domain.factory.VirtualDeviceLifeCycle;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ClonerManager;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.DataExtractor;
import pro.alvetro.domain.utils.DataSetter;
import pro.alvetro.domain.utils.SnapshotService;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.domain.utils.ValuesUtils;

public class VirtualDeviceFX extends ComponentDomainElementFX<VirtualDevice> implements NetworkEnabled, SerializableProjectElement, StageBuildingElement, DataExtractor, DataSetter {

    /**
     * Starts unsynced, so lifecycle calls made during construction or before forceOnline go
     * through UnsyncedVirtualDeviceStrategy; isSync reports which strategy is active.
     */
    private VirtualDeviceStrategy strategy = new UnsyncedVirtualDeviceStrategy();

    /**
     * Starts at 0 rather than the record's value; it is only set through setProjectIdentifier.
     */
    private final SimpleLongProperty projectIdentifier;
    private final SimpleIntegerProperty projectOrder;

    private final SimpleStringProperty name;
    private final SimpleStringProperty deviceType;
    private Long deviceIdentifier;

    private final List<ChannelTypeInFX> channelTypeInList;
    private final List<ChannelTypeOutFX> channelTypeOutList;

    private final DirectOutFX directOut;

    private final ObservableMap<String, PropertyFX> propertyMap;
    private final ObservableMap<String, PropertyFX> statusPropertyMap;
    private final ObservableMap<String, PropertyFX> guiPropertyMap;

    private final ObjectProperty<VirtualDevice.State> stateProperty;

    private final SnapshotService snapshotService = new SnapshotService(this);

    /**
     * Flattened copies of every channel of every channel type, filled once in the constructor and
     * never rebuilt.
     */
    private final List<ChannelOutFX> flattenChannelOutList;
    private final List<ChannelInFX> flattenChannelInList;
    /**
     * Holds all 99 snapshot slots, valid or not, with slot index 0 to 98 matching list position.
     */
    private final List<SnapshotFX> internalSnapshotList;
    /**
     * Holds only the valid slots, kept in step by updateSnapshotInObservableList.
     */
    private final ObservableList<SnapshotFX> snapshotList;
    /**
     * Sorted view of snapshotList by position, so insertion order in snapshotList does not matter.
     */
    private final ObservableList<SnapshotFX> sortedSnapshotList;

    private final Map<String, Integer> constantsMap;
    private final List<ValueFX> valueList;

    /**
     * Built lazily by getValuesMap on first use and cached for the object's lifetime.
     */
    private Map<String, List<Map<String, ValueFX>>> valuesMap;

    /**
     * Initial colours come from ColorManager.
     */
    private final ObjectProperty<Color> noneParametersColor = new SimpleObjectProperty<>(ColorManager.snapshotNone);
    private final ObjectProperty<Color> someParametersColor = new SimpleObjectProperty<>(ColorManager.snapshotSome);
    private final ObjectProperty<Color> allParametersColor = new SimpleObjectProperty<>(ColorManager.snapshotAll);

    // ##########################################################
    //                      CONSTRUCTORS
    // ##########################################################

    public VirtualDeviceFX(VirtualDevice virtualDevice) {
        // The build order matters: the channel type lists must be filled before the flattened
        // channel lists are built from them, and the snapshot lists must exist before
        // snapshotService.initBindings runs at the end.
        super(virtualDevice);

        projectIdentifier = new SimpleLongProperty(0L);
        projectOrder = new SimpleIntegerProperty(virtualDevice.getProjectOrder());

        name = new SimpleStringProperty(virtualDevice.getName());
        deviceType = new SimpleStringProperty(virtualDevice.getDeviceType());
        deviceIdentifier = virtualDevice.getDeviceIdentifier();

        stateProperty = new SimpleObjectProperty<>(virtualDevice.getState());

        channelTypeInList = new ArrayList<>();
        for (var chInIdx : virtualDevice.getChannelTypeInList()) {
            channelTypeInList.add(ChannelTypeInFX.find(chInIdx));
        }
        channelTypeOutList = new ArrayList<>();
        for (var chOutIdx : virtualDevice.getChannelTypeOutList()) {
            channelTypeOutList.add(ChannelTypeOutFX.find(chOutIdx));
        }

        // Each map stores property identifiers in the record; find turns each one into its
        // PropertyFX.
        Map<String, PropertyFX> tmpPropertyMap = new HashMap<>();
        for (String key : virtualDevice.getPropertyMap().keySet()) {
            tmpPropertyMap.put(key, PropertyFX.find(virtualDevice.getPropertyMap().get(key)));
        }
        propertyMap = FXCollections.observableMap(tmpPropertyMap);

        Map<String, PropertyFX> tmpStatusPropertyMap = new HashMap<>();
        for (String key : virtualDevice.getStatusPropertyMap().keySet()) {
            tmpStatusPropertyMap.put(key, PropertyFX.find(virtualDevice.getStatusPropertyMap().get(key)));
        }
        statusPropertyMap = FXCollections.observableMap(tmpStatusPropertyMap);

        Map<String, PropertyFX> tmpGuiPropertyMap = new HashMap<>();
        for (String key : virtualDevice.getGuiPropertyMap().keySet()) {
            PropertyFX value = PropertyFX.find(virtualDevice.getGuiPropertyMap().get(key));
            // GUI properties are forced offline as they are created. forceOffline, forcePull and
            // forcePush on the device never touch this map.
            value.forceOffline();
            tmpGuiPropertyMap.put(key, value);
        }
        guiPropertyMap = FXCollections.observableMap(tmpGuiPropertyMap);

        flattenChannelOutList = new ArrayList<>();
        for (ChannelTypeOutFX channelTypeOutFX : getChannelTypeOutList()) {
            flattenChannelOutList.addAll(channelTypeOutFX.getCompleteChannelOutList());
        }

        flattenChannelInList = new ArrayList<>();
        for (ChannelTypeInFX channelTypeInFX : getChannelTypeInList()) {
            flattenChannelInList.addAll(channelTypeInFX.getCompleteChannelInList());
        }

        valueList = new ArrayList<>();
        for (Long valueId : virtualDevice.getValueList()) {
            valueList.add(ValueFX.find(valueId));
        }

        // A null constants map in the record becomes an empty map, so getConstantsMap never
        // returns null. Otherwise the map is copied, so later changes on either side are not
        // shared.
        Map<String, Integer> sourceConstantsMap = virtualDevice.getConstantsMap();
        if (sourceConstantsMap != null) {
            constantsMap = new HashMap<>(sourceConstantsMap);
        } else {
            constantsMap = new HashMap<>();
        }

        directOut = DirectOutFX.find(virtualDevice.getDirectOutId());

        internalSnapshotList = new ArrayList<>();
        // Creates the 99 slots once with indexes 0 to 98; slots are reused through reset and are
        // never added or removed afterwards.
        for (int snapshotIdx = 0; snapshotIdx < 99; snapshotIdx++) {
            SnapshotFX snapshotFX = new SnapshotFX(this, snapshotIdx);
            internalSnapshotList.add(snapshotFX);
        }
        // The extractor makes the list report an update when a member's compliant or locked
        // property changes, so the sorted view and any listeners see those changes.
        snapshotList = FXCollections.observableArrayList(snapshot -> new Observable[]{snapshot.compliantProperty(), snapshot.lockedProperty()});
        for (SnapshotFX snapshotFX : internalSnapshotList) {
            snapshotFX.validProperty().addListener(observable -> updateSnapshotInObservableList(snapshotFX));
            snapshotFX.positionProperty().addListener(observable -> updateSnapshotInObservableList(snapshotFX));
            // Seeds snapshotList with the slots that are valid at construction; the two listeners
            // keep it in step afterwards.
            updateSnapshotInObservableList(snapshotFX);
        }

        sortedSnapshotList = snapshotList.sorted(Comparator.comparingInt(SnapshotFX::getPosition));

        // Called only here, once every field is set, because snapshotService was created with this
        // during field initialisation.
        snapshotService.initBindings();
        getSnapshotService().getScopeSetFX().init();

    }

    /**
     * Returns a new FilteredList over the shared sorted view on each call, so one caller's
     * predicate does not filter another caller's list. With no predicate set, every item is shown.
     */
    public ObservableList<SnapshotFX> getObservableSnapshotList() {
        return new FilteredList<>(sortedSnapshotList);
    }

    public ObservableList<SnapshotFX> getRealObservableSnapshotList() {
        return sortedSnapshotList;
    }

    public List<SnapshotFX> getInternalSnapshotList() {
        return internalSnapshotList;
    }

    /**
     * A valid slot is removed and added again, so it appears only once even when both its valid
     * and position listeners fire. An invalid slot is only removed, and removing an absent slot
     * changes nothing. The lock is on snapshotList itself.
     */
    private void updateSnapshotInObservableList(SnapshotFX snapshotFX) {
        synchronized (snapshotList) {
            if (snapshotFX.isValid()) {
                snapshotList.remove(snapshotFX);
                snapshotList.add(snapshotFX);
            } else {
                snapshotList.remove(snapshotFX);
            }
        }
    }

    public SnapshotService getSnapshotService() {
        return snapshotService;
    }

    public long getProjectIdentifier() {
        return projectIdentifier.get();
    }

    public int getProjectOrder() {
        return projectOrder.get();
    }

    // ##########################################################
    //                      VISITOR
    // ##########################################################

    @Override
    public void accept(DomainFXVisitor v) {
        // Any exception from the visitor is logged at info level and swallowed, so accept never
        // throws.
        try {
            v.visit(this);
        } catch (Exception e) {
            LogManager.getLogger().info(e.getMessage(), e);
        }
    }

    // ##########################################################
    //                      GETTER / SETTER
    // ##########################################################
    private VirtualDeviceStrategy getStrategy() {
        return strategy;
    }

    private void setStrategy(VirtualDeviceStrategy strategy) {
        this.strategy = strategy;
    }

    public ObservableLongValue projectIdentifierObservable() {
        return projectIdentifier;
    }

    /**
     * Checks the calling thread before changing the property, then pushes the change through
     * update and the active strategy.
     */
    public void setProjectOrder(Integer newProjectOrder) {
        checkThread();

        projectOrder.set(newProjectOrder);
        this.update();
    }

    public ObservableStringValue nameObservable() {
        return name;
    }

    public List<ChannelTypeInFX> getChannelTypeInList() {
        return channelTypeInList;
    }

    public List<ChannelTypeOutFX> getChannelTypeOutList() {
        return channelTypeOutList;
    }

    public List<ChannelOutFX> getFlattenChannelOutList() {
        return flattenChannelOutList;
    }

    public List<ChannelInFX> getFlattenChannelInList() {
        return flattenChannelInList;
    }

    public DirectOutFX getDirectOut() {
        return directOut;
    }

    public Map<String, PropertyFX> getPropertyMap() {
        return propertyMap;
    }

    public ObservableMap<String, PropertyFX> getStatusPropertyMap() {
        return statusPropertyMap;
    }

    public String getName() {
        return name.get();
    }

    public String getDeviceType() {
        return deviceType.get();
    }

    public SimpleStringProperty deviceTypeProperty() {
        return deviceType;
    }

    public Long getDeviceIdentifier() {
        return deviceIdentifier;
    }

    /**
     * Unlike the other setters, this one does not call checkThread; it still propagates through
     * update.
     */
    public void setDeviceIdentifier(long deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
        this.update();
    }

    public SimpleStringProperty nameProperty() {
        return name;
    }

    public void setName(String name) {
        checkThread();

        this.name.set(name);
        this.update();
    }

    /**
     * Only sets the property; no update is triggered, so the change reaches the record only on the
     * next getOrigin.
     */
    public void setProjectIdentifier(Long newProjectIdentifier) {
        checkThread();

        projectIdentifier.set(newProjectIdentifier);
    }

    public ObservableIntegerValue projectOrderObservable() {
        return projectOrder;
    }

    /**
     * The arguments reach setPatch in reverse order: output channel first, input channel second.
     */
    public void setDirectOut(ChannelInFX channelInFx, ChannelOutFX channelOutFX) {
        directOut.setPatch(channelOutFX, channelInFx);
    }

    public void removeDirectOut(ChannelOutFX channelOutFX) {
        directOut.removePatch(channelOutFX);
    }

    public ObservableMap<String, PropertyFX> getGuiPropertiesMap() {
        return guiPropertyMap;
    }

    public PropertyFX getGuiProperty(String name) {
        return guiPropertyMap.get(name);
    }

    public List<ValueFX> getFlattenValuesList() {
        return valueList;
    }

    /**
     * Built on first call from the current values through ValuesUtils and cached; later calls
     * return the same map even if the values change. The shape is target class to list by ordinal
     * to map by parameter name.
     */
    public Map<String, List<Map<String, ValueFX>>> getValuesMap() {
        if (valuesMap == null) {
            valuesMap = ValuesUtils.createValuesFXMap(this);
        }
        return valuesMap;
    }

    public Map<String, Integer> getConstantsMap() {
        return constantsMap;
    }

    /**
     * A missing key yields null, which unboxing to int turns into a NullPointerException.
     */
    public int getConstant(String key) {
        return constantsMap.get(key);
    }

    // ##########################################################
    //                      ACTIONS
    // ##########################################################
    @Override
    protected void onAdd() {

    }

    /**
     * Copies only the name, device identifier and virtual device identifier from the record;
     * channels, properties, values and state are left as they are.
     */
    @Override
    protected void onUpdate(VirtualDevice origin) {
        super.onUpdate(origin);
        name.setValue(origin.getName());
        deviceIdentifier = origin.getDeviceIdentifier();
        virtualDeviceIdentifier = origin.getVirtualDeviceIdentifier();
    }

    /**
     * Reloads the record from VirtualDeviceRepository by this object's identifier; if it is not
     * found, nothing changes.
     */
    @Override
    protected void onUpdate() {

        VirtualDevice inRepo = VirtualDeviceRepository.getById(this.getIdentifier());
        if (inRepo == null) return;

        onUpdate(inRepo);
    }

    /**
     * Deletion is delegated to the VirtualDeviceLifeCycle implementation held by the initializer
     * repository singleton.
     */
    @Override
    protected void onRemove() {
        VirtualDeviceInitializerRepository instance = VirtualDeviceInitializerRepository.getInstance();
        VirtualDeviceLifeCycle implementation = instance.getImplementation();
        implementation.delete(this);
    }

    /**
     * Fills the given record from this object: scalar fields are copied and every child FX object
     * is replaced by its identifier. For example, two output channel types become a two-element
     * identifier list in the same order. The constants map is copied so the record does not share
     * it.
     */
    @Override
    protected VirtualDevice getOrigin(VirtualDevice origin) {
        VirtualDevice virtualDevice = super.getOrigin(origin);

        virtualDevice.setIdentifier(this.getIdentifier());
        virtualDevice.setName(name.getValue());
        virtualDevice.setDeviceType(deviceType.getValue());
        virtualDevice.setDeviceIdentifier(deviceIdentifier);
        virtualDevice.setVirtualDeviceIdentifier(this.getVirtualDeviceIdentifier());
        virtualDevice.setOrdinal(this.getOrdinal());

        virtualDevice.setState(getState());

        virtualDevice.setProjectIdentifier(projectIdentifier.get());
        virtualDevice.setProjectOrder(projectOrder.get());

        List<Long> tmp = new ArrayList<>();
        for (ChannelTypeInFX channelTypeInFX : this.getChannelTypeInList()) {
            tmp.add(channelTypeInFX.getIdentifier());
        }
        virtualDevice.setChannelTypeInList(tmp);

        tmp = new ArrayList<>();
        for (ChannelTypeOutFX channelTypeOutFX : this.getChannelTypeOutList()) {
            tmp.add(channelTypeOutFX.getIdentifier());
        }
        virtualDevice.setChannelTypeOutList(tmp);

        virtualDevice.setDirectOutId(directOut.getIdentifier());

        Map<String, Long> tmpPropertyMap = new HashMap<>();
        for (String key : getPropertyMap().keySet()) {
            PropertyFX property = getPropertyMap().get(key);
            tmpPropertyMap.put(key, property.getIdentifier());
        }
        virtualDevice.setPropertyMap(tmpPropertyMap);

        Map<String, Long> tmpStatusPropertyMap = new HashMap<>();
        for (String key : getStatusPropertyMap().keySet()) {
            PropertyFX property = getStatusPropertyMap().get(key);
            tmpStatusPropertyMap.put(key, property.getIdentifier());
        }
        virtualDevice.setStatusPropertyMap(tmpStatusPropertyMap);

        Map<String, Long> tmpGuiPropertyMap = new HashMap<>();
        for (String key : getGuiPropertiesMap().keySet()) {
            PropertyFX property = getGuiPropertiesMap().get(key);
            tmpGuiPropertyMap.put(key, property.getIdentifier());
        }
        virtualDevice.setGuiPropertyMap(tmpGuiPropertyMap);

        tmp = new ArrayList<>();

        for (ValueFX valueFX : this.getFlattenValuesList()) {
            tmp.add(valueFX.getIdentifier());
        }
        virtualDevice.setValueList(tmp);

        virtualDevice.setConstantsMap(new HashMap<>(constantsMap));

        return virtualDevice;
    }

    /**
     * Always starts from a fresh VirtualDevice, so each call returns a new record.
     */
    @Override
    public VirtualDevice getOrigin() {
        VirtualDevice virtualDevice = new VirtualDevice();
        virtualDevice = this.getOrigin(virtualDevice);
        return virtualDevice;
    }

    /**
     * Looks first in the FX cache, then wraps and caches a record from VirtualDeviceRepository.
     * Failing both, it fetches the record from EventTimeoutBuffer, stores it in
     * VirtualDeviceRepository and builds a new FX object.
     */
    public static VirtualDeviceFX find(long id) {

        VirtualDeviceFX inRepo = VirtualDeviceFXRepository.getById(id);

        if (inRepo != null) return inRepo;

        VirtualDevice virtualDevice = VirtualDeviceRepository.getById(id);

        if (virtualDevice != null) {
            VirtualDeviceFX virtualDeviceFX = new VirtualDeviceFX(virtualDevice);

            VirtualDeviceFXRepository.add(virtualDeviceFX);

            return virtualDeviceFX;
        }

        virtualDevice = EventTimeoutBuffer.getVirtualDevice(id);

        VirtualDeviceRepository.add(virtualDevice);

        VirtualDeviceFX tmp = new VirtualDeviceFX(virtualDevice);

        // Going offline first makes add run under the unsynced strategy and cascades offline to
        // the children. Only after that is the device switched to the synced strategy.
        tmp.forceOffline();
        tmp.add();
        tmp.forceOnline();
        return tmp;
    }

    /**
     * The order is strategy, superclass, then the FX notification through addedFX; remove follows
     * the same order.
     */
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

    /**
     * The strategy sees the incoming record before the superclass applies it, and the FX side is
     * refreshed last.
     */
    @Override
    public void updateFromNetwork(VirtualDevice virtualDevice) {
        strategy.updateFromNetwork(virtualDevice);
        super.updateFromNetwork(virtualDevice);
        refreshFX();
    }

    @Override
    public void remove() {
        strategy.remove(this);
        super.remove();
        removedFX();
    }

    /**
     * Fetches the current record from EventTimeoutBuffer and switches to the synced strategy
     * before applying it, so updateFromNetwork runs synced. The children are pulled afterwards;
     * GUI properties are not pulled.
     */
    @Override
    public void forcePull() {
        VirtualDevice newVirtualDevice = EventTimeoutBuffer.getVirtualDevice(this.getIdentifier());

        this.forceOnline();
        this.updateFromNetwork(newVirtualDevice);

        for (ChannelTypeInFX channelTypeInFX : this.getChannelTypeInList()) {
            channelTypeInFX.forcePull();
        }
        for (ChannelTypeOutFX channelTypeOutFX : this.getChannelTypeOutList()) {
            channelTypeOutFX.forcePull();
        }
        directOut.forcePull();

        for (PropertyFX propertyFX : this.getPropertyMap().values()) {
            propertyFX.forcePull();
        }

        for (PropertyFX propertyFX : this.getStatusPropertyMap().values()) {
            propertyFX.forcePull();
        }

        for (ValueFX valueFX : valueList) {
            valueFX.forcePull();
        }
    }

    /**
     * Pushes the children first. Status properties, and values that report isStatus, are pulled
     * instead of pushed. The device goes online only at the end, so the final update runs under
     * the synced strategy.
     */
    @Override
    public void forcePush() {
        for (ChannelTypeInFX channelTypeInFX : this.getChannelTypeInList()) {
            channelTypeInFX.forcePush();
        }
        for (ChannelTypeOutFX channelTypeOutFX : this.getChannelTypeOutList()) {
            channelTypeOutFX.forcePush();
        }
        directOut.forcePush();

        for (PropertyFX propertyFX : this.getPropertyMap().values()) {
            propertyFX.forcePush();
        }

        for (PropertyFX propertyFX : this.getStatusPropertyMap().values()) {
            propertyFX.forcePull();
        }

        for (ValueFX valueFX : this.getFlattenValuesList()) {
            if (valueFX.isStatus()) {
                valueFX.forcePull();
            } else {
                valueFX.forcePush();
            }
        }
        this.forceOnline();
        this.update();
    }

    /**
     * Cascades offline to the channel types, direct out, properties, status properties and values,
     * then drops this device to the unsynced strategy.
     */
    @Override
    public void forceOffline() {
        for (ChannelTypeInFX channelTypeInFX : this.getChannelTypeInList()) {
            channelTypeInFX.forceOffline();
        }
        for (ChannelTypeOutFX channelTypeOutFX : this.getChannelTypeOutList()) {
            channelTypeOutFX.forceOffline();
        }
        directOut.forceOffline();

        for (PropertyFX propertyFX : this.getPropertyMap().values()) {
            propertyFX.forceOffline();
        }
        for (PropertyFX propertyFX : this.getStatusPropertyMap().values()) {
            propertyFX.forceOffline();
        }

        for (ValueFX valueFX : this.getFlattenValuesList()) {
            valueFX.forceOffline();
        }

        setStrategy(new UnsyncedVirtualDeviceStrategy());
    }

    /**
     * Unlike forceOffline, this does not cascade; only this device's strategy changes.
     */
    @Override
    public void forceOnline() {
        setStrategy(new SyncedVirtualDeviceStrategy());
    }

    /**
     * Compares exact classes, so a subclass of SyncedVirtualDeviceStrategy would not count as
     * synced.
     */
    public boolean isSync() {
        return this.getStrategy().getClass() == SyncedVirtualDeviceStrategy.class;
    }

    public ObjectProperty<VirtualDevice.State> stateProperty() {
        return stateProperty;
    }

    public VirtualDevice.State getState() {
        return stateProperty.get();
    }

    /**
     * Returns early when the state equals the current one, so no change is fired for the same
     * value.
     */
    public void setState(VirtualDevice.State stateProperty) {
        checkThread();

        if (this.getState().equals(stateProperty)) {
            return;
        }

        this.stateProperty.set(stateProperty);
    }

    public PropertyFX getProperty(String key) {
        return getPropertyMap().get(key);
    }

    public PropertyFX getStatusProperty(String key) {
        return getStatusPropertyMap().get(key);
    }

    @Override
    public void refreshAllFX() {
        refreshAllFX(false);
    }

    /**
     * Runs on the FX thread through ThreadHelper. When skipSnapshot is true, values whose target
     * class is "snapshot" are not refreshed. The device's own refreshFX runs last, and any
     * exception is logged at error level rather than thrown.
     */
    public void refreshAllFX(boolean skipSnapshot) {
        ThreadHelper.moveToFXThread(() -> {
            try {
                for (ChannelTypeInFX channelTypeInFX : this.getChannelTypeInList()) {
                    channelTypeInFX.refreshAllFX();
                }
                for (ChannelTypeOutFX channelTypeOutFX : this.getChannelTypeOutList()) {
                    channelTypeOutFX.refreshAllFX();
                }
                directOut.refreshAllFX();
                for (PropertyFX propertyFX : this.getPropertyMap().values()) {
                    propertyFX.refreshAllFX();
                }
                for (PropertyFX propertyFX : this.getStatusPropertyMap().values()) {
                    propertyFX.refreshAllFX();

                }
                for (PropertyFX propertyFX : this.getGuiPropertiesMap().values()) {
                    propertyFX.refreshAllFX();
                }
                for (ValueFX valueFX : this.getFlattenValuesList()) {
                    if (skipSnapshot && valueFX.getTargetClass().equals("snapshot")) continue;

                    valueFX.refreshAllFX();
                }
                this.refreshFX();
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        });
    }

    /**
     * On the FX thread, clears every child, including GUI properties, and then removes the device
     * through the full remove path. There is no try/catch here, so an exception from a child stops
     * the remaining steps.
     */
    @Override
    public void removeAllFX() {
        ThreadHelper.moveToFXThread(() -> {
            for (ChannelTypeInFX channelTypeInFX : this.getChannelTypeInList()) {
                channelTypeInFX.removeAllFX();
            }
            for (ChannelTypeOutFX channelTypeOutFX : this.getChannelTypeOutList()) {
                channelTypeOutFX.removeAllFX();
            }
            directOut.removeAllFX();
            for (PropertyFX propertyFX : this.getPropertyMap().values()) {
                propertyFX.removeAllFX();
            }
            for (PropertyFX propertyFX : this.getStatusPropertyMap().values()) {
                propertyFX.removeAllFX();
            }
            for (PropertyFX propertyFX : this.getGuiPropertiesMap().values()) {
                propertyFX.removeAllFX();
            }

            for (ValueFX valueFX : valueList) {
                valueFX.removeAllFX();
            }

            this.remove();
        });
    }

    /**
     * Scans the slots in index order and returns the ordinal of the first invalid one, or -1 when
     * all 99 are valid.
     */
    public int getFirstFreeSnapshotOrdinal() {

        for (int idx = 0; idx < 99; idx++) {
            SnapshotFX snapshotFX = internalSnapshotList.get(idx);
            if (!snapshotFX.isValid()) {
                return snapshotFX.getOrdinal();
            }
        }
        return -1;
    }

    /**
     * Returns one more than the highest position among valid slots. For example, valid positions
     * 0, 2 and 5 give 6, and with no valid slot the result is -1 + 1 = 0.
     */
    public int getFirstFreeSnapshotPosition() {
        int maxPosition = -1;

        for (int idx = 0; idx < 99; idx++) {
            SnapshotFX snapshotFX = internalSnapshotList.get(idx);

            if (snapshotFX.isValid() && snapshotFX.getPosition() > maxPosition) {
                maxPosition = snapshotFX.getPosition();
            }
        }

        return maxPosition + 1;
    }

    /**
     * Returns null when no slot is free. Otherwise it uses the free ordinal as an index into the
     * internal list.
     */
    public SnapshotFX getFirstFreeSnapshot() {
        int firstFreeSnapshotOrdinal = getFirstFreeSnapshotOrdinal();
        if (firstFreeSnapshotOrdinal == -1) return null;

        SnapshotFX snap = internalSnapshotList.get(firstFreeSnapshotOrdinal);

        // The position is computed on the calling thread before posting, so the value is fixed
        // even though reset and setPosition run later on the FX thread.
        int nextSnapshotPosition = getNextSnapshotPosition();
        ThreadHelper.moveToFXThread(() -> {
            snap.reset();
            snap.setPosition(nextSnapshotPosition);
        });

        // Called right after posting, without waiting for the posted reset and setPosition to run.
        this.update();

        return snap;
    }

    /**
     * Only resets the slot's state; the slot object stays in the internal list for reuse.
     */
    public void removeSnapshot(SnapshotFX snapshotFX) {
        snapshotFX.reset();
    }

    /**
     * Resets only the slots that are currently valid.
     */
    public void clearSnapshot() {
        for (SnapshotFX snapshotFX : internalSnapshotList) {
            if (!snapshotFX.isValid()) continue;
            snapshotFX.reset();
        }
    }

    /**
     * Gives the same result as getFirstFreeSnapshotPosition. For example, valid positions 3 and 7
     * give 8, and no valid slot gives 0. The atLeastOne check forces 0 in the empty case.
     */
    private int getNextSnapshotPosition() {
        int max = 0;
        boolean atLeastOne = false;
        for (SnapshotFX snapshotFX : internalSnapshotList) {
            if (snapshotFX.isValid()) {
                max = Math.max(snapshotFX.getPosition() + 1, max);
                atLeastOne = true;
            }
        }
        if (!atLeastOne) max = 0;
        return max;
    }

    public ObjectProperty<Color> noneParametersColorProperty() {
        return noneParametersColor;
    }

    public Color getNoneParametersColor() {
        return noneParametersColor.get();
    }

    /**
     * Each colour setter checks the calling thread before setting the property.
     */
    public void setNoneParametersColor(Color color) {
        checkThread();
        noneParametersColor.set(color);
    }

    public ObjectProperty<Color> someParametersColorProperty() {
        return someParametersColor;
    }

    public Color getSomeParametersColor() {
        return someParametersColor.get();
    }

    public void setSomeParametersColor(Color color) {
        checkThread();
        someParametersColor.set(color);
    }

    public ObjectProperty<Color> allParametersColorProperty() {
        return allParametersColor;
    }

    public Color getAllParametersColor() {
        return allParametersColor.get();
    }

    public void setAllParametersColor(Color color) {
        checkThread();
        allParametersColor.set(color);
    }

    /**
     * Linear search returning the first channel type whose type name matches, or null if none
     * matches.
     */
    public ChannelTypeInFX getChannelTypeInFromName(String name) {
        for (ChannelTypeInFX channelTypeInFX : this.getChannelTypeInList()) {
            if (channelTypeInFX.getTypeName().equals(name)) return channelTypeInFX;
        }
        return null;
    }

    public ChannelTypeOutFX getChannelTypeOutFromName(String name) {
        for (ChannelTypeOutFX channelTypeOutFX : this.getChannelTypeOutList()) {
            if (channelTypeOutFX.getTypeName().equals(name)) return channelTypeOutFX;
        }
        return null;
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return MainStageBuildingElement.getInstance();
    }

    /**
     * StrictMath.toIntExact throws ArithmeticException if the project identifier does not fit in
     * an int.
     */
    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[]{StrictMath.toIntExact(projectIdentifier.get())};
    }

    @Override
    public StageType getStageType() {
        return StageType.DEVICE_HOME;
    }

    /**
     * An unknown key makes getProperty return null, so the call then fails with a
     * NullPointerException. The value is passed through ClonerManager.clone before it is returned.
     */
    @Override
    public <T> T extractProperty(String property, Class<T> clazz) {
        PropertyFX theProperty = getProperty(property);
        return ClonerManager.clone(theProperty.<T>getValue(clazz));
    }

    @Override
    public <T> T extractStatusProperty(String property, Class<T> clazz) {
        PropertyFX theProperty = getStatusProperty(property);
        return ClonerManager.clone(theProperty.<T>getValue(clazz));
    }

    /**
     * Navigates getValuesMap by target class, then by list index ordinal, then by parameter name.
     * For example, tc "x", ordinal 2 and tp "y" read element 2 of the list stored under "x". An
     * ordinal outside the list throws IndexOutOfBoundsException.
     */
    @Override
    public <T> T extractValue(String tc, int ordinal, String tp, Class<T> clazz) {
        Map<String, List<Map<String, ValueFX>>> valuesMap = getValuesMap();
        ValueFX valueFX = valuesMap.get(tc).get(ordinal).get(tp);
        return ClonerManager.clone(valueFX.<T>getValue(clazz));
    }

    /**
     * Writes straight into the PropertyFX found by key; as with extraction, an unknown key leads
     * to a NullPointerException.
     */
    @Override
    public void setProperty(String propertyString, Object newValue) {
        getProperty(propertyString).setValue(newValue);
    }

    @Override
    public void setStatusProperty(String propertyString, Object newValue) {
        getStatusProperty(propertyString).setValue(newValue);
    }

    /**
     * Uses the same target class, ordinal and parameter path as extractValue and sets the new
     * value on the ValueFX it finds.
     */
    @Override
    public void setValue(String tc, int ordinal, String tp, Object newValue) {
        getValuesMap().get(tc).get(ordinal).get(tp).setValue(newValue);
    }
}
