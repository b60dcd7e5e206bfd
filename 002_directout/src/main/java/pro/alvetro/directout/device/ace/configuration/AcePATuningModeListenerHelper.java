/*
 * Keeps one set of JavaFX listeners per device on the PA tuning facade of that device's AceFacade.
 * The status listener rebuilds the three PA tuning tabs in the device's AceHome. The input and
 * output group configuration listeners push the facade's current configuration through
 * applyGroupConfiguration, but only while the device is VIRTUAL with identifier -1L. Each listener
 * is kept in a static concurrent map keyed by the device, so a repeated register call swaps the
 * old listener for a new one, and unregister detaches exactly the stored instance. Every register
 * call also runs the new listener once at once, so the current value takes effect without waiting
 * for a change.
 */
package pro.alvetro.directout.device.ace.configuration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.selector.TabSelector;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.tab.patuning.AceInputTuningPATab;
import pro.alvetro.directout.gui.ace.home.tab.patuning.AcePATuningPATab;
import pro.alvetro.directout.gui.ace.home.tab.patuning.AceShowTimePATab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public class AcePATuningModeListenerHelper {

    /**
     * One listener per device and per property. The listener is stored because removeListener
     * needs the same lambda instance that was added. Keys are matched through VirtualDeviceFX
     * equals and hashCode.
     */
    private static final Map<VirtualDeviceFX, ChangeListener<AcePATuningFacade.InputGroupsConfiguration>> groupsConfigurationInMap = new ConcurrentHashMap<>();
    private static final Map<VirtualDeviceFX, ChangeListener<AcePATuningFacade.OutputGroupsConfiguration>> groupsConfigurationOutMap = new ConcurrentHashMap<>();
    private static final Map<VirtualDeviceFX, InvalidationListener> statusListenerMap = new ConcurrentHashMap<>();

    public static void registerStatusListener(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();

        // Detaching any earlier listener first keeps at most one status listener per device, so
        // calling register twice does not rebuild the tabs twice per status change.
        InvalidationListener removed = statusListenerMap.remove(virtualDeviceFX);
        if (removed != null) {
            paTuningFacade.statusProperty().removeListener(removed);
        }

        // The home is looked up on every firing rather than captured, so the rebuild reaches
        // whatever home is registered at that moment. No home, a non-Ace home, or a missing tab
        // selector makes the listener do nothing.
        InvalidationListener listener = observable -> {
            final DeviceHome deviceHome = AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);

            if (deviceHome instanceof AceHome aceHome) {
                final TabSelector tabSelector = aceHome.getPaTuningModeTabSelector();
                if (tabSelector == null) {
                    return;
                }

                tabSelector.recreateTabs(AceInputTuningPATab.class, AcePATuningPATab.class, AceShowTimePATab.class);
            }
        };

        // The map entry is written before the listener is attached, so unregister can find and
        // detach it as soon as it is live.
        statusListenerMap.put(virtualDeviceFX, listener);
        paTuningFacade.statusProperty().addListener(listener);
        // The lambda never reads its observable argument, so passing null is harmless here and
        // simply forces an immediate tab rebuild for the current status.
        listener.invalidated(null);
    }

    /**
     * If nothing is stored for the device, this returns without touching the facade, so calling it
     * twice is harmless.
     */
    public static void unregisterStatusListener(VirtualDeviceFX virtualDeviceFX) {
        InvalidationListener removed = statusListenerMap.remove(virtualDeviceFX);
        if (removed != null) {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
            paTuningFacade.statusProperty().removeListener(removed);
        }
    }

    private static void registerGroupsConfigurationInListener(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();

        ChangeListener<AcePATuningFacade.InputGroupsConfiguration> removed = groupsConfigurationInMap.remove(virtualDeviceFX);
        if (removed != null) {
            paTuningFacade.groupsConfigurationInputProperty().removeListener(removed);
        }

        // The old and new values are ignored and the configuration is read back from the facade.
        // Both conditions must hold: a device in VIRTUAL state with identifier 5 is skipped, and
        // so is identifier -1L in any other state.
        ChangeListener<AcePATuningFacade.InputGroupsConfiguration> listener = (observable, oldValue, newValue) -> {
            VirtualDevice.State currentState = virtualDeviceFX.getState();
            boolean isActuallyVirtual = currentState == VirtualDevice.State.VIRTUAL &&
                    virtualDeviceFX.getDeviceIdentifier() == -1L;

            if (isActuallyVirtual) {
                // WYMUŚ wysłanie aktualnej konfiguracji!
                AcePATuningFacade.InputGroupsConfiguration currentConfig = paTuningFacade.getGroupsConfigurationInput();
                AcePATuningFacade.applyGroupConfiguration(virtualDeviceFX, currentConfig);
            }
        };

        groupsConfigurationInMap.put(virtualDeviceFX, listener);
        paTuningFacade.groupsConfigurationInputProperty().addListener(listener);
        // This initial call pushes the current input configuration straight away when the device
        // already qualifies. When it does not, the call does nothing.
        listener.changed(null, null, paTuningFacade.getGroupsConfigurationInput());
    }

    private static void registerGroupsConfigurationOutListener(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();

        ChangeListener<AcePATuningFacade.OutputGroupsConfiguration> removed = groupsConfigurationOutMap.remove(virtualDeviceFX);
        if (removed != null) {
            paTuningFacade.groupsConfigurationOutputProperty().removeListener(removed);
        }

        // Mirrors the input listener for the output side, with the same VIRTUAL and -1L check and
        // the same read-back of the current output configuration.
        ChangeListener<AcePATuningFacade.OutputGroupsConfiguration> listener = (observable, oldValue, newValue) -> {
            VirtualDevice.State currentState = virtualDeviceFX.getState();
            boolean isActuallyVirtual = currentState == VirtualDevice.State.VIRTUAL &&
                    virtualDeviceFX.getDeviceIdentifier() == -1L;

            if (isActuallyVirtual) {
                // WYMUŚ wysłanie aktualnej konfiguracji!
                AcePATuningFacade.OutputGroupsConfiguration currentConfig = paTuningFacade.getGroupsConfigurationOutput();
                AcePATuningFacade.applyGroupConfiguration(virtualDeviceFX, currentConfig);
            }
        };

        groupsConfigurationOutMap.put(virtualDeviceFX, listener);
        paTuningFacade.groupsConfigurationOutputProperty().addListener(listener);
        // Runs the output push once immediately, matching the input registration.
        listener.changed(null, null, paTuningFacade.getGroupsConfigurationOutput());
    }

    /**
     * The facade is looked up only when a listener was actually stored.
     */
    private static void unregisterGroupsConfigurationInListener(VirtualDeviceFX virtualDeviceFX) {
        ChangeListener<AcePATuningFacade.InputGroupsConfiguration> removed = groupsConfigurationInMap.remove(virtualDeviceFX);
        if (removed != null) {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
            paTuningFacade.groupsConfigurationInputProperty().removeListener(removed);
        }
    }

    private static void unregisterGroupsConfigurationOutListener(VirtualDeviceFX virtualDeviceFX) {
        ChangeListener<AcePATuningFacade.OutputGroupsConfiguration> removed = groupsConfigurationOutMap.remove(virtualDeviceFX);
        if (removed != null) {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
            paTuningFacade.groupsConfigurationOutputProperty().removeListener(removed);
        }
    }

    /**
     * Input is registered before output, so on a qualifying virtual device the input configuration
     * is applied first during registration.
     */
    private static void registerGroupsConfigurationListeners(VirtualDeviceFX virtualDeviceFX) {
        registerGroupsConfigurationInListener(virtualDeviceFX);
        registerGroupsConfigurationOutListener(virtualDeviceFX);
    }

    private static void unregisterGroupsConfigurationListeners(VirtualDeviceFX virtualDeviceFX) {
        unregisterGroupsConfigurationInListener(virtualDeviceFX);
        unregisterGroupsConfigurationOutListener(virtualDeviceFX);
    }

    /**
     * Covers only the group configuration listeners. The status listener has its own register and
     * unregister pair.
     */
    public static void registerConfigurationListeners(VirtualDeviceFX virtualDeviceFX) {
        registerGroupsConfigurationListeners(virtualDeviceFX);
    }

    public static void unregisterConfigurationListeners(VirtualDeviceFX virtualDeviceFX) {
        unregisterGroupsConfigurationListeners(virtualDeviceFX);
    }
}
