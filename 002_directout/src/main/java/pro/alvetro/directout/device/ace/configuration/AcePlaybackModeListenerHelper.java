/*
 * Watches the redundancy mode and processing mode properties of each device's playback mode
 * facade. The watching applies only to a device in VIRTUAL state with identifier -1L. For such a
 * device, switching from REDUNDANT_PC to SINGLE_PC, or from MONO_TO_STEREO to MONO, resets
 * specific processing return and output slots to -1 through the facade. Listeners are kept per
 * device in static concurrent maps, so registering again replaces rather than stacks them, and
 * unregistering detaches the stored instance. No listener is invoked at registration, so only
 * later changes between two non-null modes have any effect.
 */
package pro.alvetro.directout.device.ace.configuration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.value.ChangeListener;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public class AcePlaybackModeListenerHelper {

    /**
     * One stored listener per device for each mode property; the stored instance is what
     * unregister passes to removeListener.
     */
    private static final Map<VirtualDeviceFX, ChangeListener<AcePlaybackModeFacade.RedundancyMode>> redundancyModeListenerMap = new ConcurrentHashMap<>();
    private static final Map<VirtualDeviceFX, ChangeListener<AcePlaybackModeFacade.ProcessingMode>> processingModeListenerMap = new ConcurrentHashMap<>();

    private static void registerRedundancyModeListener(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();

        // Detaching the previous listener first stops the slot resets from running twice per
        // change after repeated registration.
        ChangeListener<AcePlaybackModeFacade.RedundancyMode> removed = redundancyModeListenerMap.remove(virtualDeviceFX);
        if (removed != null) {
            playbackModeFacade.redundancyModeProperty().removeListener(removed);
        }

        ChangeListener<AcePlaybackModeFacade.RedundancyMode> listener = (observable, oldValue, newValue) -> {
            // A change from or to null is ignored, for example the first assignment of a mode.
            // Resets happen only on a switch between two real modes.
            if (oldValue == null || newValue == null) {
                return;
            }

            VirtualDevice.State currentState = virtualDeviceFX.getState();
            boolean isActuallyVirtual = currentState == VirtualDevice.State.VIRTUAL &&
                    virtualDeviceFX.getDeviceIdentifier() == -1L;

            if (isActuallyVirtual) {
                // Only the exact pair REDUNDANT_PC to SINGLE_PC triggers a reset. SINGLE_PC to
                // REDUNDANT_PC leaves every slot unchanged.
                boolean wasRedundant = oldValue == AcePlaybackModeFacade.RedundancyMode.REDUNDANT_PC;
                boolean isNowSingle = newValue == AcePlaybackModeFacade.RedundancyMode.SINGLE_PC;

                // Jeśli przełączono z Redundant na Single PC
                if (wasRedundant && isNowSingle) {
                    // Return SRC 2 = -1
                    playbackModeFacade.setProcessingReturn(2, -1);

                    // Jeśli processing mode to Mono to Stereo, Return SRC 3 = -1
                    AcePlaybackModeFacade.ProcessingMode currentProcMode = playbackModeFacade.getProcessingMode();
                    // The processing mode is read from the facade at the time of the switch. With
                    // MONO_TO_STEREO, return slots 2 and 3 are both set to -1; with MONO, only
                    // slot 2 is.
                    if (currentProcMode == AcePlaybackModeFacade.ProcessingMode.MONO_TO_STEREO) {
                        playbackModeFacade.setProcessingReturn(3, -1);
                    }
                }
            }
        };

        // Nothing is invoked here, so a device that is already in SINGLE_PC is not cleaned up
        // until a later switch.
        redundancyModeListenerMap.put(virtualDeviceFX, listener);
        playbackModeFacade.redundancyModeProperty().addListener(listener);
    }

    private static void registerProcessingModeListener(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();

        ChangeListener<AcePlaybackModeFacade.ProcessingMode> removed = processingModeListenerMap.remove(virtualDeviceFX);
        if (removed != null) {
            playbackModeFacade.processingModeProperty().removeListener(removed);
        }

        ChangeListener<AcePlaybackModeFacade.ProcessingMode> listener = (observable, oldValue, newValue) -> {
            if (oldValue == null || newValue == null) {
                return;
            }

            VirtualDevice.State currentState = virtualDeviceFX.getState();
            boolean isActuallyVirtual = currentState == VirtualDevice.State.VIRTUAL &&
                    virtualDeviceFX.getDeviceIdentifier() == -1L;

            if (isActuallyVirtual) {
                // Only MONO_TO_STEREO to MONO triggers a reset; the reverse switch changes
                // nothing.
                boolean wasStereo = oldValue == AcePlaybackModeFacade.ProcessingMode.MONO_TO_STEREO;
                boolean isNowMono = newValue == AcePlaybackModeFacade.ProcessingMode.MONO;

                // Jeśli przełączono z Mono to Stereo do Mono
                if (wasStereo && isNowMono) {
                    // Return SRC 1 = -1
                    playbackModeFacade.setProcessingReturn(1, -1);

                    // Jeśli tryb redundancji to Redundant PC, Return SRC 3 = -1
                    AcePlaybackModeFacade.RedundancyMode currentRedMode = playbackModeFacade.getRedundancyMode();
                    // The redundancy mode is read at the time of the switch. Under REDUNDANT_PC,
                    // return slots 1 and 3 and output slot 1 are set to -1; under SINGLE_PC, only
                    // return slot 1 and output slot 1 are.
                    if (currentRedMode == AcePlaybackModeFacade.RedundancyMode.REDUNDANT_PC) {
                        playbackModeFacade.setProcessingReturn(3, -1);
                    }

                    // Processing OUT SRC Slot 1 = -1
                    playbackModeFacade.setProcessingOut(1, -1);
                }
            }
        };

        processingModeListenerMap.put(virtualDeviceFX, listener);
        playbackModeFacade.processingModeProperty().addListener(listener);
    }

    /**
     * The facade is looked up only when a listener was stored, so unregistering an unknown device
     * does nothing.
     */
    private static void unregisterRedundancyModeListener(VirtualDeviceFX virtualDeviceFX) {
        ChangeListener<AcePlaybackModeFacade.RedundancyMode> removed = redundancyModeListenerMap.remove(virtualDeviceFX);
        if (removed != null) {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
            playbackModeFacade.redundancyModeProperty().removeListener(removed);
        }
    }

    private static void unregisterProcessingModeListener(VirtualDeviceFX virtualDeviceFX) {
        ChangeListener<AcePlaybackModeFacade.ProcessingMode> removed = processingModeListenerMap.remove(virtualDeviceFX);
        if (removed != null) {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
            playbackModeFacade.processingModeProperty().removeListener(removed);
        }
    }

    /**
     * Each call replaces both listeners for the device, so it can be repeated without adding
     * duplicates.
     */
    public static void registerListeners(VirtualDeviceFX virtualDeviceFX) {
        registerRedundancyModeListener(virtualDeviceFX);
        registerProcessingModeListener(virtualDeviceFX);
    }

    public static void unregisterListeners(VirtualDeviceFX virtualDeviceFX) {
        unregisterRedundancyModeListener(virtualDeviceFX);
        unregisterProcessingModeListener(virtualDeviceFX);
    }
}
