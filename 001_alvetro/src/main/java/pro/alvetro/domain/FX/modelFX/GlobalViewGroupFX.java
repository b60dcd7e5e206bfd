/*
 * Wraps a GlobalViewGroup record as a JavaFX view model. Number and name become observable
 * properties, and stored device ids are resolved through ProjectFX into a list kept sorted by each
 * device's project order. Lifecycle calls go first to one strategy shared by all instances. add()
 * and remove() then keep ProjectFX's group map, keyed by number, in step. getOrigin turns the view
 * model back into a record, and the static find and create reuse a cached instance or build a new
 * one.
 */
package pro.alvetro.domain.FX.modelFX;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.Observable;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.collections.transformation.SortedList;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.repositoryFX.GlobalViewGroupFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.GlobalViewGroupStrategy;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedGlobalViewGroupStrategy;
import pro.alvetro.domain.data.GlobalViewGroup;
import pro.alvetro.domain.data.repository.GlobalViewGroupRepository;

public class GlobalViewGroupFX extends LocalDomainElementFX<GlobalViewGroup> {

    /**
     * Placeholder group with number Integer.MIN_VALUE, name "No Grouping" and no devices; the
     * static block builds it but does not call add(), so it is not put into the ProjectFX map
     * there.
     */
    public static final GlobalViewGroupFX disableGroupsEntry;

    /**
     * Static, so add, update and remove of every instance go through this one strategy object.
     */
    private static final GlobalViewGroupStrategy strategy;

    private final IntegerProperty number;
    private final StringProperty name;

    /**
     * Package-private source list behind virtualDevices; replace its content through
     * setDevicesObservableInnerList so that update() follows.
     */
    ObservableList<VirtualDeviceFX> devicesObservableInnerList;
    private final SortedList<VirtualDeviceFX> virtualDevices;

    static {
        GlobalViewGroup origin = new GlobalViewGroup();
        origin.setNumber(Integer.MIN_VALUE);
        origin.setName("No Grouping");
        origin.setDevices(new ArrayList<>());
        disableGroupsEntry = new GlobalViewGroupFX(origin);
        strategy = new UnsyncedGlobalViewGroupStrategy();
    }

    public GlobalViewGroupFX(GlobalViewGroup groupView) {
        super(groupView);

        this.number = new SimpleIntegerProperty(groupView.getNumber());
        this.name = new SimpleStringProperty(groupView.getName());

        List<VirtualDeviceFX> tmpDevices = new ArrayList<>();
        // Ids that ProjectFX cannot resolve are skipped, so a later getOrigin writes back only the
        // devices that were found.
        for (Long val : groupView.getDevices()) {
            VirtualDeviceFX vDev = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(val);
            if (vDev != null) {
                tmpDevices.add(vDev);
            }
        }

        //the extractor reports project order changes of each device to the sorted list below
        devicesObservableInnerList = FXCollections.observableArrayList(device -> new Observable[]{device.projectOrderObservable()});
        devicesObservableInnerList.setAll(tmpDevices);

        // Sorts ascending by project order, so devices with orders 3 and 1 appear with the order-1
        // device first; the extractor makes it re-sort when an order changes.
        virtualDevices =
                new SortedList<>(devicesObservableInnerList,
                        (vdFX1, vdFX2) -> {
                            int o1 = vdFX1.getProjectOrder();
                            int o2 = vdFX2.getProjectOrder();
                            return Integer.compare(o1, o2);
                        }
                );
    }

    public IntegerProperty numberProperty() {
        return number;
    }

    public int getNumber() {
        return number.get();
    }

    public void setNumber(int number) {
        this.number.set(number);
    }

    public StringProperty nameProperty() {
        return name;
    }

    public String getName() {
        return name.get();
    }

    public void setName(String name) {
        this.name.set(name);
    }

    /**
     * Returns the sorted view itself; SortedList rejects direct modification, so change membership
     * through setDevicesObservableInnerList.
     */
    public SortedList<VirtualDeviceFX> getVirtualDevicesUnmodifiable() {
        return virtualDevices;
    }

    public void setDevicesObservableInnerList(List<VirtualDeviceFX> virtualDevices) {
        this.devicesObservableInnerList.setAll(virtualDevices);
        update();
    }

    @Override
    protected void onAdd() {
        LogManager.getLogger().debug("onAdd");
    }

    @Override
    protected void onUpdate() {
        LogManager.getLogger().debug("onUpdate");
    }

    @Override
    protected void onRemove() {
        LogManager.getLogger().debug("onRemove");
    }

    @Override
    protected void refreshAllFX() {
        LogManager.getLogger().debug("refreshAllFX");
        refreshFX();
    }

    @Override
    public void add() {
        // Strategy first, then registration, then addedFX; the map key is the number held at the
        // time of the call.
        strategy.add(this);
        super.add();
        ProjectFX projectFX = ProjectFX.getInstance();
        ObservableMap<Integer, GlobalViewGroupFX> globalViewGroups = projectFX.getGlobalViewGroups();
        globalViewGroups.put(getNumber(), this);
        addedFX();
    }

    @Override
    public void update() {
        strategy.update(this);
    }

    @Override
    public void remove() {
        strategy.remove(this);
        super.remove();
        ProjectFX projectFX = ProjectFX.getInstance();
        ObservableMap<Integer, GlobalViewGroupFX> globalViewGroups = projectFX.getGlobalViewGroups();
        // The two-argument remove drops the entry only if the number still maps to this instance,
        // so a different group stored under the same number is left in place.
        globalViewGroups.remove(getNumber(), this);
        removedFX();
    }

    @Override
    protected GlobalViewGroup getOrigin(GlobalViewGroup groupView) {
        // The base call stamps the identifier; device ids are then written in sorted project
        // order, not insertion order.
        groupView = super.getOrigin(groupView);

        groupView.setNumber(getNumber());
        groupView.setName(getName());

        List<Long> devices = new ArrayList<>();
        for (VirtualDeviceFX deviceFX : virtualDevices) {
            Long id = deviceFX.getProjectIdentifier();
            devices.add(id);
        }
        groupView.setDevices(devices);
        return groupView;
    }

    @Override
    public GlobalViewGroup getOrigin() {
        GlobalViewGroup groupView = new GlobalViewGroup();
        groupView = getOrigin(groupView);
        return groupView;
    }

    @Override
    public void updateFromNetwork(GlobalViewGroup globalViewGroup) {
        LogManager.getLogger().debug("updateFromNetwork");
    }

    /**
     * Returns the cached instance when present; otherwise builds one from the stored record and
     * caches it without calling add(), so it is not put into the ProjectFX map.
     */
    public static GlobalViewGroupFX find(Long id) {
        GlobalViewGroupFX inRepo = GlobalViewGroupFXRepository.getById(id);
        if (inRepo != null) return inRepo;

        GlobalViewGroup group = GlobalViewGroupRepository.getById(id);
        GlobalViewGroupFX globalViewGroupFX = new GlobalViewGroupFX(group);
        GlobalViewGroupFXRepository.add(globalViewGroupFX);
        return globalViewGroupFX;
    }

    /**
     * Identifier and number both take the given number, and an existing group with that identifier
     * is removed first; the display name is one-based, so number 0 becomes "Group #1".
     */
    public static void create(int number) {
        GlobalViewGroupFX inRepo = GlobalViewGroupFXRepository.getById((long) number);
        if (inRepo != null) {
            inRepo.remove();
        }

        GlobalViewGroup group = new GlobalViewGroup();
        group.setIdentifier((long) number);
        group.setNumber(number);
        group.setName("Group #" + (number+1));
        group.setDevices(new ArrayList<>());
        GlobalViewGroupFX globalViewGroupFX = new GlobalViewGroupFX(group);
        globalViewGroupFX.add();
    }

}
