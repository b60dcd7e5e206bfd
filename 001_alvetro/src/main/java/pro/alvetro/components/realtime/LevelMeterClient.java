/*
 * Keeps a level meter display in step with incoming audio levels. Values reach computeNewValue,
 * possibly from other threads. With decay on they are only stored, and one shared animation timer
 * later calls computeDecay for each active client, which eases the shown values toward the stored
 * ones and passes them to the subclass through internalComputeNewValue. With decay off, values go
 * straight to the subclass. The constructor registers the client with the handler and peak
 * repositories, and disconnect undoes both.
 */
package pro.alvetro.components.realtime;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javafx.animation.AnimationTimer;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.LevelMeterPeakRepo;

public abstract class LevelMeterClient implements LevelMeterHandler {
    private final VirtualDeviceFX virtualDevice;

    // Amount the displayed value drops per elapsed nanosecond.
    protected static float DECAY_CONSTANT = 3.528e-08f;

    // Avoid computing decay if sound values are being updated before the default decay time
    protected static long DEAD_WINDOW_CONSTANT = 500000000;  /* 500ms */

    /**
     * Set once the stored values have been shown; until then the meter is held at or above them.
     */
    protected boolean latestRealValuesProcessed = false;
    protected float[] latestRealValues;
    protected float[] latestRenderedValues;
    protected long lastRenderTime;  // compute LevelMeter decay according to the time elapsed since the last frame
    protected long latestMeterTime;
    private boolean computeDecay;

    private static final Set<LevelMeterClient> activeClients = ConcurrentHashMap.newKeySet();
    /**
     * One timer serves all clients and starts when the class loads; the concurrent set lets
     * clients connect or disconnect while a frame iterates it.
     */
    private static final AnimationTimer sharedDecayTimer = new RealTimeAnimationTimer() {
        @Override
        public void handle() {
            for (LevelMeterClient client : activeClients) {
                if (client.computeDecay) {
                    client.computeDecay(now);
                }
            }
        }
    };

    static {
        sharedDecayTimer.start();
    }

    protected void prepareDecayValues(long now) {
        // on the first animation frame
        if (latestRenderedValues == null) {
            latestRenderedValues = Arrays.copyOf(latestRealValues, latestRealValues.length);
        }
        long nanoTime = now - lastRenderTime;
        lastRenderTime = now;
        // Example: a 16,670,000 ns frame gives 16,670,000 × 3.528e-08 ≈ 0.588, so roughly 35 units
        // per second.
        float diff = nanoTime * DECAY_CONSTANT;
        boolean inDeadWindow = (now - latestMeterTime) < DEAD_WINDOW_CONSTANT;
        // Once the stored values are shown and none has arrived for 500 ms, the meter falls freely
        // to the -255 floor. Otherwise each bar falls by diff but not below its stored value:
        // shown -10 and stored -20 gives -10.588, while stored -5 gives -5.
        if (latestRealValuesProcessed && !inDeadWindow) {
            for (int i = 0; i < latestRealValues.length; i++)
                latestRenderedValues[i] = Math.max(latestRenderedValues[i] - diff, -255f);
        } else {
            for (int i = 0; i < latestRealValues.length; i++)
                latestRenderedValues[i] = Math.max(latestRenderedValues[i] - diff, latestRealValues[i]);
        }
    }

    private void computeDecay(long now) {
        if (latestRealValues == null) {
            return;
        }
        prepareDecayValues(now);

        Long lastMax = LevelMeterPeakRepo.virtualDeviceIdToLatestPeak.get(virtualDevice);
        if (lastMax == null) lastMax = 0L;
        // When peakTime has elapsed since the device's last peak mark, the reset flag is raised
        // and the mark moves to now; the flag is cleared right after the render, so only this
        // frame sees it.
        if (now - lastMax >= LevelMeterPeakRepo.peakTime) {
            LevelMeterPeakRepo.virtualDeviceIdToResetMaxValues.put(virtualDevice, true);
            LevelMeterPeakRepo.virtualDeviceIdToLatestPeak.put(virtualDevice, now);
        }
        internalComputeNewValue(latestRenderedValues);
        LevelMeterPeakRepo.virtualDeviceIdToResetMaxValues.put(virtualDevice, false);

        // marks the latest event from input as "processed", after populating the meter's display.
        latestRealValuesProcessed = true;
    }

    public LevelMeterClient(VirtualDeviceFX virtualDevice) {
        this.virtualDevice = virtualDevice;
        computeDecay = true;
        connect();
    }

    private void connect() {
        LevelMeterPeakRepo.init(virtualDevice);
        LevelMeterHandlersRepository.add(virtualDevice.getIdentifier(), this);
        activeClients.add(this);
    }

    public void disconnect() {
        LevelMeterHandlersRepository.remove(virtualDevice.getIdentifier(), this);
        activeClients.remove(this);

        if (latestRealValues != null) {
            // Pushes an all -255 frame so the display is left empty once the client stops
            // receiving data.
            float[] mutedValues = Arrays.copyOf(latestRealValues, latestRealValues.length);
            Arrays.fill(mutedValues, -255.0f);
            internalComputeNewValue(mutedValues);
        }

        if(!LevelMeterHandlersRepository.hasHandlers(virtualDevice.getIdentifier())) {
            // if there are no more connections to this object, delete from the peak repo
            LevelMeterPeakRepo.deleteInstance(virtualDevice);
        }
    }

    public boolean isComputeDecay() {
        return computeDecay;
    }

    public void setComputeDecay(boolean computeDecay) {
        this.computeDecay = computeDecay;
    }

    @Override
    public void computeNewValue(float[] values) {
        if (computeDecay) {
            // Only stores the array; the shared timer renders it on a later frame.
            latestRealValues = values;
            latestRealValuesProcessed = false;
            latestMeterTime = System.nanoTime();  // can't reuse `now`; this method could be called from other threads
        } else {
            // Without decay the subclass draws on the caller's thread.
            internalComputeNewValue(values);
        }
    }

    protected abstract void internalComputeNewValue(float[] values);
}
