/*
 * Wraps a stored Project as a JavaFX-observable model of project metadata, virtual devices,
 * layouts, custom panels, global snapshots and global view groups, resolving each stored
 * identifier through the matching find method. Instances come only from find, which returns the
 * cached entry, builds one from the stored Project, or creates and adds a blank project with
 * identifier 0. Setters and collection mutators end in update, which goes through the current
 * strategy before the base class. getOrigin runs the other way, flattening the observable
 * collections back into identifier lists and maps. Devices and snapshots are exposed as sorted
 * views over inner lists.
 */
package pro.alvetro.domain.FX.modelFX;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.Observable;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.collections.transformation.SortedList;

import pro.alvetro.domain.FX.repositoryFX.ProjectFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.ProjectStrategy;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedProjectStrategy;
import pro.alvetro.domain.data.CustomPanel;
import pro.alvetro.domain.data.Project;
import pro.alvetro.domain.data.idservice.GlobalSnapshotIdService;
import pro.alvetro.domain.data.idservice.ProjectDeviceIdService;
import pro.alvetro.domain.data.repository.ProjectRepository;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.JsonSerializerProjectVisitor;
import pro.alvetro.domain.data.visitor.project.SerializableProjectElement;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.data.visitor.project.serializers.FileDataSink;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProjectFX extends LocalDomainElementFX<Project> implements SerializableProjectElement {

    public static final int NUM_GLOBAL_VIEW_GROUPS = 16;

    /**
     * Starts unsynced; add, update, updateFromNetwork and remove all call this strategy before
     * doing their own work.
     */
    private ProjectStrategy strategy = new UnsyncedProjectStrategy();

    /**
     * The shared project always has identifier 0; find creates and adds a blank one if neither
     * repository holds it.
     */
    public static ProjectFX getInstance() {
        return find(0L);
    }

    /**
     * Unlike the other metadata, the name is not read from the Project in the constructor, not
     * written back in getOrigin, and has no setter that calls update.
     */
    private final SimpleStringProperty name = new SimpleStringProperty("Untitled");
    private final SimpleStringProperty creator;
    private final SimpleObjectProperty<Date> creationDate;
    private final SimpleObjectProperty<Date> lastMod;
    private final SimpleStringProperty softwareVersion;

    private final ObservableMap<Integer, LayoutFX> layouts;
    private final ObservableMap<Integer, CustomPanelFX> customPanels;
    private final ObservableList<VirtualDeviceFX> devicesObservableInnerList;
    private final SortedList<VirtualDeviceFX> virtualDevices;

    private final ObservableList<GlobalSnapshotFX> globalSnapshotList;
    private final SortedList<GlobalSnapshotFX> sortedList;

    private final ObservableMap<Integer, GlobalViewGroupFX> globalViewGroups;

    public String getName() {
        return name.get();
    }

    public SimpleStringProperty nameProperty() {
        return name;
    }

    private ProjectStrategy getStrategy() {
        return strategy;
    }

    private void setStrategy(ProjectStrategy strategy) {
        this.strategy = strategy;
    }

    public String getCreator() {
        return creator.get();
    }

    public SimpleStringProperty creatorProperty() {
        return creator;
    }

    /**
     * Each setter runs checkThread before touching the property and update after it, so every
     * metadata change goes through the strategy.
     */
    public void setCreator(String creator) {
        checkThread();
        this.creator.set(creator);
        update();
    }

    public Date getCreationDate() {
        return creationDate.get();
    }

    public SimpleObjectProperty<Date> creationDateProperty() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        checkThread();
        this.creationDate.set(creationDate);
        update();
    }

    public Date getLastMod() {
        return lastMod.get();
    }

    public SimpleObjectProperty<Date> lastModProperty() {
        return lastMod;
    }

    public void setLastMod(Date lastMod) {
        checkThread();
        this.lastMod.set(lastMod);
        update();
    }

    public String getSoftwareVersion() {
        return softwareVersion.get();
    }

    public SimpleStringProperty softwareVersionProperty() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        checkThread();
        this.softwareVersion.set(softwareVersion);
        update();
    }

    public ObservableMap<Integer, LayoutFX> getLayouts() {
        return layouts;
    }

    public ObservableMap<Integer, CustomPanelFX> getCustomPanels() {
        return customPanels;
    }

    /**
     * The returned SortedList rejects direct adds, so devices must be added through addDevice and
     * removed through removeVirtualDevice.
     */
    public ObservableList<VirtualDeviceFX> getVirtualDevices() {
        return virtualDevices;
    }

    /**
     * Linear scan that matches on the device's project identifier, not its domain identifier;
     * returns the first match, or null if none matches.
     */
    public VirtualDeviceFX getVirtualDeviceFXFromProjectId(long projectId) {
        for (VirtualDeviceFX vdev : virtualDevices) {
            if (vdev.getProjectIdentifier() == projectId) {
                return vdev;
            }
        }
        return null;
    }

    /**
     * Returns the view sorted by position, not the inner list, whose order is insertion order.
     */
    public ObservableList<GlobalSnapshotFX> getGlobalSnapshotList() {
        return sortedList;
    }

    public ObservableMap<Integer, GlobalViewGroupFX> getGlobalViewGroups() {
        return globalViewGroups;
    }

    /**
     * Private, so find is the only way to build one; every referenced element must already be
     * resolvable through its own find.
     */
    private ProjectFX(Project project) {
        super(project);
        this.creator = new SimpleStringProperty(project.getCreator());
        this.creationDate = new SimpleObjectProperty(project.getCreationDate());
        this.lastMod = new SimpleObjectProperty(project.getLastMod());
        this.softwareVersion = new SimpleStringProperty(project.getSoftwareVersion());

        // Device ids are resolved in stored order; the sorted view below re-sorts them by project
        // order.
        List<VirtualDeviceFX> tmpDevices = new ArrayList<>();
        for (Long val : project.getDevices()) {
            tmpDevices.add(VirtualDeviceFX.find(val));
        }
        // changes of a device's project order are reported so the sorted view re-sorts
        devicesObservableInnerList = FXCollections.observableArrayList(vdFX -> new Observable[]{
                vdFX.projectOrderObservable()
        });
        devicesObservableInnerList.setAll(tmpDevices);
        // Ascending project order: devices stored with orders 2, 0, 1 are listed as 0, 1, 2.
        virtualDevices = new SortedList<>(devicesObservableInnerList, (vdFX1, vdFX2) -> {
            int o1 = vdFX1.getProjectOrder();
            int o2 = vdFX2.getProjectOrder();
            return Integer.compare(o1, o2);
        });

        Map<Integer, LayoutFX> tmpLayouts = new HashMap<>();
        for (Integer key : project.getLayouts().keySet()) {
            Long layoutId = project.getLayouts().get(key);
            tmpLayouts.put(key, LayoutFX.find(layoutId));
        }
        this.layouts = FXCollections.observableMap(tmpLayouts);

        HashMap<Integer, CustomPanelFX> tmpCustomPanels = new HashMap<>();
        // Custom panels are not read from the project: twelve new panels with identifiers and
        // numbers 0 to 11 and labels "Custom Panel #1" to "#12" are created and added each time,
        // and getOrigin writes these identifiers back.
        for (int i = 0; i < 12; i++) {
            CustomPanel customPanel = new CustomPanel();
            customPanel.setIdentifier((long) i);
            customPanel.setNumber(i);
            customPanel.setLabel("Custom Panel #" + (i + 1));
            customPanel.setChildren(new ArrayList<>());
            CustomPanelFX customPanelFX = new CustomPanelFX(customPanel);
            customPanelFX.add();
            tmpCustomPanels.put(i, customPanelFX);
        }
        this.customPanels = FXCollections.observableMap(tmpCustomPanels);

        List<GlobalSnapshotFX> tmpGlobalSnapshots = new ArrayList<>();
        for (Long globalSnapshotId : project.getGlobalSnapshots()) {
            GlobalSnapshotFX globalSnapshotFX = GlobalSnapshotFX.find(globalSnapshotId);
            tmpGlobalSnapshots.add(globalSnapshotFX);
        }
        // This list has no extractor, so a snapshot whose position changes after insertion is not
        // re-sorted until the list itself changes.
        this.globalSnapshotList = FXCollections.observableArrayList(tmpGlobalSnapshots);
        this.sortedList = new SortedList<>(globalSnapshotList, Comparator.comparingInt(GlobalSnapshotFX::getPosition));

        HashMap<Integer, GlobalViewGroupFX> tmpGlobalViewGroups = new HashMap<>();
        Map<Integer, Long> groupsFromProject = project.getGlobalViewGroups();
        // Keys and values come from the same map; each group id is resolved through
        // GlobalViewGroupFX.find.
        for (Integer key : project.getGlobalViewGroups().keySet()) {
            Long id = groupsFromProject.get(key);
            GlobalViewGroupFX found = GlobalViewGroupFX.find(id);
            tmpGlobalViewGroups.put(key, found);
        }
        this.globalViewGroups = FXCollections.observableMap(tmpGlobalViewGroups);
    }

    /**
     * Removing first keeps each snapshot in the list at most once; re-adding an existing one moves
     * it to the end of the inner list. The lock is shared with removeGlobalSnapshot and onUpdate,
     * while update runs outside it.
     */
    public void addGlobalSnapshot(GlobalSnapshotFX globalSnapshotFX) {
        synchronized (globalSnapshotList) {
            globalSnapshotList.remove(globalSnapshotFX);
            globalSnapshotList.add(globalSnapshotFX);
        }
        this.update();
    }

    public void removeGlobalSnapshot(GlobalSnapshotFX globalSnapshotFX) {
        synchronized (globalSnapshotList) {
            globalSnapshotList.remove(globalSnapshotFX);
        }
        this.update();
    }

    /**
     * Always takes element 0 of the sorted view; each removeGlobalSnapshot shrinks the inner list
     * and so the view, which ends the loop. Every removal also triggers update, and the snapshot
     * id service is reset only after the list is empty.
     */
    public void clearGlobalSnapshots() {
        ObservableList<GlobalSnapshotFX> globalSnapshotList = this.getGlobalSnapshotList();
        while (globalSnapshotList.size() > 0) {
            GlobalSnapshotFX globalSnapshotFX = globalSnapshotList.get(0);
            this.removeGlobalSnapshot(globalSnapshotFX);
            globalSnapshotFX.remove();
        }
        GlobalSnapshotIdService.getInstance().reset();
    }

    /**
     * No project order is assigned here; getNextVirtualDeviceOrderingNumber provides the next free
     * value.
     */
    public synchronized void addDevice(VirtualDeviceFX deviceFX) {
        devicesObservableInnerList.add(deviceFX);
        this.update();
    }

    /**
     * Releases the device's project id, drops it from the inner list, then rebuilds each global
     * view group that references it from a copy without the device, because the group exposes its
     * devices only as an unmodifiable view.
     */
    private synchronized void removeDevice(VirtualDeviceFX deviceFX) {
        long projectId = deviceFX.projectIdentifierObservable().get();
        ProjectDeviceIdService.getInstance().remProjectId(projectId);
        devicesObservableInnerList.remove(deviceFX);

        for (GlobalViewGroupFX group : globalViewGroups.values()) {
            SortedList<VirtualDeviceFX> refDevices = group.getVirtualDevicesUnmodifiable();
            if (!refDevices.contains(deviceFX)) {
                continue;
            }
            List<VirtualDeviceFX> tmp = new ArrayList<>(refDevices);
            tmp.remove(deviceFX);
            group.setDevicesObservableInnerList(tmp);
        }
        this.update();
    }

    /**
     * Matches with equals and removes only the first match. With reorderDevices, every later
     * device moves down one to close the gap: removing order 2 from 0 to 4 turns orders 3 and 4
     * into 2 and 3.
     */
    public synchronized void removeVirtualDevice(VirtualDeviceFX virtualDeviceFX, boolean reorderDevices) {
        for (VirtualDeviceFX deviceFX : virtualDevices) {
            if (deviceFX.equals(virtualDeviceFX)) {
                removeDevice(deviceFX);
                break;
            }
        }
        if (!reorderDevices) {
            return;
        }
        for (VirtualDeviceFX virtualDevice : virtualDevices) {
            int projectOrder = virtualDevice.getProjectOrder();
            if (projectOrder > virtualDeviceFX.getProjectOrder()) {
                virtualDevice.setProjectOrder(projectOrder - 1);
            }
        }
    }

    @Override
    protected void onAdd() {
    }

    /**
     * Merges the snapshot list with the stored ids without replacing it. With current {A,B} and
     * stored {B,C}, retainAll leaves {B}, removeAll trims the new list to {C}, and addAll gives
     * {B,C}.
     */
    @Override
    protected void onUpdate(Project origin) {
        super.onUpdate(origin);

        synchronized (globalSnapshotList) {
            List<GlobalSnapshotFX> newSnapshots = new ArrayList<>();
            for (Long globalSnapshotId : origin.getGlobalSnapshots()) {
                GlobalSnapshotFX globalSnapshotFX = GlobalSnapshotFX.find(globalSnapshotId);
                newSnapshots.add(globalSnapshotFX);
            }
            globalSnapshotList.retainAll(newSnapshots);
            newSnapshots.removeAll(globalSnapshotList);
            globalSnapshotList.addAll(newSnapshots);
        }
    }

    @Override
    protected void onUpdate() {
        // Returns without change if the repository no longer has this project.
        Project inRepo = ProjectRepository.getById(this.getIdentifier());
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

    /**
     * Fills the given Project with the metadata and the identifiers of every referenced element.
     * Devices are written in sorted project order, snapshots in inner-list order, and layouts,
     * panels and groups keyed by slot.
     */
    @Override
    protected Project getOrigin(Project origin) {
        final Project project = super.getOrigin(origin);

        project.setIdentifier(getIdentifier());
        project.setCreationDate(creationDate.getValue());
        project.setCreator(creator.getValue());
        project.setLastMod(lastMod.getValue());
        project.setSoftwareVersion(softwareVersion.getValue());

        List<Long> devices = new ArrayList<>();
        for (VirtualDeviceFX dev : virtualDevices) {
            devices.add(dev.getIdentifier());
        }
        project.setDevices(devices);

        Map<Integer, Long> layouts = new HashMap<>();
        for (Integer pos : this.layouts.keySet()) {
            Long id = this.layouts.get(pos).getIdentifier();
            layouts.put(pos, id);
        }
        project.setLayouts(layouts);

        Map<Integer, Long> customPanels = new HashMap<>();
        for (Integer pos : this.customPanels.keySet()) {
            Long id = this.customPanels.get(pos).getIdentifier();
            customPanels.put(pos, id);
        }
        project.setCustomPanels(customPanels);

        List<Long> globalSnapshotIds = new ArrayList<>();
        for (GlobalSnapshotFX globalSnapshotFX : globalSnapshotList) {
            long snapshotFXIdentifier = globalSnapshotFX.getIdentifier();
            globalSnapshotIds.add(snapshotFXIdentifier);
        }
        project.setGlobalSnapshots(globalSnapshotIds);

        HashMap<Integer, Long> globalViewGroups = new HashMap<>();
        for (Integer pos : this.globalViewGroups.keySet()) {
            GlobalViewGroupFX group = this.globalViewGroups.get(pos);
            Long id = group.getIdentifier();
            globalViewGroups.put(pos, id);
        }
        project.setGlobalViewGroups(globalViewGroups);

        return project;
    }

    @Override
    public Project getOrigin() {
        Project project = new Project();
        project = getOrigin(project);
        return project;
    }

    /**
     * Three-step lookup: the FX cache, then the stored Project, which is built and cached, then a
     * blank project. The blank one always gets identifier 0, whatever id was asked for, and goes
     * through add instead of straight into the cache.
     */
    public static ProjectFX find(long id) {
        ProjectFX inRepo = ProjectFXRepository.getById(id);
        if (inRepo != null) {
            return inRepo;
        }
        Project project = ProjectRepository.getById(id);
        if (project != null) {
            ProjectFX projectFX = new ProjectFX(project);
            ProjectFXRepository.add(projectFX);
            return projectFX;
        }

        project = new Project();
        project.setIdentifier(0L);
        project.setDevices(new ArrayList<>());
        project.setLayouts(new HashMap<>());
        project.setCustomPanels(new HashMap<>());
        project.setGlobalViewGroups(new HashMap<>());

        ProjectFX tmp = new ProjectFX(project);
        tmp.add();
        return tmp;
    }

    /**
     * Order: strategy first, then the base class, then the FX-side notification.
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
     * Unlike update, this does not call the base class; the strategy handles the incoming Project
     * and the view is refreshed.
     */
    @Override
    public void updateFromNetwork(Project project) {
        strategy.updateFromNetwork(project);

        refreshFX();
    }

    @Override
    public void remove() {
        strategy.remove(this);
        super.remove();
        removedFX();
    }

    /**
     * The visitor walks the project through accept, writing JSON into the file sink, which is
     * closed once the walk returns.
     */
    public void save(File file) {
        DataSink jsonFile = new FileDataSink(file);
        DomainFXVisitor domainVisitor = new JsonSerializerProjectVisitor(jsonFile);
        accept(domainVisitor);
        jsonFile.close();
    }

    @Override
    public void accept(DomainFXVisitor v) {
        v.visit(this);
    }

    /**
     * Layout and custom panel changes are posted to the FX thread, so they take effect after the
     * caller returns, and they do not call update.
     */
    void removeLayout(int number) {
        ThreadHelper.moveToFXThread(() -> {
            layouts.remove(number);
        });
    }

    void addLayout(int number, LayoutFX layoutFX) {
        ThreadHelper.moveToFXThread(() -> {
            layouts.put(number, layoutFX);
        });
    }

    void addCustomPanel(int number, CustomPanelFX customPanelFX) {
        ThreadHelper.moveToFXThread(() -> {
            customPanels.put(number, customPanelFX);
        });
    }

    void removeCustomPanel(int number) {
        ThreadHelper.moveToFXThread(() -> {
            customPanels.remove(number);
        });
    }

    /**
     * Returns one more than the highest project order, or 0 with no devices; orders 0, 3, 1 give
     * 4.
     */
    public int getNextVirtualDeviceOrderingNumber() {
        int max = -1;
        for (VirtualDeviceFX virtualDevice : virtualDevices) {
            int projectOrder = virtualDevice.getProjectOrder();
            max = Math.max(projectOrder, max);
        }
        return max + 1;
    }
}
