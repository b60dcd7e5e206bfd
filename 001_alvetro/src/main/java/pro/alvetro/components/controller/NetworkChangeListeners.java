/*
 * register attaches two listeners to each of the eight shared maps. Both are built by join from a
 * Controller method and an FX repository lookup. Each listener takes only the values that its
 * isInteresting accepts, judged by the value's update flags. The first hands the value to the
 * device's controller on the thread that reports the change. The second copies it into the
 * on-screen model later, on the FX thread.
 */
package pro.alvetro.components.controller;

import java.util.function.BiConsumer;
import java.util.function.Function;

import javafx.application.Platform;

import pro.alvetro.api.device.Controller;
import pro.alvetro.domain.FX.modelFX.LocalDomainElementFX;
import pro.alvetro.domain.FX.repositoryFX.ChannelInFXRepository;
import pro.alvetro.domain.FX.repositoryFX.ChannelOutFXRepository;
import pro.alvetro.domain.FX.repositoryFX.ChannelTypeInFXRepository;
import pro.alvetro.domain.FX.repositoryFX.ChannelTypeOutFXRepository;
import pro.alvetro.domain.FX.repositoryFX.DirectOutFXRepository;
import pro.alvetro.domain.FX.repositoryFX.PropertyFXRepository;
import pro.alvetro.domain.FX.repositoryFX.ValueFXRepository;
import pro.alvetro.domain.FX.repositoryFX.VirtualDeviceFXRepository;
import pro.alvetro.domain.data.ComponentDomainElement;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.MapListener;
import pro.alvetro.domain.stegocast.ObservableMap;
import pro.alvetro.domain.stegocast.StegoCast;
import pro.alvetro.domain.stegocast.StegoCastRepository;

/**
 * Joins the shared device maps to both sides: an element changed by the screens (or a trigger,
 * snapshot or remote) goes to its device's controller through the matching *ChangedExt method, and
 * an element changed by a controller goes to its model on screen through updateFromNetwork, on the
 * FX thread.
 */
public final class NetworkChangeListeners {

    /**
     * Guards against a second registration, which would add every listener again and deliver each
     * change twice. register is synchronized, so the check and the set act as one step for callers
     * on different threads.
     */
    private static boolean registered;

    private NetworkChangeListeners() {
    }

    public static synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        StegoCast stegoCast = StegoCastRepository.getInstance();
        join(stegoCast.getPropertyMap(), Controller::propertyChangedExt, PropertyFXRepository::getById);
        join(stegoCast.getValueMap(), Controller::valueChangedExt, ValueFXRepository::getById);
        join(stegoCast.getChannelInMap(), Controller::channelInChangedExt, ChannelInFXRepository::getById);
        join(stegoCast.getChannelOutMap(), Controller::channelOutChangedExt, ChannelOutFXRepository::getById);
        join(stegoCast.getChannelTypeInMap(), Controller::channelTypeInChangedExt, ChannelTypeInFXRepository::getById);
        join(stegoCast.getChannelTypeOutMap(), Controller::channelTypeOutChangedExt, ChannelTypeOutFXRepository::getById);
        join(stegoCast.getVirtualDeviceMap(), Controller::virtualDeviceChangedExt, VirtualDeviceFXRepository::getById);
        join(stegoCast.getDirectOutMap(), Controller::directOutChangedExt, DirectOutFXRepository::getById);
    }

    /**
     * T is the element type of the map. toController chooses which Controller method gets the
     * value, and toScreen finds the on-screen model by the same key the map uses.
     */
    private static <T extends ComponentDomainElement> void join(ObservableMap<Long, T> map,
            BiConsumer<Controller, T> toController, Function<Long, ? extends LocalDomainElementFX<T>> toScreen) {
        map.addListener(new MapListener<>() {
            @Override
            public void update(Long key, T value) {
                // A VirtualDevice is its own device, so its own identifier picks the controller.
                // Every other element names its device through getVirtualDeviceIdentifier.
                Controller controller = ControllerService.getController(value instanceof VirtualDevice
                        ? value.getIdentifier() : value.getVirtualDeviceIdentifier());
                // If no controller is registered for that device, the change is dropped without
                // error.
                if (controller != null) {
                    toController.accept(controller, value);
                }
            }

            @Override
            public boolean isInteresting(T value) {
                // Only changes made by the screens, a trigger, a snapshot or a remote are sent to
                // the controller.
                return value.isGUIUpdate() || value.isTriggerUpdate() || value.isSnapshotUpdate() || value.isRemoteUpdate();
            }
        });
        map.addListener(new MapListener<>() {
            @Override
            public void update(Long key, T value) {
                Platform.runLater(() -> {
                    // The lookup runs inside the deferred task. If the element has left the
                    // repository by the time the task runs, the lookup returns null and the update
                    // is skipped.
                    LocalDomainElementFX<T> onScreen = toScreen.apply(key);
                    if (onScreen != null) {
                        onScreen.updateFromNetwork(value);
                    }
                });
            }

            @Override
            public boolean isInteresting(T value) {
                // Only changes reported by a controller or the system controller are copied to the
                // screen.
                return value.isUpdateFromController() || value.isUpdateFromSystemController();
            }
        });
    }
}
