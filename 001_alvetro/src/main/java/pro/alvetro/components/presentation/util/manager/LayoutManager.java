/*
 * Keeps a static registry of application windows and of up to twelve saved layouts. The registry
 * has three parts: a two-level map from a parent building-element key to each child element key
 * and its StoredWindowFX; a Guava loading cache that maps a WindowReference to a built stage; and
 * three stage stacks. Removing an entry from the cache closes the stage, takes it off the stacks
 * and disposes its content. Opening a window registers or reuses its StoredWindowFX and then
 * recalls it through StoredWindowManager. Closing, suspending or clearing a device removes map
 * entries and invalidates the matching cache entries. Layout recall and single-window opening run
 * on background threads and pause RealtimeManager while windows open. Keyboard window selectors
 * are held as static singletons, and invalidateSelector closes and resets them.
 */
package pro.alvetro.components.presentation.util.manager;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.geometry.Rectangle2D;
import javafx.scene.input.KeyCombination;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.components.presentation.custompanels.DeviceCustomPanelsManager;
import pro.alvetro.components.presentation.device.DeviceHomeModeManager;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.StageWithShortcut;
import pro.alvetro.components.presentation.stage.main.MainStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.Stack;
import pro.alvetro.components.presentation.util.layout.StageFactory;
import pro.alvetro.components.presentation.util.layout.stage.equalizer.EqualizerStage;
import pro.alvetro.components.presentation.util.layout.stage.layoutmanager.LayoutManagerStage;
import pro.alvetro.components.presentation.util.selector.AbstractSelector;
import pro.alvetro.components.presentation.util.selector.WindowHomeSelector;
import pro.alvetro.components.presentation.util.selector.WindowRelativeSelector;
import pro.alvetro.components.realtime.RealtimeManager;
import pro.alvetro.components.util.VisualBoundsHolder;
import pro.alvetro.domain.FX.modelFX.LayoutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.StoredWindowFX;
import pro.alvetro.domain.FX.modelFX.window.WindowReference;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.FX.repositoryFX.LayoutFXRepository;
import pro.alvetro.domain.FX.repositoryFX.StoredWindowFXRepository;
import pro.alvetro.domain.data.idservice.ProjectDeviceIdService;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.OSValidator;
import pro.alvetro.domain.utils.ThreadHelper;

public class LayoutManager {
    /**
     * The outer key is the parent's building-element key and the inner key is the child's own
     * element key, as written by openWindow and openWindowFromLayout. An outer entry for a key
     * exists only after a child was registered under it, and isParentStage relies on this.
     */
    private static final ConcurrentHashMap<String, ConcurrentHashMap<String, StoredWindowFX>> storedWindowsFXMap = new ConcurrentHashMap<>();
    /**
     * Guava calls this removal listener on every removal, including explicit invalidate calls.
     * Invalidating a key is therefore the way this class tears a stage down. A cache miss on get
     * builds the stage through StageFactory.createStage.
     */
    private static final LoadingCache<WindowReference, StageWithShortcut> stageCache = CacheBuilder.newBuilder()
            .removalListener((RemovalListener<WindowReference, StageWithShortcut>) notification -> {
                StageWithShortcut stage = notification.getValue();
                stage.close();
                // Taking the stage off all three stacks stops selectors and the closeAll, gather
                // and recall loops from reaching a stage whose content is disposed on the next
                // step.
                homeStageStack().remove(stage);
                relativeStageStack().remove(stage);
                stageStack().remove(stage);

                stage.getContentElement().dispose();
            })
            .build(new CacheLoader<>() {
                @Override
                public StageWithShortcut load(WindowReference key) {
                    return StageFactory.createStage(key);
                }
            });

    /**
     * Keyed by the parent element key; each list is in ascending z order.
     * suspendShowingChildWindowsForViewSwitch fills it and
     * restoreSuspendedChildWindowsForViewSwitch consumes it.
     */
    private static final ConcurrentHashMap<String, List<StoredWindowFX>> suspendedChildWindowsFXMap = new ConcurrentHashMap<>();


    /**
     * Only addHomeStageStack adds to this stack here. invokeNextWindowsSelectorHome opens the home
     * selector only when this stack is not empty.
     */
    private static final Stack<StageWithShortcut> homeStageStack = new Stack<>();
    private static final Stack<StageWithShortcut> relativeStageStack = new Stack<>();
    /**
     * Serves as the list of tracked stages for closeAllWindows, gatherAllWindows,
     * processingDetailsStages, moveGlobalView and layout recall.
     */
    private static final Stack<StageWithShortcut> stageStack = new Stack<>();


    /**
     * Null means the next moveGlobalView call captures the non-main stages. A non-null value means
     * the next call refocuses them and clears the field.
     */
    private static ArrayList<StageWithShortcut> precedentDashboardStageList = null;

    private static WindowHomeSelector windowSelectorHome = null;
    private static WindowRelativeSelector windowSelectorRelative = null;
    private static AbstractSelector<?> layoutSelector;
    /**
     * While true, invalidateSelector does nothing and the open selectors survive.
     */
    private static boolean disableInvalidateSelector;
    /**
     * Set at the start of a layout recall task and reset at its end; isRecallingLayout exposes it.
     */
    private static boolean recallingLayout = false;

    /**
     * Held softly, so the garbage collector may reclaim the manager stage under memory pressure.
     * openManagerWindow then builds a new one and treats that as a first opening.
     */
    private static SoftReference<LayoutManagerStage> layoutManagerStageRef = new SoftReference<>(null);

    /**
     * Returns null before the first openManagerWindow call or after the soft reference was
     * cleared.
     */
    public static LayoutManagerStage getLayoutManagerStageRef() {
        return layoutManagerStageRef.get();
    }

    /**
     * One holder per layout slot for UI binding. number is the zero-based slot index 0..11, while
     * layout numbers are one-based 1..12, so layout 5 lives in holder 4.
     */
    public static class LayoutHolder {
        private int number;
        private StringProperty name;
        private BooleanProperty enabled;

        LayoutHolder(int number) {
            this.number = number;
            this.name = new SimpleStringProperty("");
            this.enabled = new SimpleBooleanProperty(false);
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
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

        public BooleanProperty enabledProperty() {
            return enabled;
        }

        public boolean isEnabled() {
            return enabled.get();
        }

        public void setEnabled(boolean enabled) {
            this.enabled.set(enabled);

        }
    }

    /**
     * The twelve holders are built once in the static block. Callers get the unmodifiable view, so
     * they can observe the list but not add or remove holders; each holder's properties can still
     * be changed through its setters.
     */
    private static final ObservableList<LayoutHolder> internalLayoutHolders = FXCollections.observableArrayList();
    private static final ObservableList<LayoutHolder> layoutHoldersUnmodifiable;

    static {
        // Twelve slots match the 1..12 ranges scanned by getFullLayoutArray, getStoredLayoutNumber
        // and getFreeLayoutNumber.
        for (int i = 0; i < 12; i++) {
            LayoutHolder holder = new LayoutHolder(i);
            internalLayoutHolders.add(holder);
        }
        layoutHoldersUnmodifiable = FXCollections.unmodifiableObservableList(internalLayoutHolders);
    }

    public static ObservableList<LayoutHolder> getLayoutHolders() {
        return layoutHoldersUnmodifiable;
    }

    /**
     * Snapshots every open StageWithShortcut that has a building element through
     * StoredWindowManager.create. A StageWithShortcut without a building element is skipped
     * silently; any other window type is only logged.
     */
    public static void saveLayout(String name, int number, LayoutFX.GVRecallPolicy gvRecallPolicy) {
        LogManager.getLogger().debug("SAVE LAYOUT: " + number + " - " + name);

        ArrayList<StoredWindowFX> info = new ArrayList<>();

        for (Window s : Window.getWindows()) {
            if (s instanceof StageWithShortcut stage) {
                if (stage.getStageBuildingElement() != null) {
                    info.add(StoredWindowManager.create(stage));
                }
            } else {
                LogManager.getLogger().warn(s + " is not a StageWithShortcut");
            }
        }


        // Only the first MAIN_STAGE entry is adjusted: it is moved 8 inward on each side. For
        // example x=0, y=0, w=1920, h=1080 is stored as 8, 8, 1904, 1064.
        for (StoredWindowFX storedWindowFX : info) {
            if (!storedWindowFX.getStageType().equals(StageType.MAIN_STAGE)) {
                continue;
            }
            storedWindowFX.setX(storedWindowFX.getX() + 8.0);
            storedWindowFX.setY(storedWindowFX.getY() + 8.0);
            storedWindowFX.setW(storedWindowFX.getW() - 16.0);
            storedWindowFX.setH(storedWindowFX.getH() - 16.0);

            break;
        }


        // The list is handed to LayoutFX.create under the given number, which is the same id that
        // recallLayout and removeLayout look up.
        LayoutFX.create(number, name, gvRecallPolicy, info);

        // Converts the one-based layout number to a holder index, so layout 1 maps to holder 0. A
        // number outside 1..12 makes enableLayoutHolder throw IndexOutOfBoundsException.
        int idx = number - 1;
        enableLayoutHolder(idx, name);


    }

    /**
     * idx is zero-based. Marks the slot as used and shows the layout name; disableLayoutHolder
     * reverses both.
     */
    public static void enableLayoutHolder(int idx, String name) {
        LayoutHolder theHolder = internalLayoutHolders.get(idx);

        theHolder.setName(name);
        theHolder.setEnabled(true);
    }

    public static void disableLayoutHolder(int idx) {
        LayoutHolder theHolder = internalLayoutHolders.get(idx);

        theHolder.setName("");
        theHolder.setEnabled(false);
    }


    /**
     * Closes any open selector first. An unknown number does nothing more. The returned future is
     * dropped, so this call returns before the windows are reopened.
     */
    public static void recallLayout(int number) {

        invalidateSelector();

        LayoutFX layoutFX = LayoutFXRepository.getById((long) number);
        if (layoutFX != null) {
            recallLayout(layoutFX);
        }
    }


    /**
     * Runs on CompletableFuture's default executor and keeps realtime updates off until every
     * window has been reopened.
     */
    private static Future<Void> recallLayout(LayoutFX layoutFX) {
        return CompletableFuture.runAsync(() -> {
            recallingLayout = true;
            RealtimeManager.getInstance().setActive(false);
            LogManager.getLogger().debug("RECALL LAYOUT: " + layoutFX.getNumber() + " - " + layoutFX.getName());

            List<StoredWindowFX> windows = layoutFX.getWindows();
            // check here if windows are opened on a visible screen:
            VisualBoundsHolder visualBoundsHolder = VisualBoundsHolder.getInstance();

            // The layout's stored windows are changed in place here, and later sorted in place, so
            // the LayoutFX object keeps the adjusted positions.
            Rectangle2D visualBounds = visualBoundsHolder.getVisualBounds();

            for (StoredWindowFX window : windows) {
                Rectangle2D thisBounds = new Rectangle2D(window.getX(), window.getY(), window.getW(), window.getH());
                // Rectangle2D.contains needs the whole window inside the bounds. A window that is
                // partly off-screen is also centred on the primary screen with its size kept; for
                // example, an 800x600 window on a 1920x1080 primary screen moves to x=560, y=240.
                if (!visualBounds.contains(thisBounds)) {
                    Rectangle2D primaryScreenVisualBounds = Screen.getPrimary().getVisualBounds();
                    window.setX(primaryScreenVisualBounds.getWidth() / 2 - window.getW() / 2);
                    window.setY(primaryScreenVisualBounds.getHeight() / 2 - window.getH() / 2);
                }
            }

            // Works on a copy of stageStack without the main stage and the layout manager stage,
            // so both stay open during the recall. The closes are sent to the FX thread because a
            // Stage must be closed there.
            ArrayList<Stage> toBeRemoved = new ArrayList<>(stageStack().getList());
            MainStage mainStage = MainStageRepository.getInstance().getMainStage();
            toBeRemoved.remove(mainStage);

            LayoutManagerStage layoutManagerStage = layoutManagerStageRef.get();
            if (layoutManagerStage != null) {
                toBeRemoved.remove(layoutManagerStage);
            }


            for (Stage s : toBeRemoved) {
                ThreadHelper.moveToFXThread(s::close);
            }


            // Under ON_TOP a MAIN_STAGE entry sorts after all others and is opened last; under
            // ON_BOTTOM it sorts first. All other entries are ordered by ascending z. For example,
            // under ON_TOP with z values main=0, a=3 and b=1, the opening order is b, a, main.
            windows.sort((o1, o2) -> {
                LayoutFX.GVRecallPolicy gvRecallPolicy = layoutFX.getGvRecallPolicy();


                if (Objects.equals(gvRecallPolicy, LayoutFX.GVRecallPolicy.ON_TOP)) {
                    if (Objects.equals(o1.getStageType(), StageType.MAIN_STAGE)) {
                        return 1;
                    }

                    if (Objects.equals(o2.getStageType(), StageType.MAIN_STAGE)) {
                        return -1;
                    }
                } else if (Objects.equals(gvRecallPolicy, LayoutFX.GVRecallPolicy.ON_BOTTOM)) {
                    if (Objects.equals(o1.getStageType(), StageType.MAIN_STAGE)) {
                        return -1;
                    }

                    if (Objects.equals(o2.getStageType(), StageType.MAIN_STAGE)) {
                        return 1;
                    }
                }


                Comparator<StoredWindowFX> comparator = Comparator.comparingInt(StoredWindowFX::getZ);

                return comparator.compare(o1, o2);
            });


            // open the layout windows
            if (!OSValidator.isMac()) {
                // The main-stage focus request is queued on the FX thread before any layout window
                // opens, except on macOS.
                Platform.runLater(mainStage::requestFocus);
            }

            // Each open is awaited with get(), so windows appear strictly in sorted order. A
            // failed window is printed and the loop moves on to the next one.
            for (StoredWindowFX storedWindowFX : windows) {
                try {
                    openWindowFromLayout(storedWindowFX, layoutFX.getGvRecallPolicy()).get();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }

            // Runs only after every window in the loop has been attempted.
            RealtimeManager.getInstance().setActive(true);
            recallingLayout = false;
        });
    }

    /**
     * pos is the one-based layout id. The holder index comes from the stored layout's own number,
     * so slot N maps to holder N-1.
     */
    public static void removeLayout(int pos) {
        LayoutFX inRepo = LayoutFXRepository.getById((long) pos);

        if (inRepo != null) {
            inRepo.remove();

            int number = inRepo.getNumber();
            int idx = number - 1;

            disableLayoutHolder(idx);
        }


    }

    /**
     * Always returns twelve names; index i-1 holds layout i, or the placeholder "Layout#i" when
     * slot i is empty.
     */
    public static ArrayList<String> getFullLayoutArray() {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            LayoutFX inRepo = LayoutFXRepository.getById((long) i);
            if (inRepo != null) {
                result.add(inRepo.getName());

            } else {
                result.add("Layout#" + i);
            }

        }
        return result;
    }

    /**
     * Lists in ascending order the layout numbers that have a stored layout. Together with
     * getFreeLayoutNumber it splits 1..12 between them.
     */
    public static ArrayList<Integer> getStoredLayoutNumber() {
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            LayoutFX inRepo = LayoutFXRepository.getById((long) i);
            if (inRepo != null) {
                result.add(i);
            }

        }
        return result;
    }

    /**
     * Lists in ascending order the layout numbers with no stored layout.
     */
    public static ArrayList<Integer> getFreeLayoutNumber() {
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            LayoutFX inRepo = LayoutFXRepository.getById((long) i);
            if (inRepo == null) {
                result.add(i);
            }
        }


        return result;
    }


    /**
     * First hides the element's child windows, then forgets its suspended list. Next it drops its
     * child map and invalidates each child's stage, which the removal listener closes and
     * disposes. Finally it removes the element's own entry from under every parent.
     */
    public static void removeAllWindows(StageBuildingElement stageBuildingElement) {
        closeAllWindows(stageBuildingElement);
        String mainKey = stageBuildingElement.getBuildingElementKey();

        suspendedChildWindowsFXMap.remove(mainKey);

        ConcurrentHashMap<String, StoredWindowFX> removed = storedWindowsFXMap.remove(mainKey);
        if (removed != null) {
            for (StoredWindowFX storedWindowFX : removed.values()) {
                stageCache.invalidate(getWindowReferenceFromStoredWindowFX(storedWindowFX));
            }
            removed.clear();
        }

        for (ConcurrentHashMap<String, StoredWindowFX> value : storedWindowsFXMap.values()) {
            StoredWindowFX remove = value.remove(mainKey);
            if (remove != null) {
                stageCache.invalidate(getWindowReferenceFromStoredWindowFX(remove));
            }
        }


    }

    /**
     * Invalida la cache di un Home window specifico per un dispositivo.
     *
     * @param stageBuildingElement L'elemento di costruzione della finestra
     */
    public static void invalidateCachedHomeWindow(StageBuildingElement stageBuildingElement) {
        // Only the cache entry is invalidated; the StoredWindowFX stays in the map, so openWindow
        // later reuses its stored geometry for a new stage. Nothing happens when either map level
        // has no entry.
        String mainKey = stageBuildingElement.getBuildingElementKey();
        String parentKey = stageBuildingElement.getParentBuildingElement().getBuildingElementKey();

        ConcurrentHashMap<String, StoredWindowFX> parentWindows = storedWindowsFXMap.get(parentKey);
        if (parentWindows != null) {
            StoredWindowFX homeWindow = parentWindows.get(mainKey);
            if (homeWindow != null) {
                WindowReference reference = getWindowReferenceFromStoredWindowFX(homeWindow);
                stageCache.invalidate(reference);
            }
        }
    }

    /**
     * Does nothing when no child was ever registered under this element.
     */
    public static void suspendShowingChildWindowsForViewSwitch(StageBuildingElement stageBuildingElement) {
        String mainKey = stageBuildingElement.getBuildingElementKey();
        ConcurrentHashMap<String, StoredWindowFX> childWindows = storedWindowsFXMap.get(mainKey);
        if (childWindows == null) {
            return;
        }

        // Children are visited in ascending z order, so restoring them in this list order repeats
        // the original stacking.
        List<StoredWindowFX> suspendedWindows = childWindows.values().stream()
                .sorted(Comparator.comparingInt(StoredWindowFX::getZ))
                .map(storedWindowFX -> {
                    StageWithShortcut stage = stageCache.getIfPresent(getWindowReferenceFromStoredWindowFX(storedWindowFX));
                    // Uncached, hidden and unlisted child stages are not suspended, so they stay
                    // closed after restore.
                    if (stage == null || !stage.isShowing() || !Window.getWindows().contains(stage)) {
                        return null;
                    }
                    // The live geometry, state and tabs are copied back into the registered entry.
                    // The suspended copy is a new StoredWindowFX built from the snapshot's origin.
                    StoredWindowFX snapshot = StoredWindowManager.snapshot(stage);
                    applyStoredWindowSnapshot(storedWindowFX, snapshot);
                    return new StoredWindowFX(snapshot.getOrigin());
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(ArrayList::new));

        // The list is stored only when it is not empty, so a later restore sees null and returns
        // at once.
        if (!suspendedWindows.isEmpty()) {
            suspendedChildWindowsFXMap.put(mainKey, suspendedWindows);
        }

        // Le finestre child devono ripartire da una view "fresca" al prossimo riutilizzo.
        for (StoredWindowFX storedWindowFX : childWindows.values()) {
            // Every registered child is invalidated, including hidden ones, so the removal
            // listener closes and disposes each one.
            stageCache.invalidate(getWindowReferenceFromStoredWindowFX(storedWindowFX));
        }
    }

    /**
     * Copies geometry, maximized and iconified state, z and selected tabs. The target keeps its
     * own building-element keys, so its map position does not change.
     */
    private static void applyStoredWindowSnapshot(StoredWindowFX target, StoredWindowFX snapshot) {
        target.setMaximized(snapshot.isMaximized());
        target.setIconified(snapshot.isIconified());
        target.setX(snapshot.getX());
        target.setY(snapshot.getY());
        target.setW(snapshot.getW());
        target.setH(snapshot.getH());
        target.setZ(snapshot.getZ());
        target.setSelectedTabKeys(snapshot.getSelectedTabKeys());
    }

    /**
     * remove() consumes the list, so one suspend is restored at most once.
     */
    public static void restoreSuspendedChildWindowsForViewSwitch(StageBuildingElement stageBuildingElement) {
        String mainKey = stageBuildingElement.getBuildingElementKey();
        List<StoredWindowFX> suspendedWindows = suspendedChildWindowsFXMap.remove(mainKey);
        if (suspendedWindows == null || suspendedWindows.isEmpty()) {
            return;
        }

        // Windows are recalled one at a time in the stored z order on a background thread. A
        // failure is logged and the next window is still tried.
        CompletableFuture.runAsync(() -> {
            for (StoredWindowFX storedWindowFX : suspendedWindows) {
                try {
                    StoredWindowManager.recall(storedWindowFX, null, false, true, null).get();
                } catch (InterruptedException | ExecutionException e) {
                    LogManager.getLogger().warn(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Hides rather than closes, and leaves the cache entries in place, so the same stages can be
     * shown again later.
     */
    public static void closeAllWindows(StageBuildingElement stageBuildingElement) {
        String elementKey = stageBuildingElement.getBuildingElementKey();

        ArrayList<Stage> toBeRemoved = new ArrayList<>();

        ConcurrentHashMap<String, StoredWindowFX> deviceWindows = storedWindowsFXMap.get(elementKey);
        if (deviceWindows != null) {
            for (String key : deviceWindows.keySet()) {
                AlvetroStage stage = (AlvetroStage) stageCache.getIfPresent(getWindowReferenceFromStoredWindowFX(deviceWindows.get(key)));
                // getIfPresent returns null for children with no cached stage; Window.getWindows
                // never contains null, so those are skipped.
                if (Window.getWindows().contains(stage)) {
                    toBeRemoved.add(stage);
                }
            }
        }

        for (Stage s : toBeRemoved) {
            s.hide();
        }
    }

    public static void closeAllWindows() {
        ArrayList<Stage> toBeRemoved = new ArrayList<>(stageStack().getList());
        toBeRemoved.removeAll(MainStageRepository.getInstance().getStagesUnmodifiable());


        for (Stage s : toBeRemoved) {
            // For a HomeStage, the device's snapshot edit scope is switched off before it is
            // hidden.
            if (s instanceof HomeStage) {
                ((HomeStage) s).getVirtualDeviceFX().getSnapshotService().setEditScopeSet(false);
            }
            // Main stages are excluded above, so they stay visible.
            s.hide();
        }
    }

    /**
     * Places every non-main stage in a cascade starting at (0,0) of the global-view screen's size
     * and brings each to the front.
     */
    public static void gatherAllWindows() {
        ArrayList<Stage> toBeRemoved = new ArrayList<>(stageStack().getList());
        toBeRemoved.removeAll(MainStageRepository.getInstance().getStagesUnmodifiable());


        int yPos = 0, xPos = 0;
        Screen primaryScreen = VisualBoundsHolder.getInstance().getGlobalViewCurrentScreen();
        Rectangle2D bounds = primaryScreen.getBounds();

        for (Stage s : toBeRemoved) {
            // Each stage moves the next one by +10 in x and +30 in y. When y reaches half the
            // screen height, y resets to 0 and x jumps a further 30. On a 1920x1080 screen the
            // 19th stage lands at (210, 0). x wraps to 0 once it reaches width/1.25.
            if (yPos >= bounds.getHeight() / 2) {
                yPos = 0;
                xPos += 30;
            }
            if (xPos >= bounds.getWidth() / 1.25) {
                xPos = 0;
            }

            // The coordinates start at zero and do not add the screen's minX or minY.
            s.setX(xPos);
            s.setY(yPos);
            s.toFront();
            xPos += 10;
            yPos += 30;
        }


    }

    /**
     * Returns one entry per registered child of mainKey. An entry is null when that child has no
     * stage in the cache.
     */
    public static List<StageWithShortcut> getAllChildrenWindows(String mainKey) {
        ArrayList<StageWithShortcut> list = new ArrayList<>();
        ConcurrentHashMap<String, StoredWindowFX> childWindows = storedWindowsFXMap.get(mainKey);
        if (childWindows != null) {
            for (StoredWindowFX value : childWindows.values()) {
                // getIfPresent never builds a stage, so calling this method does not create
                // windows.
                list.add(stageCache.getIfPresent(getWindowReferenceFromStoredWindowFX(value)));
            }
        }

        return list;
    }

    public static List<StageWithShortcut> getAllChildrenWindows(String mainKey, StageType stageType) {
        List<StageWithShortcut> windows = getAllChildrenWindows(mainKey);

        return windows.stream().filter(stage -> stage.getStageBuildingElement() != null)
                .filter(stage -> stage.getStageBuildingElement().getStageType().equals(stageType))
                .collect(Collectors.toList());
    }

    /**
     * Counts the registered children of mainKey whose cached stage is currently listed in
     * Window.getWindows.
     */
    public static int getWindowsCount(String mainKey) {
        ConcurrentHashMap<String, StoredWindowFX> childWindows = storedWindowsFXMap.get(mainKey);
        if (childWindows == null) {
            return 0;
        }
        List<Stage> list = childWindows.values().stream()
                .map(key -> stageCache.getIfPresent(getWindowReferenceFromStoredWindowFX(key)))
                .collect(Collectors.toList());
        // retainAll also drops the null entries of uncached children. For example, 3 registered
        // children with 2 cached and 1 of those showing gives 1.
        list.retainAll(Window.getWindows().stream().map(window -> (Stage) window).collect(Collectors.toList()));
        return list.size();
    }

    /**
     * Looks up the child's cached stages among its parent's registered children and keeps those
     * whose element key equals the child's key.
     */
    private static List<StageWithShortcut> getStagesFromBuildingElement(StageBuildingElement childBuildingElement) {
        String childKey = childBuildingElement.getBuildingElementKey();
        StageBuildingElement parentBuildingElement = childBuildingElement.getParentBuildingElement();
        String parentKey = parentBuildingElement.getBuildingElementKey();

        List<StageWithShortcut> allChildren = LayoutManager.getAllChildrenWindows(parentKey);


        return allChildren.stream().filter(stageWithShortcut -> {
            StageBuildingElement buildingElement = stageWithShortcut.getStageBuildingElement();
            return Objects.equals(buildingElement.getBuildingElementKey(), childKey);
        }).collect(Collectors.toList());

    }

    /**
     * Hides the matching stages; their cache entries stay, so toggleChildWindowVisibility can show
     * them again.
     */
    public static void closeChildWindow(StageBuildingElement childBuildingElement) {
        List<StageWithShortcut> stages = getStagesFromBuildingElement(childBuildingElement);

        for (StageWithShortcut stage : stages) {
            stage.hide();
        }
    }

    public static void toggleChildWindowVisibility(StageBuildingElement childBuildingElement, Window source) {
        List<StageWithShortcut> stages = getStagesFromBuildingElement(childBuildingElement);

        // With no cached stage, the window is opened and shown through openWindow. That runs
        // asynchronously and this call does not wait for it.
        if (stages.size() == 0) {
            openWindow(childBuildingElement, source);
            return;
        }

        for (StageWithShortcut stage : stages) {
            if (stage.isShowing()) {
                stage.hide();
            } else {
                stage.show();
            }
        }


    }

    /**
     * Builds the manager stage lazily and keeps it only through the soft reference.
     */
    public static void openManagerWindow() {
        LayoutManagerStage managerStage = layoutManagerStageRef.get();
        boolean firstOpening = false;
        if (managerStage == null) {
            firstOpening = true;
            managerStage = new LayoutManagerStage();
            layoutManagerStageRef = new SoftReference<>(managerStage);

        }

        managerStage.show();

        // The stage is moved to the top edge of the current global-view screen only after its
        // first show. Later calls keep wherever the user left it, and x is never changed here.
        if (firstOpening) {
            Screen activeScreen = VisualBoundsHolder.getInstance().getGlobalViewCurrentScreen();
            Rectangle2D bounds = activeScreen.getBounds();
            double minY = bounds.getMinY();
            managerStage.setY(minY);
        }
        managerStage.requestFocus();

    }


    /**
     * Builds and registers the window without showing it; openWindow does the same with show set
     * to true.
     */
    public static Future<StageWithShortcut> createWindow(StageBuildingElement stageBuildingElement) {
        return openWindow(stageBuildingElement, null, false);
    }

    public static Future<StageWithShortcut> openWindow(StageBuildingElement stageBuildingElement, Window source) {
        return openWindow(stageBuildingElement, source, true);
    }

    /**
     * Completes with null when the recall fails. Realtime updates are re-enabled in both the
     * success and the failure case.
     */
    private static Future<StageWithShortcut> openWindow(StageBuildingElement stageBuildingElement, Window source, boolean show) {

        return CompletableFuture.supplyAsync(() -> {
            RealtimeManager.getInstance().setActive(false);

            String parentElementKey = stageBuildingElement.getParentBuildingElement().getBuildingElementKey();
            String elementKey = stageBuildingElement.getBuildingElementKey();
            // An empty StoredWindowFX is created only on the first open of this element. Later
            // opens reuse the registered entry, with its last geometry.
            ConcurrentHashMap<String, StoredWindowFX> deviceWindows
                    = storedWindowsFXMap.computeIfAbsent(parentElementKey, s -> new ConcurrentHashMap<>());
            StoredWindowFX storedWindowFX
                    = deviceWindows.computeIfAbsent(elementKey, s -> StoredWindowManager.createEmpty(stageBuildingElement));


            // Selected tabs are reset on every open, so a reopened window does not restore its
            // previous tab selection.
            storedWindowFX.setSelectedTabKeys(new TabKey[0]);
            StageWithShortcut stageWithShortcut = null;
            try {
                // Blocks this background thread until the recall finishes, so the realtime
                // switch-back waits for the window.
                stageWithShortcut = StoredWindowManager.recall(storedWindowFX, source, true, show, null).get();
            } catch (InterruptedException | ExecutionException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }

            RealtimeManager.getInstance().setActive(true);
            return stageWithShortcut;
        });
    }

    private static Future<Void> openWindowFromLayout(StoredWindowFX storedWindowFX, LayoutFX.GVRecallPolicy gvRecallPolicy) {

        return CompletableFuture.runAsync(() -> {
            String parentElementKey = storedWindowFX.getParentBuildingElementKey();
            String elementKey = storedWindowFX.getBuildingElementKey();
            ConcurrentHashMap<String, StoredWindowFX> deviceWindows
                    = storedWindowsFXMap.computeIfAbsent(parentElementKey, s -> new ConcurrentHashMap<>());
            // The map receives a new StoredWindowFX built from the layout entry's origin instead
            // of the layout's own object. The entry it replaces is kept for unbinding once the new
            // stage exists.
            StoredWindowFX old = deviceWindows.put(elementKey, new StoredWindowFX(storedWindowFX.getOrigin()));

            try {
                StageWithShortcut stage = StoredWindowManager.recall(storedWindowFX, null, false, true, gvRecallPolicy).get();
                if (old != null) {
                    // unbind is run on the FX thread with the stage returned by the recall.
                    ThreadHelper.moveToFXThread(() -> {
                        old.unbind(stage);

                    });
                }
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }

        });

    }

    public static void openRackDetailsById(Window source,long id){
        // Maps the project id to a network id; an unmapped id makes the call do nothing.
        Long aLong = ProjectDeviceIdService.getInstance().fromProjectToNet(id);
        if (aLong==null){
            return;
        }
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(aLong);
        DeviceHomeMode currentMode = DeviceHomeModeManager.getInstance().getCurrentMode(virtualDeviceFX);
        // In WINDOW mode the device's window is opened and shown; in EMBEDDED mode its custom
        // panel is selected in the main stage. Any other mode does nothing.
        if (currentMode == DeviceHomeMode.WINDOW){
            openWindow(virtualDeviceFX,source,true);
        }else if (currentMode == DeviceHomeMode.EMBEDDED){
            CustomPanelExtension customPanelExtension = DeviceCustomPanelsManager.getInstance().get(virtualDeviceFX);
            MainStage mainStage = MainStageRepository.getInstance().getMainStage();
            mainStage.setSelectedPanel(customPanelExtension);
        }
    }

    public static void invokeNextWindowsSelectorHome(Stage stage, KeyCombination keyCombination) {
        if (windowSelectorHome == null) {
            // The first call creates the selector and queues its show on the FX thread. Each later
            // call advances the open selector until invalidateSelector clears it.
            if (homeStageStack().getList().size() != 0) {
                windowSelectorHome = new WindowHomeSelector(stage, keyCombination);
                Platform.runLater(() -> { windowSelectorHome.show();});

            }
        } else windowSelectorHome.next();
    }

    /**
     * Checks whether any related window other than a parent stage itself is currently listed in
     * Window.getWindows. For a parent stage the related windows are its children; for a child
     * stage they are its siblings and its parent.
     */
    private static boolean nextWindowSelectorRelativeHasSomethingToShow(StageWithShortcut stage) {
        List<StoredWindowFX> childrenWindows = getChildrenWindowsFromStage(stage);
        if (isParentStage(stage)) {
            // Only a parent stage's own entry is removed from the candidate list.
            childrenWindows.remove(getStoredWindowFXFromStage(stage));
        }
        for (StoredWindowFX key : childrenWindows) {
            // Stages that are not in the cache give null, which Window.getWindows never contains.
            if (Window.getWindows().contains(stageCache.getIfPresent(getWindowReferenceFromStoredWindowFX(key)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A stage counts as a parent once any child window was registered under its key, until
     * removeAllWindows or clearLayoutOfProjectId removes that key.
     */
    private static boolean isParentStage(StageWithShortcut stage) {
        String elementKey = stage.getStageBuildingElement().getBuildingElementKey();
        return storedWindowsFXMap.containsKey(elementKey);
    }

    public static List<StoredWindowFX> getChildrenWindowsFromStage(StageWithShortcut stage) {
        String parentKey = stage.getStageBuildingElement().getParentBuildingElement().getBuildingElementKey();
        String elementKey = stage.getStageBuildingElement().getBuildingElementKey();
        List<StoredWindowFX> childWindows;
        if (isParentStage(stage)) {
            // For a parent stage the result is its registered children plus its own entry.
            childWindows = new ArrayList<>(storedWindowsFXMap.get(elementKey).values());
            childWindows.add(getStoredWindowFXFromStage(stage));
        } else {
            // For a child stage the result is its siblings, itself included, plus the parent's
            // entry found under the grandparent key. Both the parent key and the grandparent key
            // must already be registered in the map.
            childWindows = new ArrayList<>(storedWindowsFXMap.get(parentKey).values());
            String grandpaKey = stage.getStageBuildingElement().getParentBuildingElement().getParentBuildingElement().getBuildingElementKey();
            childWindows.add(getStoredWindowsFXMap().get(grandpaKey).get(parentKey));
        }
        return childWindows;
    }

    /**
     * Returns null when the stage has no building element or its parent key has no map entry.
     */
    public static StoredWindowFX getStoredWindowFXFromStage(StageWithShortcut stage) {
        StageBuildingElement stageBuildingElement = stage.getStageBuildingElement();
        if (stageBuildingElement == null) {
            return null;
        }
        String mainKey = stageBuildingElement.getParentBuildingElement().getBuildingElementKey();
        String childKey = stageBuildingElement.getBuildingElementKey();

        ConcurrentHashMap<String, StoredWindowFX> deviceWindows = storedWindowsFXMap.get(mainKey);
        if (deviceWindows == null) {
            return null;
        }

        return deviceWindows.get(childKey);


    }

    /**
     * Uses the same create-then-advance pattern as the home selector, but opens only when
     * nextWindowSelectorRelativeHasSomethingToShow finds a related open window.
     */
    public static void invokeNextWindowsSelectorRelative(StageWithShortcut stageWithShortcut, KeyCombination keyCombination) {
        if (windowSelectorRelative == null) {
            if (nextWindowSelectorRelativeHasSomethingToShow(stageWithShortcut)) {
                windowSelectorRelative = new WindowRelativeSelector(stageWithShortcut, keyCombination);
                Platform.runLater(() -> { windowSelectorRelative.show();});
            }
        } else windowSelectorRelative.next();
    }

    public static void invalidateSelector() {
        if (!disableInvalidateSelector) {
            // Each close is wrapped on its own, so a null selector or a failing close does not
            // stop the others from closing. All three fields are then cleared.
            try {
                windowSelectorHome.close();
            } catch (Exception ignored) {
            }
            try {
                windowSelectorRelative.close();
            } catch (Exception ignored) {
            }
            try {
                layoutSelector.close();
            } catch (Exception ignored) {
            }

            windowSelectorHome = null;
            windowSelectorRelative = null;
            layoutSelector = null;
        }
    }

    public static void invokeLayoutSelector(AbstractSelector<?> newStage) {
        // While a layout selector is open, a new one is ignored and not shown.
        if (layoutSelector == null) {
            layoutSelector = newStage;
            layoutSelector.show();
        }
    }

    public static AbstractSelector<?> getLayoutSelector() {
        return layoutSelector;
    }

    public static void disableInvalidateSelector() {
        disableInvalidateSelector = true;
    }

    public static void enableInvalidateSelector() {
        disableInvalidateSelector = false;
    }

    public static boolean isRecallingLayout() {
        return recallingLayout;
    }

    public static void addHomeStageStack(HomeStage home) {
        homeStageStack().add(home);
    }

    public static Stack<StageWithShortcut> homeStageStack() {
        return homeStageStack;
    }

    public static Stack<StageWithShortcut> stageStack() {
        return stageStack;
    }

    /**
     * Returns the EqualizerStage instances found in stageStack, in the list's order.
     */
    public static List<EqualizerStage> processingDetailsStages() {
        ArrayList<EqualizerStage> stages = new ArrayList<>();
        for (Stage stage : stageStack().getList()) {
            {
                if (stage instanceof EqualizerStage) {
                    stages.add((EqualizerStage) stage);
                }
            }
        }
        return stages;
    }

    public static Stack<StageWithShortcut> relativeStageStack() {
        return relativeStageStack;
    }

    /**
     * Toggles between two states. The first call remembers the non-main stages, then focuses and
     * de-iconifies every main stage. The next call refocuses the remembered stages in order, so
     * the last one ends with focus, and clears the memory.
     */
    public static void moveGlobalView() {
        if (precedentDashboardStageList == null) {
            precedentDashboardStageList = new ArrayList<>(stageStack.getList().size());
            precedentDashboardStageList.addAll(stageStack.getList());
            ObservableSet<MainStage> mainStages = MainStageRepository.getInstance().getStagesUnmodifiable();
            precedentDashboardStageList.removeAll(mainStages);
            for (MainStage mainStage : mainStages) {
                mainStage.requestFocus();
                if (mainStage.isIconified()) {
                    mainStage.setIconified(false);
                }
            }

        } else {
            for (Stage stage : precedentDashboardStageList) {
                stage.requestFocus();
            }
            precedentDashboardStageList = null;
        }


    }

    /**
     * Makes the next moveGlobalView call act as a first call again.
     */
    public static void invalidatePrecedentDashboardStageList() {
        precedentDashboardStageList = null;
    }

    public static LoadingCache<WindowReference, StageWithShortcut> getStageCache() {
        return stageCache;
    }

    public static ConcurrentHashMap<String, ConcurrentHashMap<String, StoredWindowFX>> getStoredWindowsFXMap() {
        return storedWindowsFXMap;
    }

    /**
     * Builds a new key on each call. A cache lookup hits only when WindowReference equality
     * matches the key used when the stage was loaded.
     */
    public static WindowReference getWindowReferenceFromStoredWindowFX(StoredWindowFX storedWindowFX) {
        return new WindowReference(storedWindowFX.getStageType(),
                storedWindowFX.getParentObjectIdentifier(),
                storedWindowFX.getObjectIdentifiers());
    }

    public static void clearLayoutOfProjectId(Long projectId) {
        // The key is the VirtualDeviceFX canonical class name followed by the project id padded to
        // three digits. For example, 7 becomes ...VirtualDeviceFX007, and 1234 keeps all four
        // digits.
        String key = VirtualDeviceFX.class.getCanonicalName() + String.format("%03d", projectId);
        LayoutFXRepository.getAll().values().forEach(c -> c.removeStoredWindowsOfProjectDevice(projectId));

        // This first pass handles windows registered as children of the device.
        ConcurrentHashMap<String, StoredWindowFX> remWindow = storedWindowsFXMap.remove(key);

        if (remWindow != null) {
            for (StoredWindowFX storedWindowFX : remWindow.values()) {
                WindowReference windowReference = getWindowReferenceFromStoredWindowFX(storedWindowFX);
                // The stage is read before invalidate, because getIfPresent returns null
                // afterwards. It is then taken off the stacks and the global-view list and hidden
                // on the FX thread.
                StageWithShortcut stage = stageCache.getIfPresent(windowReference);
                stageCache.invalidate(windowReference);
                homeStageStack.remove(stage);
                relativeStageStack.remove(stage);
                stageStack.remove(stage);

                if (precedentDashboardStageList != null) {
                    precedentDashboardStageList.remove(stage);
                }
                if (stage != null) {
                    Platform.runLater(stage::hide);
                }

                storedWindowFX.remove();
            }
        }

        // This second pass removes the device's own entry from under every other parent and
        // applies the same teardown.
        for (ConcurrentHashMap<String, StoredWindowFX> value : storedWindowsFXMap.values()) {
            StoredWindowFX remove = value.remove(key);
            if (remove != null) {
                WindowReference windowReference = getWindowReferenceFromStoredWindowFX(remove);
                StageWithShortcut stage = stageCache.getIfPresent(windowReference);
                stageCache.invalidate(windowReference);
                homeStageStack.remove(stage);
                relativeStageStack.remove(stage);
                stageStack.remove(stage);

                if (precedentDashboardStageList != null) {
                    precedentDashboardStageList.remove(stage);
                }
                if (stage != null) {
                    Platform.runLater(stage::hide);
                }
                remove.remove();
            }
        }

        // Any remaining repository entries whose parent or element key is the device key are
        // collected first and removed afterwards, so the repository map is not changed while it is
        // being iterated.
        List<StoredWindowFX> tmp = new ArrayList<>();
        for (StoredWindowFX swFX : StoredWindowFXRepository.getAll().values()) {
            if (!swFX.getParentBuildingElementKey().equals(key) && !swFX.getBuildingElementKey().equals(key)) {
                continue;
            }
            tmp.add(swFX);
        }

        for (StoredWindowFX swFX : tmp) {
            swFX.remove();
        }
    }

}
