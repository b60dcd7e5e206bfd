/*
 * Loads an unpacked project into the running application, combining the staging repositories
 * already filled from the project with the files in the unpacked directory. The caller builds the
 * instance with the device list and repositories, sets every per-device map and the root directory
 * through the package-private setters, and then calls run. run posts a start event and pauses
 * realtime. It then restores devices, global snapshots, layouts, custom panels and view groups,
 * followed by remote controllers, triggers, actions and feedbacks. Changes to observable FX
 * objects are handed to moveToFXThread, while repositories and id services are updated on the
 * calling thread.
 */
package pro.alvetro.panels.globalview;

import static java.util.Objects.isNull;
import static pro.alvetro.domain.utils.ThreadHelper.moveToFXThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.actions.serialization.ActionsImportScope;
import pro.alvetro.components.actions.serialization.ActionsSerializer;
import pro.alvetro.components.actions.serialization.configs.TriggerConfiguration;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.info.project.OpenProjectFailed;
import pro.alvetro.components.eventbus.event.info.project.OpenProjectStarted;
import pro.alvetro.components.eventbus.event.info.project.OpenProjectSucceeded;
import pro.alvetro.components.feedback.core.serialization.FeedBackSerializer;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.project.ImportChoice;
import pro.alvetro.components.presentation.util.project.PullPushService;
import pro.alvetro.components.realtime.RealtimeManager;
import pro.alvetro.components.remote.RemoteControllersSerializer;
import pro.alvetro.components.trigger.core.serialization.ManagerSerializer;
import pro.alvetro.components.trigger.core.serialization.configs.ManagerConfiguration;
import pro.alvetro.components.util.SnapshotImporterExporter;
import pro.alvetro.components.util.label.CsvUtils;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.modelFX.GlobalViewGroupFX;
import pro.alvetro.domain.FX.modelFX.LayoutFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.repositoryFX.CustomPanelChildFXRepository;
import pro.alvetro.domain.FX.repositoryFX.GlobalViewGroupFXRepository;
import pro.alvetro.domain.FX.repositoryFX.LayoutFXRepository;
import pro.alvetro.domain.FX.repositoryFX.StoredWindowFXRepository;
import pro.alvetro.domain.FX.trigger.TriggerManagerDomain;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.data.CustomPanelChild;
import pro.alvetro.domain.data.GlobalSnapshot;
import pro.alvetro.domain.data.GlobalViewGroup;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.StoredWindow;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.idservice.CustomPanelChildIdService;
import pro.alvetro.domain.data.idservice.GlobalSnapshotIdService;
import pro.alvetro.domain.data.idservice.StoredWindowIdService;
import pro.alvetro.domain.data.repository.CustomPanelChildRepository;
import pro.alvetro.domain.data.repository.GlobalSnapshotRepository;
import pro.alvetro.domain.data.repository.GlobalViewGroupRepository;
import pro.alvetro.domain.data.repository.LayoutRepository;
import pro.alvetro.domain.data.repository.StoredWindowRepository;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.DomainVisitor;
import pro.alvetro.domain.data.visitor.ReplaceStaginsLabelsWithDefaultLabelsVisitor;
import pro.alvetro.domain.data.visitor.ReplaceStaginsLabelsWithNetworkLabelsVisitor;
import pro.alvetro.domain.data.visitor.ReplaceStaginsSnapshotsWithNetworkSnapshotsVisitor;
import pro.alvetro.domain.data.visitor.idupdate.CouplesToUpdate;
import pro.alvetro.domain.data.visitor.idupdate.UpdateIdVisitor;
import pro.alvetro.domain.data.visitor.idupdate.project.CoupleToUpdateIdVisitor;
import pro.alvetro.domain.factory.Configuration;
import pro.alvetro.domain.factory.SnapshotValueConfiguration;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.stagingrepository.GlobalViewGroupStagingRepository;
import pro.alvetro.domain.stagingrepository.PropertyStagingRepository;
import pro.alvetro.domain.stagingrepository.StagingRepositories;
import pro.alvetro.domain.stagingrepository.UnstagerVisitor;
import pro.alvetro.domain.stagingrepository.VirtualDeviceStagingRepository;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ValuesUtils;

public class LoadProjectRunnable implements Runnable {
  /**
   * Source of the staged project objects; reloadIds derives per-device repositories from it, and
   * the layout, panel, group and global snapshot steps read from it directly.
   */
  private final StagingRepositories stagingRepositories;
  /**
   * Every device listed here must have an entry in each per-device map, because the Boolean values
   * are unboxed and the enum choices are switched on, so a missing key throws
   * NullPointerException.
   */
  private final List<VirtualDevice> virtualDeviceList;
  /**
   * Root of the unpacked project; the triggers, actions, feedbacks and remote files, the labels
   * folder and the snapshots folder are all resolved against its path.
   */
  private File rootOriginUnzipped;
  /**
   * True means the device is left out of both passes in setVirtualDevices: it is not loaded, and
   * no labels or snapshots are imported for it.
   */
  private Map<VirtualDevice, Boolean> skipMap;
  private Map<VirtualDevice, Boolean> pullMap;
  private Map<VirtualDevice, Boolean> pushMap;
  private Map<VirtualDevice, Boolean> offlineMap;
  private Map<VirtualDevice, Boolean> makeItVirtualMap;
  /**
   * Per-device choice for labels: REPLACE resets to default labels, ADD imports the device's CSV,
   * and any other value leaves labels alone.
   */
  private Map<VirtualDevice, ImportChoice> importLabelMap;
  private Map<VirtualDevice, ImportChoice> importSnapshotMap;
  /**
   * Stays false unless setImportGlobalSnapshots is called, in which case existing global snapshots
   * are cleared and none are imported.
   */
  private boolean importGlobalSnaps;

  /**
   * Only stores the references; nothing is validated until run calls checkInitialization.
   */
  LoadProjectRunnable(List<VirtualDevice> virtualDeviceList,
                      StagingRepositories projectStagingRepositories) {
    this.virtualDeviceList = virtualDeviceList;
    this.stagingRepositories = projectStagingRepositories;
  }

  void setSkipMap(Map<VirtualDevice, Boolean> skipMap) {
    this.skipMap = skipMap;
  }

  void setPullMap(Map<VirtualDevice, Boolean> pullMap) {
    this.pullMap = pullMap;
  }

  void setPushMap(Map<VirtualDevice, Boolean> pushMap) {
    this.pushMap = pushMap;
  }

  void setOfflineMap(Map<VirtualDevice, Boolean> offlineMap) {
    this.offlineMap = offlineMap;
  }

  void setMakeItVirtualMap(Map<VirtualDevice, Boolean> makeItVirtualMap) {
    this.makeItVirtualMap = makeItVirtualMap;
  }

  void setImportLabelMap(Map<VirtualDevice, ImportChoice> importLabelMap) {
    this.importLabelMap = importLabelMap;
  }

  void setImportSnapshotMap(Map<VirtualDevice, ImportChoice> importSnapshotMap) {
    this.importSnapshotMap = importSnapshotMap;
  }

  void setImportGlobalSnapshots(boolean importGlobalSnaps) {
    this.importGlobalSnaps = importGlobalSnaps;
  }

  /**
   * Must point to an existing unpacked directory; setActions and the other file steps look only at
   * fixed file names directly under it.
   */
  void setRootOriginUnzipped(File rootOriginUnzipped) {
    this.rootOriginUnzipped = rootOriginUnzipped;
  }

  @Override
  public void run() {
    // An uninitialized instance throws before load, so no project events are posted and realtime
    // stays as it was.
    try {
      checkInitialization();
      load();
    } catch (Exception e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  /**
   * The two try blocks are independent: a failure in the first posts OpenProjectFailed and stops
   * its remaining steps, but the second block still runs, and endLoading is reached either way.
   */
  private void load() {
    startLoading();
    // The order matters: devices get their ids before global view groups map project ids to
    // devices, and layouts and panels are rebuilt before the file-based imports run.
    try {
      setVirtualDevices();
      setGlobalSnapshot();
      setLayouts();
      setCustomPanels();
      setGlobalViewGroups();
    } catch (Exception e) {
      LogManager.getLogger().error(e.getMessage(), e);
      errorLoading();
    }
    // These imports read optional files; each returns quietly when its file is absent.
    try {
      setRemoteControllers();
      setTriggers();
      setActions();
      setFeedBacks();
    } catch (Exception e) {
      LogManager.getLogger().error(e.getMessage(), e);
      errorLoading();
    }
    endLoading();
  }

  /**
   * Reads triggers.triggers from the project root; when the file is missing the method returns
   * without touching existing trigger configurations.
   */
  private void setTriggers() {
    String path;
    path = rootOriginUnzipped.getPath() + "/triggers.triggers";
    File file = new File(path);
    ManagerSerializer instance = ManagerSerializer.getInstance();
    if (!file.exists()) return;
    List<ManagerConfiguration> configurations = instance.getConfigurationsFromFile(file);
    instance.doImport(configurations);
  }

  /**
   * Reads actions.triggers, which holds action configurations despite the extension, and imports
   * them with a scope built from the snapshot choices.
   */
  private void setActions() {
    String path;
    path = rootOriginUnzipped.getPath() + "/actions.triggers";
    File file = new File(path);
    if (!file.exists()) return;

    /* Build the import scope.
     *
     * It lists the devices that cannot recall snapshots, because their
     * snapshots are not replaced on import. Devices with the global
     * pull/push capability can always recall.
     *
     * The scope also records whether global snapshots are skipped.
     * */
    ActionsImportScope actionsImportScope = new ActionsImportScope();

    // A device is added to the skip list unless its snapshot choice is REPLACE or its type has
    // GLOBAL_PULL_PUSH. For example, choice ADD on a device without that feature is skipped, while
    // ADD on a device with it is not.
    importSnapshotMap.forEach((virtualDevice, importChoice) -> {
      String deviceType = virtualDevice.getDeviceType();
      DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance()
        .getIPlugInManager()
        .getDeviceGUIExtension(deviceType);
      CapabilitiesSet capabilitiesSet = deviceGUIExtension.getCapabilitiesSet();
      // A device type without a registered GUI extension would make the capability lookup above
      // fail and abort the whole second block of load.
      boolean canIgnore = Objects.equals(importChoice, ImportChoice.REPLACE);
      canIgnore = canIgnore || capabilitiesSet.isPresent(FeatureName.GLOBAL_PULL_PUSH);
      if (!canIgnore)
        actionsImportScope.skipTheseSnapshotRecallDevices.add(virtualDevice.getProjectIdentifier());
    });
    // Mirrors the user's global snapshot choice, so actions that recall global snapshots are
    // dropped when none were imported.
    actionsImportScope.skipGlobalSnapshot = !this.importGlobalSnaps;
    ActionsSerializer instance = ActionsSerializer.getInstance();
    List<TriggerConfiguration> triggerConfigurations = instance.getConfigurationsFromFile(file);
    instance.doImport(triggerConfigurations, actionsImportScope);
  }

  /**
   * Feedbacks come from feedbacks.feedbacks; a missing file leaves them unchanged.
   */
  private void setFeedBacks() {
    String path;
    path = rootOriginUnzipped.getPath() + "/feedbacks.feedbacks";
    File file = new File(path);
    FeedBackSerializer instance = FeedBackSerializer.getInstance();
    if (!file.exists()) return;
    instance.doImport(file);
  }

  /**
   * Remote controllers come from remote.remote and, like the other file imports, are skipped when
   * the file is absent.
   */
  private void setRemoteControllers() {
    String path;
    path = rootOriginUnzipped.getPath() + "/remote.remote";
    File file = new File(path);
    RemoteControllersSerializer instance = RemoteControllersSerializer.getInstance();
    if (!file.exists()) return;
    instance.doImport(file);
  }

  /**
   * Runs in two passes: first every non-skipped device is remapped and loaded, then labels and
   * snapshots are imported once the FX devices exist.
   */
  private void setVirtualDevices() {
    List<Callable<Void>> callables = new ArrayList<>();
    for (VirtualDevice virtualDevice : virtualDeviceList) {
      boolean skip = skipMap.get(virtualDevice);
      if (skip)
        continue;
      // loadVirtualDevice calls reloadIds immediately, so id remapping and unstaging happen here
      // in the loop; only the FX lookup and the pull/push work are deferred to the callable.
      Callable<Void> callable = loadVirtualDevice(virtualDevice);
      callables.add(callable);
    }

    // Execute all loadVirtualDevice
    ExecutorService executorService = Executor.newSingleThreadExecutor();
    for (Callable<Void> callable : callables) {
      try {
        // get rethrows a device's failure, which is logged here so that the remaining devices
        // still load.
        Future<Void> f = executorService.submit(callable);
        f.get();
      } catch (Exception e) {
        LogManager.getLogger().error("Error loading virtual device: " + e.getMessage(), e);
      }
    }
    // All futures were already awaited, so this only releases the worker thread.
    Executor.shutdownAndAwaitTermination(executorService);

    // Execute import snapshots / labels
    for (VirtualDevice virtualDevice : virtualDeviceList) {
      // The same skip rule as the first pass applies, so skipped devices get no label or snapshot
      // import.
      boolean skip = skipMap.get(virtualDevice);
      if (skip)
        continue;

      long projectIdentifier = virtualDevice.getProjectIdentifier();

      // Looks up the FX device by the project identifier that the deferred callable set on the FX
      // thread.
      VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(
        projectIdentifier);

      // It should be there
      if (virtualDeviceFX == null) {
        LogManager.getLogger().error("Virtual Device is null [" + projectIdentifier + "]");
        // Returning here ends the whole second pass, so devices after the missing one get no
        // labels or snapshots.
        return;
      }

      // Set labels to default if REPLACE, import them if ADD
      ImportChoice importLabel = importLabelMap.get(virtualDevice);
      LogManager.getLogger().debug("Labels choice is " + importLabel);
      // The label work is queued on the FX thread and is not awaited here.
      switch (importLabel) {
        case REPLACE:
          moveToFXThread(() -> setLabelsToDefault(virtualDeviceFX));
          break;
        case ADD:
          moveToFXThread(() -> importLabel(virtualDeviceFX));
          break;
        default:
          break;
      }

      // Clear snapshots if REPLACE, then import them
      ImportChoice importSnap = importSnapshotMap.get(virtualDevice);
      // REPLACE has no break, so it clears the snapshots and then falls through to ADD; both reach
      // importSnapshots below, while any other choice skips the import with continue.
      switch (importSnap) {
        case REPLACE:
          moveToFXThread(virtualDeviceFX::clearSnapshot);
        case ADD:
          break;
        default:
          continue;
      }
      // Runs on this thread, whereas the REPLACE clear above was handed to the FX thread.
      importSnapshots(virtualDeviceFX);
    }
  }

  /**
   * Resolves the default label configuration through the device type's GUI extension and lets the
   * visitor replace the device's labels with those defaults.
   */
  private void setLabelsToDefault(VirtualDeviceFX virtualDeviceFX) {
    String deviceType = virtualDeviceFX.getDeviceType();
    IPlugInManagerComponents iPlugInManagerComponents = PlugInManagerComponents.getInstance().getIPlugInManager();
    DeviceGUIExtension deviceGUIExtention = iPlugInManagerComponents.getDeviceGUIExtension(deviceType);
    Configuration configuration = deviceGUIExtention.getConfiguration();

    DomainFXVisitor domainFXVisitor = new ReplaceStaginsLabelsWithDefaultLabelsVisitor(virtualDeviceFX, configuration);
    domainFXVisitor.visit();
  }

  /**
   * Because reloadIds runs before the lambda is created, the identifier captured by the callable
   * is the remapped local id of the device.
   */
  private Callable<Void> loadVirtualDevice(VirtualDevice virtualDevice) {
    long identifier = reloadIds(virtualDevice);
    return () -> {
      // The FX object must exist for the local id produced by the unstaging in reloadIds.
      VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(identifier);
      // The project id is set before triggers run, and both are queued on the FX thread, not
      // awaited.
      moveToFXThread(() -> {
        // Set the project id
        virtualDeviceFX.setProjectIdentifier(virtualDevice.getProjectIdentifier());
        // Run Triggers
        TriggerManagerDomain.getInstance().runTriggers(virtualDeviceFX);
      });

      // Unboxing needs an entry in each of the four maps for this device; a missing one fails this
      // device's callable, which setVirtualDevices then logs.
      boolean pull = pullMap.get(virtualDevice);
      boolean push = pushMap.get(virtualDevice);
      boolean offline = offlineMap.get(virtualDevice);
      boolean makeItVirtual = makeItVirtualMap.get(virtualDevice);

      // The first true flag wins, in this priority: virtual, offline, pull, push. For example,
      // pull and push both true results in pull. With no flag set, makeVirtualOrNotFound is called
      // with false.
      if (makeItVirtual) {
        PullPushService.makeVirtual(virtualDeviceFX);
      } else if (offline) {
        PullPushService.offline(virtualDeviceFX);
      } else if (pull) {
        PullPushService.pull(virtualDeviceFX);
      } else if (push) {
        PullPushService.push(virtualDeviceFX);
      } else {
        PullPushService.makeVirtualOrNotFound(virtualDeviceFX, false);
      }
      return null;
    };
  }

  /**
   * Remaps the staged ids of one device, replaces or resets its snapshots and labels, and unstages
   * it into the local repositories, returning the device's identifier after remapping.
   */
  private long reloadIds(VirtualDevice virtualDevice) {
    // First pass only collects the id pairs to change; the second pass applies them and yields the
    // repositories that hold the remapped objects.
    CoupleToUpdateIdVisitor coupleToUpdateIdVisitor = new CoupleToUpdateIdVisitor(stagingRepositories);
    coupleToUpdateIdVisitor.visit(virtualDevice);
    CouplesToUpdate couplesToUpdate = coupleToUpdateIdVisitor.getCouplesToUpdate();
    UpdateIdVisitor updateIdVisitor = new UpdateIdVisitor(couplesToUpdate, stagingRepositories);
    updateIdVisitor.visit(virtualDevice);
    StagingRepositories realStagingRepositories = updateIdVisitor.getRealStagingRepositories();

    // Read after UpdateIdVisitor has run, so this is the remapped identifier used for the
    // replacement visitors and for unstaging.
    long identifier = virtualDevice.getIdentifier();
    String deviceType = virtualDevice.getDeviceType();
    String magicPropertyName = PullPushService.getPropertyName(deviceType);
    // -1 marks that no compatible network device was found; it also stays -1 when the device type
    // has no property name to match on.
    long compatibleDeviceIsPresent = -1;
    // When the type has a property name, the staged value of that status property is used to
    // search for a compatible network device. The status property map must have an entry for the
    // name, and the property must hold a String.
    if (!magicPropertyName.equals("")) {
      Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
      Long magicPropertyIdentifier = statusPropertyMap.get(magicPropertyName);
      PropertyStagingRepository propertyStagingRepository = realStagingRepositories.getPropertyStagingRepository();
      Property magicStatusProperty = propertyStagingRepository.getById(magicPropertyIdentifier);
      String magicStringValueValue = (String) magicStatusProperty.getValue();
      compatibleDeviceIsPresent = PullPushService.getCompatibleVirtualDevice(
        deviceType,
        magicPropertyName,
        magicStringValueValue);
    }

    // A compatible device was found: the staged snapshots and labels are replaced with that
    // network device's snapshots and labels.
    if (compatibleDeviceIsPresent != -1) {
      DomainVisitor replaceStagingSnapshotWithNetworkSnapshotsVisitor =
        new ReplaceStaginsSnapshotsWithNetworkSnapshotsVisitor(realStagingRepositories, identifier, compatibleDeviceIsPresent);
      replaceStagingSnapshotWithNetworkSnapshotsVisitor.visit();

      DomainVisitor replaceStagingLabelsWithNetworkLabelsVisitor =
        new ReplaceStaginsLabelsWithNetworkLabelsVisitor(realStagingRepositories, identifier, compatibleDeviceIsPresent);
      replaceStagingLabelsWithNetworkLabelsVisitor.visit();
    } else {
      // No compatible device: every staged value is grouped, and each snapshot group is reset to
      // the configured defaults, with name, description and author blanked.
      Collection<Value> values = realStagingRepositories.getValueStagingRepository().getAll().values();
      Map<String, List<Map<String, Value>>> tmp = ValuesUtils.rearrangeInMap(values);
      // Relies on rearrangeInMap returning a "snapshot" entry, and on each of its maps holding all
      // eight property names set below.
      for (Map<String, Value> map : tmp.get("snapshot")) {
        map.get("position").setValue(SnapshotValueConfiguration.PROPERTY_POSITION_DEFAULT);
        map.get("valid").setValue(SnapshotValueConfiguration.PROPERTY_VALID_DEFAULT);
        map.get("name").setValue("");
        map.get("description").setValue("");
        map.get("author").setValue("");
        map.get("locked").setValue(SnapshotValueConfiguration.PROPERTY_LOCKED_DEFAULT);
        map.get("data").setValue(SnapshotValueConfiguration.PROPERTY_DATA_DEFAULT);
        map.get("scope").setValue(SnapshotValueConfiguration.PROPERTY_SCOPE_DEFAULT);
      }
    }

    // Unstages the device, including its status, into the local repository; this must happen
    // before the callable looks the device up by identifier.
    UnstagerVisitor unstager = new UnstagerVisitor(realStagingRepositories);
    unstager.setUnstageStatus(true);
    unstager.setUnstageToLocalRepository(true);
    unstager.visit(identifier);

    return identifier;
  }

  /**
   * Imports every snapshot stored under snapshots/<projectId> into the FX device that has this
   * device's project identifier.
   */
  private void importSnapshots(VirtualDeviceFX virtualDeviceFX) {
    LogManager.getLogger().info("Import snapshots for " + virtualDeviceFX.getName());
    // The device is found again by project id in the project list; when no device matches, nothing
    // is imported.
    long projectId = virtualDeviceFX.projectIdentifierObservable().get();
    Optional<VirtualDeviceFX> optionalVirtualDeviceFX = ProjectFX.getInstance().getVirtualDevices()
      .stream()
      .filter(vfx -> vfx.projectIdentifierObservable().get() == projectId).findAny();
    if (optionalVirtualDeviceFX.isPresent()) {
      VirtualDeviceFX vDevFX = optionalVirtualDeviceFX.get();
      String pathname = rootOriginUnzipped.getPath() + "/snapshots/" + projectId;
      File snapshotDir = new File(pathname);
      try {
        // Import failures are only logged, so one device's bad snapshot folder does not stop the
        // other devices.
        new SnapshotImporterExporter(vDevFX).importAllSnapshots(snapshotDir);
      } catch (Exception e) {
        LogManager.getLogger().error(e.getMessage(), e);
      }
    }
  }

  /**
   * Reads labels/<projectId>.csv and applies it to the device; this runs on the FX thread through
   * setVirtualDevices.
   */
  private void importLabel(VirtualDeviceFX virtualDeviceFX) {
    long projectIdentifier = virtualDeviceFX.getProjectIdentifier();
    String pathname = rootOriginUnzipped.getPath() + "/labels/" + projectIdentifier + ".csv";
    File labelsCsv = new File(pathname);
    try {
      CsvUtils.importCall(labelsCsv, virtualDeviceFX);
    } catch (Exception e) {
      // Errors, including a missing CSV, are logged at info level and swallowed, so loading
      // continues.
      LogManager.getLogger().info(e.getMessage(), e);
    }
  }

  /**
   * Global snapshots are cleared even when they are not imported, so an unchecked import always
   * leaves the project with none.
   */
  private void setGlobalSnapshot() {
    ProjectFX.getInstance().clearGlobalSnapshots();

    if (!importGlobalSnaps) {
      return;
    }

    for (GlobalSnapshot globalSnapshot :
      stagingRepositories.getGlobalSnapshotStagingRepository().getAll().values()) {
      // Each staged global snapshot gets a fresh id from the id service instead of keeping the id
      // it had in the project file.
      long newId = GlobalSnapshotIdService.getInstance().newId();
      globalSnapshot.setIdentifier(newId);
      GlobalSnapshotRepository.add(globalSnapshot);
      LogManager.getLogger().info("Import GLOBAL SNAPSHOT #" + newId + " : " + globalSnapshot.getName());

      // The FX wrapper is looked up on this thread after the repository add; only adding it to the
      // project is deferred to the FX thread.
      GlobalSnapshotFX globalSnapshotFX = GlobalSnapshotFX.find(newId);
      moveToFXThread(() -> ProjectFX.getInstance().addGlobalSnapshot(globalSnapshotFX));
    }
  }

  /**
   * Rebuilds all layouts from staging after emptying both layout and stored window repositories
   * and the project's layout map.
   */
  private void setLayouts() {
    LayoutRepository.clear();
    LayoutFXRepository.clear();
    StoredWindowRepository.clear();
    StoredWindowFXRepository.clear();
    ProjectFX.getInstance().getLayouts().clear();
    // Resetting the service makes the stored window ids start over, which is safe only because
    // both window repositories were just cleared.
    StoredWindowIdService.getInstance().reset();
    stagingRepositories.getLayoutStagingRepository().getAll().values().forEach(layout -> {
      List<Long> windows = layout.getWindows();
      List<Long> newWindows = new ArrayList<>();
      // Each window reference is reissued a new id; missing windows are dropped with a warning.
      // For example, windows [7, 9] with only 7 staged become a list holding just 7's new id.
      for (Long window : windows) {
        StoredWindow storedWindow = stagingRepositories.getStoredWindowStagingRepository().getById(window);
        if (isNull(storedWindow)) {
          LogManager.getLogger().warn("Reload layouts: storedWindow is not there! [" + layout.getName() + "]");
          continue;
        }
        long newId = StoredWindowIdService.getInstance().newId();
        storedWindow.setIdentifier(newId);
        StoredWindowRepository.add(storedWindow);
        newWindows.add(newId);
      }
      // The layout now refers only to the renumbered windows, so it must be set before the layout
      // is added to the repository.
      layout.setWindows(newWindows);

      LayoutRepository.add(layout);
      Long identifier = layout.getIdentifier();
      LayoutFX layoutFX = LayoutFX.find(identifier);
      // Layouts are keyed by identifier; the layout holder index is zero-based, hence number - 1
      Integer pos = Math.toIntExact(identifier);
      ProjectFX.getInstance().getLayouts().put(pos, layoutFX);
      moveToFXThread(() -> LayoutManager.enableLayoutHolder(layoutFX.getNumber() - 1, layout.getName()));
    });
  }

  /**
   * Renumbers custom panel children from staging and copies each staged panel into the panel
   * already held by the project for that identifier.
   */
  private void setCustomPanels() {
    CustomPanelChildRepository.clear();
    CustomPanelChildFXRepository.clear();
    // Child ids restart together with the cleared child repositories; the panels themselves are
    // not cleared from the project.
    CustomPanelChildIdService.getInstance().reset();
    stagingRepositories.getCustomPanelStagingRepository().getAll().values().forEach(customPanel -> {
      List<Long> children = customPanel.getChildren();
      List<Long> newChildren = new ArrayList<>();
      // Missing children are skipped with a warning, so the panel keeps only the children that
      // could be renumbered.
      for (Long child : children) {
        CustomPanelChild customPanelChild = stagingRepositories.getCustomPanelChildStagingRepository().getById(child);
        if (isNull(customPanelChild)) {
          LogManager.getLogger().warn("Reload layouts: customPanelChild is not there! [" + customPanel.getNumber() + "]");
          continue;
        }
        long newId = CustomPanelChildIdService.getInstance().newId();
        customPanelChild.setIdentifier(newId);
        CustomPanelChildRepository.add(customPanelChild);
        newChildren.add(newId);
      }
      customPanel.setChildren(newChildren);
      CustomPanelFX tmpCustomPanelFX = new CustomPanelFX(customPanel);

      // The existing CustomPanelFX is updated in place on the FX thread,
      // so that the views observing it are refreshed.
      Long identifier = customPanel.getIdentifier();
      int pos = Math.toIntExact(identifier);
      // Relies on the project already holding a panel for this identifier, because copyFrom is
      // called on the value found here.
      CustomPanelFX customPanelFX = ProjectFX.getInstance().getCustomPanels().get(pos);
      moveToFXThread(() -> customPanelFX.copyFrom(tmpCustomPanelFX));
    });
  }

  /**
   * The whole rebuild runs as one FX-thread task, so the clearing and the refill of the groups are
   * not split between threads.
   */
  private void setGlobalViewGroups() {
    moveToFXThread(() -> {
      GlobalViewGroupRepository.clear();
      GlobalViewGroupFXRepository.clear();
      ProjectFX.getInstance().getGlobalViewGroups().clear();
      GlobalViewGroupStagingRepository staginRepository = stagingRepositories.getGlobalViewGroupStagingRepository();
      for (GlobalViewGroup group : staginRepository.getAll().values()) {
        List<Long> devices = group.getDevices();
        List<Long> newDevices = new ArrayList<>();
        // Group devices that are not found by project id are dropped with a warning, and the rest
        // keep their order.
        for (Long device : devices) {
          // This is the id from the project file;
          // the real one is looked up in the virtual device staging
          // repository
          VirtualDeviceStagingRepository deviceRepo = stagingRepositories.getVirtualDeviceStagingRepository();
          VirtualDevice inRepo = deviceRepo.searchByProjectId(device);
          if (isNull(inRepo)) {
            LogManager.getLogger().warn("Reload global view groups: vDev is not there! [" + group.getName() + "]");
            continue;
          }
          // Stores the project identifier of the staged device that was found, and not the raw
          // value read from the file.
          newDevices.add(inRepo.getProjectIdentifier());
        }
        group.setDevices(newDevices);
        GlobalViewGroupRepository.add(group);
        Long identifier = group.getIdentifier();
        GlobalViewGroupFX globalViewGroupFX = GlobalViewGroupFX.find(identifier);
        Integer pos = Math.toIntExact(identifier);
        ProjectFX.getInstance().getGlobalViewGroups().put(pos, globalViewGroupFX);
      }
    });
  }

  /**
   * Realtime is turned back on before the success event is posted, so listeners see an active
   * realtime manager.
   */
  private void endLoading() {
    RealtimeManager.getInstance().setActive(true);

    AlvetroEventBus.getInstance().post(new OpenProjectSucceeded());
  }

  /**
   * Reactivates realtime as well, so a failed block does not leave it off; endLoading still runs
   * later in load.
   */
  private void errorLoading() {
    RealtimeManager.getInstance().setActive(true);

    AlvetroEventBus.getInstance().post(new OpenProjectFailed());
  }

  /**
   * The start event is posted before realtime is paused, and realtime stays off until errorLoading
   * or endLoading.
   */
  private void startLoading() {
    AlvetroEventBus.getInstance().post(new OpenProjectStarted());

    RealtimeManager.getInstance().setActive(false);
  }

  /**
   * Requires the root directory and six of the maps; any null among them throws before loading
   * begins, so no project events are posted.
   */
  private void checkInitialization() throws Exception {
    if (skipMap == null ||
        pullMap == null ||
        pushMap == null ||
        offlineMap == null ||
        importLabelMap == null ||
        importSnapshotMap == null ||
        rootOriginUnzipped == null) {
      throw new Exception("Not initialized");
    }
  }
}
