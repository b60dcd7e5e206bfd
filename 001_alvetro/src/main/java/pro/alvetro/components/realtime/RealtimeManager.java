/*
 * Batches redraws of registered GUI components so their drawable canvases are repainted at two
 * configurable cadences. Components are kept either in a flat set or, when they report a virtual
 * device, in a per-device set. A daemon timer ticking about every 16 ms walks both sets under the
 * instance lock. It sorts each component's background, realtime and foreground canvases into a
 * high-rate list, or into per-window low-rate lists, depending on the window's refresh flag.
 * High-rate canvases are drawn on the JavaFX thread every tick; low-rate ones only while the
 * measured frame rate is above a limit derived from the slowest monitor, or else about once a
 * second. Device change flags set by addVirtualDeviceChanged are consumed separately by each
 * cadence, and a static frame counter feeds the FPS mean used for that decision and for the
 * optional debug labels.
 */
package pro.alvetro.components.realtime;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.lang.management.GarbageCollectorMXBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javafx.animation.AnimationTimer;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.commons.math3.stat.descriptive.SynchronizedDescriptiveStatistics;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.canvas.node.DrawableCanvas;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.AnimationTimerExt;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.metereye.MeterEyeMeterLayer;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;

/**
 * Singleton reached through getInstance. The registration methods, the map helpers and the timer
 * task all lock this one instance, which keeps the component sets stable while a tick walks them.
 */
public class RealtimeManager {

    /**
     * Source of the two speed preferences the constructor listens to.
     */
    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();


    /**
     * Shared by componentsSet and every per-device set made by createSet. Each added component
     * immediately gets requestRedraw, while removals trigger nothing.
     */
    private final SetChangeListener<GUIComponent> setChangeListener;
    private static RealtimeManager realtimeManager = new RealtimeManager();

    /**
     * Base tick rate. The timer period is 1000 / 60 = 16 ms by integer division, and the speed
     * fields divide this rate: 60 / 30 gives 2 realtime redraws per second.
     */
    static final int RATE = 60;

    /**
     * Number of timer ticks between realtime redraws for windows on the high-rate path, taken from
     * convertFromPreference (1 to 60); a larger value means a slower cadence.
     */
    private int FOREGROUND_REALTIME;
    /**
     * Same kind of tick divisor for AlvetroStage windows that are not high refresh rate. It also
     * sets how often the background change flags are consumed.
     */
    private int BACKGROUND_REALTIME;

    /**
     * Components drawn without device change tracking: components that are not device components,
     * and device components whose device was null when they were registered.
     */
    private final ObservableSet<GUIComponent> componentsSet;
    /**
     * Per-device component sets, created on the first add and removed once they become empty.
     */
    private final Map<VirtualDeviceFX, ObservableSet<GUIComponent>> componentsMap;
    /**
     * Devices changed since the foreground cadence last fired. It is kept apart from the
     * background set so each cadence consumes its own flag.
     */
    private final Set<VirtualDeviceFX> foregroundChangedVirtualDeviceSet;
    private final Set<VirtualDeviceFX> backgroundChangedVirtualDeviceSet;

    /**
     * Gates only the realtime canvases; background and foreground canvases are still queued while
     * inactive.
     */
    private Boolean active;

    /**
     * With one FPS sample per 100 ms, a window of 30 samples makes the mean cover about the last
     * three seconds.
     */
    private static final int MOVING_AVG_WINDOW_SIZE = 30;


    /**
     * Returns the instance created when the class is initialized.
     */
    public static RealtimeManager getInstance() {
        return realtimeManager;
    }

    /**
     * Number of realtime canvases of MeterEyeMeterLayer components queued in the current tick. It
     * is reset at the start of each tick and shown against the total in the debug label.
     */
    private static int RENDERED_EYE = 0;
    /**
     * Frame-rate limit set by computeRefreshRate. Low-rate windows redraw every tick only while
     * the FPS mean is above it.
     */
    private static int REFRESH_RATE;

    private final static SynchronizedDescriptiveStatistics descriptiveStatistics = new SynchronizedDescriptiveStatistics();

    /**
     * These beans report totals since JVM start, so the task keeps the previous totals in
     * lastGcCount and lastGcTimeMs to turn them into per-tick deltas.
     */
    private final static List<GarbageCollectorMXBean> gcBeans = java.lang.management.ManagementFactory.getGarbageCollectorMXBeans();
    private long lastGcCount = 0;
    private long lastGcTimeMs = 0;
    /**
     * The perf accumulators grow on every tick. They are reset only when the debug display writes
     * a log line, which happens at most once per second.
     */
    private long lastPerfLogTime = 0;
    private long perfGcCountAccum = 0;
    private long perfGcTimeAccum = 0;
    private long perfSyncTimeMaxNs = 0;
    private long perfSyncTimeSumNs = 0;
    private int perfTickCount = 0;

    static {
        descriptiveStatistics.setWindowSize(MOVING_AVG_WINDOW_SIZE);
        // Counts JavaFX pulses and, once at least 100 ms have passed, records frames per second: 6
        // pulses in 100,000,000 ns give 6 * 1e9 / 1e8 = 60 fps. Resetting startTime to now and the
        // count to zero makes each sample cover a fresh interval.
        new AnimationTimer() {
            long startTime = System.nanoTime();
            long cout = 0;


            @Override
            public void handle(long now) {
                cout += 1;
                long elapsed = now - startTime;

                if (elapsed >= 100_000_000L) {
                    double instantFPS = (cout * 1_000_000_000.0) / elapsed;

                    descriptiveStatistics.addValue(instantFPS);
                    startTime = now;
                    cout = 0;
                }
            }
        }.start();


        // Periodically reads the bounds of every open window's root and discards them; the 10_000
        // argument is interpreted by AnimationTimerExt.
        new AnimationTimerExt(10_000L) {
            @Override
            public void handle() {
                for (Window w : Window.getWindows()) {
                    w.getScene().getRoot().getBoundsInParent();
                }
            }
        }.start();

    }

    /**
     * Builds the sets and starts the redraw timer at once. It then hooks the two speed preferences
     * and computes the monitor limit.
     */
    private RealtimeManager() {
        realtimeManager = this;
        componentsSet = FXCollections.synchronizedObservableSet(FXCollections.observableSet(new GUIComponent[0]));
        componentsMap = new ConcurrentHashMap<>();

        foregroundChangedVirtualDeviceSet = ConcurrentHashMap.newKeySet();
        backgroundChangedVirtualDeviceSet = ConcurrentHashMap.newKeySet();

        setChangeListener = change -> {
            if (change.wasAdded()) {
                change.getElementAdded().requestRedraw();
            }
        };

        componentsSet.addListener(setChangeListener);

        // A daemon timer thread does not keep the JVM alive on its own.
        Timer componentsCheckTimer = new Timer(true);
        active = true;
        TimerTask componentsCheckTimerTask = createComponentsCheckTimerTask();
        // Runs roughly once per frame at 60 fps
        componentsCheckTimer.schedule(componentsCheckTimerTask, 0L, 1000 / RATE);


        // Whenever a speed property is invalidated, its preference value (1 to 10) is converted to
        // a tick divisor.
        preferencesFacade.backgroundRealtimeSpeedProperty().addListener(new InvalidationSetter(observable -> {
            setBackgroundSpeed(preferencesFacade.getBackgroundRealtimeSpeed());
        }));

        preferencesFacade.foregroundRealtimeSpeedProperty().addListener(new InvalidationSetter(observable -> {
            setForegroundSpeed(preferencesFacade.getForegroundRealtimeSpeed());
        }));

        computeRefreshRate();
    }

    public int getBackgroundSpeed() {
        return BACKGROUND_REALTIME;
    }

    private void setBackgroundSpeed(int speed) {
        this.BACKGROUND_REALTIME = convertFromPreference(speed);
    }

    public int getForegroundSpeed() {
        return FOREGROUND_REALTIME;
    }

    private void setForegroundSpeed(int speed) {
        this.FOREGROUND_REALTIME = convertFromPreference(speed);

        // sleepNs is the same interval as getForegroundRefreshInterval, but in nanoseconds: a
        // divisor of 30 gives 1e9 / (60 / 30) = 500,000,000 ns.
        RealTimeAnimationTimer.sleepNs = 1_000_000_000 / (RATE / FOREGROUND_REALTIME);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Maps preference 1 to 60 ticks (slowest) and 10 to 1 tick (fastest). Every result divides 60
     * evenly, so RATE / result is a whole number of redraws per second. Unknown values fall back
     * to 60.
     */
    private int convertFromPreference(int value) {
        return switch (value) {
            case 1 -> 60;
            case 2 -> 30;
            case 3 -> 20;
            case 4 -> 10;
            case 5 -> 6;
            case 6 -> 5;
            case 7 -> 4;
            case 8 -> 3;
            case 9 -> 2;
            case 10 -> 1;
            default -> 60;
        };
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Milliseconds between realtime redraws: a divisor of 20 gives 1000 / (60 / 20) = 333.
     */
    public long getForegroundRefreshInterval() {
        return 1000 / (RATE / FOREGROUND_REALTIME);
    }

    public long getBackgroundRefreshInterval() {
        return 1000 / (RATE / BACKGROUND_REALTIME);
    }

    /**
     * Builds the per-tick task. Its counters persist across ticks: each is incremented at the
     * start of a tick and reset at the end once it has reached its divisor. With a divisor of 3,
     * realtime canvases are queued on ticks 3, 6, 9 and so on.
     */
    private TimerTask createComponentsCheckTimerTask() {
        return new TimerTask() {

            int backgroundCount = 0;
            int foregroundCount = 0;
            // Time of the last low-rate flush. It starts at 0, so the first tick always flushes.
            long backgroundTime;

            @Override
            public void run() {
                try {
                    // Canvases are only collected under the lock. Drawing happens later on the
                    // JavaFX thread from these local lists, so the lock is not held while drawing.
                    List<DrawableCanvas> highRateCanvas = new ArrayList<>();
                    Map<Window, List<DrawableCanvas>> lowRateCanvas = new HashMap<>();

                    foregroundCount++;
                    backgroundCount++;

                    int eyesCount = 0;
                    RENDERED_EYE = 0;

                    final long syncStart = System.nanoTime();
                    // Same monitor as addGUIComponent, removeGUIComponent and the map helpers, so
                    // registrations wait until collection finishes.
                    synchronized (RealtimeManager.this) {
                        for (final var component : componentsSet) {
                            Scene scene = component.getScene();
                            Window window = scene != null ? scene.getWindow() : null;
                            // Components that are not in a scene attached to a window are skipped
                            // for this tick.
                            if (window == null) continue;

                            // AlvetroStages without high refresh rate are grouped per window and
                            // follow the background cadence. Iconified ones are skipped entirely.
                            // All other windows use the foreground cadence.
                            if (window instanceof AlvetroStage && !((AlvetroStage) window).isHighRefreshRate()) {
                                final boolean iconified = ((Stage) window).isIconified();
                                if (iconified) continue;
                                // Within each list, a component's canvases are queued as
                                // background, realtime, then foreground, and they are drawn in
                                // that order.
                                List<DrawableCanvas> canvasList = lowRateCanvas.computeIfAbsent(window, k -> new ArrayList<>());

                                if (component.isBackgroundDrawingRequired()) {
                                    canvasList.add(component.getBackgroundCanvas());
                                }

                                // Flat-set components redraw their realtime canvas on every
                                // cadence tick, with no change tracking.
                                if (active && component.getRealtimeEnabled() && backgroundCount >= BACKGROUND_REALTIME) {
                                    canvasList.add(component.getRealtimeCanvas());
                                }

                                if (component.isForegroundDrawingRequired()) {
                                    canvasList.add(component.getForegroundCanvas());
                                }
                            } else {

                                if (component.isBackgroundDrawingRequired()) {
                                    highRateCanvas.add(component.getBackgroundCanvas());
                                }

                                if (active && component.getRealtimeEnabled() && foregroundCount >= FOREGROUND_REALTIME) {
                                    highRateCanvas.add(component.getRealtimeCanvas());
                                }

                                if (component.isForegroundDrawingRequired()) {
                                    highRateCanvas.add(component.getForegroundCanvas());
                                }

                            }
                        }

                        // Device components redraw their realtime canvas only when their device
                        // was flagged as changed, or when the component itself reports that
                        // realtime drawing is required.
                        for (Map.Entry<VirtualDeviceFX, ObservableSet<GUIComponent>> en : componentsMap.entrySet()) {
                            VirtualDeviceFX virtualDeviceFX = en.getKey();
                            ObservableSet<GUIComponent> guiComponents = en.getValue();

                            boolean foregroundRedraw = false;
                            // A flag is removed only on a cadence tick, and remove returns whether
                            // it was set. Example: with foreground divisor 2 and background 30, a
                            // device flagged at tick 5 is consumed by the foreground at tick 6 and
                            // by the background at tick 30.
                            if (foregroundCount >= FOREGROUND_REALTIME) {
                                foregroundRedraw = foregroundChangedVirtualDeviceSet.remove(virtualDeviceFX);
                            }

                            boolean backgroundRedraw = false;
                            if (backgroundCount >= BACKGROUND_REALTIME) {
                                backgroundRedraw = backgroundChangedVirtualDeviceSet.remove(virtualDeviceFX);
                            }

                            for (var component : guiComponents) {
                                final Scene scene = component.getScene();
                                final Window window = scene != null ? scene.getWindow() : null;
                                if (window == null) continue;

                                if (component instanceof MeterEyeMeterLayer) {
                                    // Counted before the iconified check, so the total includes
                                    // eyes in minimized windows while RENDERED_EYE does not.
                                    eyesCount++;
                                }

                                if (window instanceof AlvetroStage && !((AlvetroStage) window).isHighRefreshRate()) {
                                    final boolean iconified = ((Stage) window).isIconified();
                                    if (iconified) continue;

                                    if (component.isBackgroundDrawingRequired()) {
                                        lowRateCanvas.computeIfAbsent(window, k -> new ArrayList<>()).add(component.getBackgroundCanvas());
                                    }

                                    if (active && (backgroundRedraw || component.isRealtimeDrawingRequired())) {
                                        lowRateCanvas.computeIfAbsent(window, k -> new ArrayList<>()).add(component.getRealtimeCanvas());
                                        if (component instanceof MeterEyeMeterLayer) {
                                            RENDERED_EYE++;
                                        }
                                    }

                                    if (component.isForegroundDrawingRequired()) {
                                        lowRateCanvas.computeIfAbsent(window, k -> new ArrayList<>()).add(component.getForegroundCanvas());
                                    }
                                } else {
                                    if (component.isBackgroundDrawingRequired()) {
                                        highRateCanvas.add(component.getBackgroundCanvas());
                                    }


                                    if (active && (foregroundRedraw || component.isRealtimeDrawingRequired())) {
                                        highRateCanvas.add(component.getRealtimeCanvas());
                                        if (component instanceof MeterEyeMeterLayer) {
                                            RENDERED_EYE++;
                                        }
                                    }

                                    if (component.isForegroundDrawingRequired()) {
                                        highRateCanvas.add(component.getForegroundCanvas());
                                    }
                                }
                            }
                        }
                    }

                    // Performance: accumulate sync and GC metrics
                    {
                        // Time spent waiting for and holding the lock, used for the average and
                        // maximum in the perf log.
                        final long syncElapsedNs = System.nanoTime() - syncStart;
                        perfTickCount++;
                        perfSyncTimeSumNs += syncElapsedNs;
                        if (syncElapsedNs > perfSyncTimeMaxNs) perfSyncTimeMaxNs = syncElapsedNs;

                        long gcCount = 0;
                        long gcTimeMs = 0;
                        for (final GarbageCollectorMXBean gc : gcBeans) {
                            final long c = gc.getCollectionCount();
                            final long t = gc.getCollectionTime();
                            // A negative value means the collector does not report that figure, so
                            // it is left out of the totals.
                            if (c >= 0) gcCount += c;
                            if (t >= 0) gcTimeMs += t;
                        }
                        // The difference from the previous tick's totals is added, so the
                        // accumulators hold collections since the last perf log.
                        perfGcCountAccum += gcCount - lastGcCount;
                        perfGcTimeAccum += gcTimeMs - lastGcTimeMs;
                        lastGcCount = gcCount;
                        lastGcTimeMs = gcTimeMs;
                    }

                    // Copied into a final local so the runLater lambda can capture it.
                    final int finalEyesCount = eyesCount;
                    // High-rate canvases are drawn on the JavaFX application thread on every tick,
                    // in collection order.
                    Platform.runLater(() -> {
                        {
                            for (final DrawableCanvas canvas : highRateCanvas) {
                                canvas.draw();
                            }
                        }
                    });

                    final double descriptiveStatisticsMean = descriptiveStatistics.getMean();
                    // Debug text is built only when the repository asks for it. The FPS mean is
                    // still read every tick because the low-rate decision below needs it.
                    if (MainStageRepository.getInstance().isShowDebugInfo()) {
                        final long heapSize = Runtime.getRuntime().totalMemory();
                        final long heapFreeSize = Runtime.getRuntime().freeMemory();

                        final long now = System.currentTimeMillis();
                        String perfInfo = "";
                        // Perf totals are logged and cleared at most once per second, and only
                        // after at least one tick, so the average never divides by zero.
                        if (now - lastPerfLogTime >= 1000L && perfTickCount > 0) {
                            final double avgSyncMs = (perfSyncTimeSumNs / (double) perfTickCount) / 1_000_000.0;
                            final double maxSyncMs = perfSyncTimeMaxNs / 1_000_000.0;
                            perfInfo = String.format("  |  LOCK avg:%.1fms max:%.1fms  GC:%d (+%dms)  ticks:%d",
                                    avgSyncMs, maxSyncMs, perfGcCountAccum, perfGcTimeAccum, perfTickCount);
                            org.apache.logging.log4j.LogManager.getLogger().info(
                                    "PERF | FPS:{} | lock avg:{}ms max:{}ms | GC:{} (+{}ms) | heap:{}/{} | eyes:{}/{} | ticks:{}",
                                    String.format("%.1f", descriptiveStatisticsMean),
                                    String.format("%.1f", avgSyncMs),
                                    String.format("%.1f", maxSyncMs),
                                    perfGcCountAccum, perfGcTimeAccum,
                                    formatSize(heapSize - heapFreeSize), formatSize(heapSize),
                                    RENDERED_EYE, finalEyesCount, perfTickCount);
                            perfGcCountAccum = 0;
                            perfGcTimeAccum = 0;
                            perfSyncTimeMaxNs = 0;
                            perfSyncTimeSumNs = 0;
                            perfTickCount = 0;
                            lastPerfLogTime = now;
                        }

                        final String meanInfo = String.format("% 4.2f", descriptiveStatisticsMean);
                        // The fps shown for each cadence is 60 divided by its tick divisor; a
                        // divisor of 4 shows 15fps.
                        final String heapInfo = String.format("%03d", RENDERED_EYE) +
                                "/" +
                                String.format("%03d", finalEyesCount) +
                                "           FG: " +
                                String.format("%2.0f", 60.0 / FOREGROUND_REALTIME) +
                                "fps - BG: " +
                                String.format("%2.0f", 60.0 / BACKGROUND_REALTIME) +
                                "fps           HEAP size: " +
                                formatSize(heapSize - heapFreeSize) +
                                "/" +
                                formatSize(heapSize) +
                                perfInfo;
                        // Labels are updated on the JavaFX thread for every main stage.
                        Platform.runLater(() -> {
                            for (final MainStage mainStage : MainStageRepository.getInstance().getStagesUnmodifiable()) {
                                final Label leftLabel = mainStage.getRoot().getLeftLabel();
                                final Label rightLabel = mainStage.getRoot().getRightLabel();

                                leftLabel.setText(meanInfo);
                                rightLabel.setText(heapInfo);
                            }
                        });
                    }
                    // Low-rate windows flush every tick while the FPS mean exceeds REFRESH_RATE.
                    // Below that limit they flush only once more than a second has passed since
                    // the last flush, and backgroundTime is updated in either case.
                    if (descriptiveStatisticsMean > REFRESH_RATE || System.currentTimeMillis() - backgroundTime > 1000L) {
                        backgroundTime = System.currentTimeMillis();
                        Platform.runLater(() -> {
                            for (final Map.Entry<Window, List<DrawableCanvas>> lowRateEntry : lowRateCanvas.entrySet()) {
                                for (final DrawableCanvas canvas : lowRateEntry.getValue()) {
                                    canvas.draw();
                                }
                            }
                        });
                    }

                    // Counters are reset only after both loops have read them, so flat and device
                    // components follow the same cadence decision within a tick.
                    if (backgroundCount >= BACKGROUND_REALTIME) backgroundCount = 0;
                    if (foregroundCount >= FOREGROUND_REALTIME) foregroundCount = 0;
                } catch (Exception e) {
                    org.apache.logging.log4j.LogManager.getLogger().error("REAL TIME MANAGER ERROR: ", e);
                }
            }
        };
    }

    /**
     * Picks the unit from the highest set bit: z = floor(log2 v) / 10. For 1536 the highest bit is
     * 10, so z = 1, giving 1536 / 1024 = 1.5 and the letter at index 1, "1.5 KB". Values under
     * 1024, negatives included, print as plain bytes.
     */
    public static String formatSize(long v) {
        if (v < 1024) return v + " B";
        int z = (63 - Long.numberOfLeadingZeros(v)) / 10;
        return String.format("%.1f %sB", (double)v / (1L << (z*10)), " KMGTPE".charAt(z));
    }

    /**
     * Only requests redraws from every flat and per-device component; the early return skips the
     * walk when nothing is registered.
     */
    public void redrawComponents() {
        if (componentsSet.size() == 0 && componentsMap.size() == 0) return;

        for (final var component : componentsSet) {
            component.requestRedraw();
        }

        for (final Map.Entry<VirtualDeviceFX, ObservableSet<GUIComponent>> entry : componentsMap.entrySet()) {
            for (final GUIComponent component : entry.getValue()) {
                component.requestRedraw();
            }
        }
    }

    /**
     * Marks the device in both change sets. Each cadence clears its own entry when it next fires,
     * so one change gives one realtime redraw per cadence for that device's components.
     */
    public void addVirtualDeviceChanged(VirtualDeviceFX virtualDeviceFX) {
        foregroundChangedVirtualDeviceSet.add(virtualDeviceFX);
        backgroundChangedVirtualDeviceSet.add(virtualDeviceFX);
    }

    /**
     * Each per-device set gets the shared listener, so newly added device components also request
     * a redraw.
     */
    private synchronized ObservableSet<GUIComponent> createSet() {
        final ObservableSet<GUIComponent> set = FXCollections.synchronizedObservableSet(FXCollections.observableSet(new GUIComponent[0]));
        set.addListener(setChangeListener);
        return set;
    }

    /**
     * The check and put run under the instance lock, so two adds for the same device cannot create
     * two sets.
     */
    private synchronized void addToComponentsMap(final VirtualDeviceFXComponent component) {
        if (!componentsMap.containsKey(component.getVirtualDeviceFX())) {
            componentsMap.put(component.getVirtualDeviceFX(), createSet());
        }

        componentsMap.get(component.getVirtualDeviceFX()).add((GUIComponent) component);
    }

    /**
     * Dropping an emptied set also clears the device's pending change flags, so a device
     * registered again later starts unflagged.
     */
    private synchronized void removeFromComponentsMap(final VirtualDeviceFXComponent component) {
        if(component.getVirtualDeviceFX() == null) return;
        if(componentsMap.get(component.getVirtualDeviceFX()) == null) return;

        componentsMap.get(component.getVirtualDeviceFX()).remove(component);

        if(componentsMap.get(component.getVirtualDeviceFX()).size() == 0) {
            componentsMap.remove(component.getVirtualDeviceFX());
            backgroundChangedVirtualDeviceSet.remove(component.getVirtualDeviceFX());
            foregroundChangedVirtualDeviceSet.remove(component.getVirtualDeviceFX());
        }
    }

    /**
     * Routes by the device at call time: device components with a device go to the per-device map,
     * and everything else goes to componentsSet. Removal routes the same way, so a component must
     * report the same device when it is removed as when it was added.
     */
    public synchronized void addGUIComponent(final GUIComponent component) {
        if (component instanceof VirtualDeviceFXComponent) {
            VirtualDeviceFXComponent virtualDeviceFXComponent = (VirtualDeviceFXComponent) component;
            VirtualDeviceFX virtualDeviceFX = virtualDeviceFXComponent.getVirtualDeviceFX();
            if (Objects.nonNull(virtualDeviceFX)) {
                addToComponentsMap(virtualDeviceFXComponent);
            }else {
                componentsSet.add(component);
            }
        }else {
            componentsSet.add(component);
        }
    }

    public synchronized void removeGUIComponent(final GUIComponent component) {
        if (component instanceof VirtualDeviceFXComponent) {
            VirtualDeviceFXComponent virtualDeviceFXComponent = (VirtualDeviceFXComponent) component;
            VirtualDeviceFX virtualDeviceFX = virtualDeviceFXComponent.getVirtualDeviceFX();
            if (Objects.nonNull(virtualDeviceFX)) {
                removeFromComponentsMap(virtualDeviceFXComponent);
            }else {
                componentsSet.remove(component);
            }
        }else {
            componentsSet.remove(component);
        }
    }

    /**
     * Discards the device's whole set at once. Clearing it fires no redraw, since the listener
     * reacts only to additions. The device's change flags stay in both change sets.
     */
    public void removeAllComponents(VirtualDeviceFX virtualDeviceFX) {
        ObservableSet<GUIComponent> components = componentsMap.remove(virtualDeviceFX);
        if(components != null) {
            components.clear();
        }
    }

    /**
     * Uses the slowest screen: the loop keeps the minimum refresh rate and treats 0 (unknown) as
     * 60. It starts from 1000, so with no screens the limit is 600. Example: screens at 144 Hz and
     * 75 Hz give round(75 * 0.6) = 45.
     */
    public void computeRefreshRate() {
        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice[] gs = ge.getScreenDevices();
        int refresh = 1000;
        for (GraphicsDevice g : gs) {
            int refreshRate = g.getDisplayMode().getRefreshRate();
            if (refreshRate == 0) {
                refreshRate = 60;
            }
            if (refreshRate < refresh) {
                refresh = refreshRate;
            }
        }
        REFRESH_RATE = (int) StrictMath.round(refresh * 0.6);
        org.apache.logging.log4j.LogManager.getLogger().info("Monitor Refresh Rate: " + refresh + "Hz - Limit: " + REFRESH_RATE);
    }



}
