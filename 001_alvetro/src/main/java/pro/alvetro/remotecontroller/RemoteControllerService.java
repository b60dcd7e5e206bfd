/*
 * A pf4j extension that keeps the remote-controller server and its OSC services in step with
 * preference changes. init() wires preference listeners to two delayed handlers: server settings
 * lead to serverChanged, which restarts or stops the server, and OSC settings lead to
 * servicesChanged, which resets the shared service list. Adding to or removing from that list
 * starts or stops single OSC services. The work is handed to the RunOnce scheduler or
 * CompletableFuture.runAsync rather than done on the notifying thread, and init() must run before
 * preferences change for any of it to react.
 */
package pro.alvetro.remotecontroller;

import io.javalin.core.util.JavalinBindException;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import javafx.beans.InvalidationListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.services.Service;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.info.InfoEvent;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.util.RemoteControllerOSCService;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.remotecontroller.settings.RemoteControllerPreferencesPanel;
import pro.alvetro.services.ServiceSettings;

@Extension
public class RemoteControllerService implements Service, ServiceSettings {

    public static String REMOTE_CONTROLLER_NAME = "Alvetro Controller";
    /**
     * Static and fair with one permit, so internalStop calls from all instances tear down one at a
     * time, in arrival order.
     */
    private static final Semaphore serverSemaphore = new Semaphore(1, true);

    @Override
    public String getName() {
        return REMOTE_CONTROLLER_NAME;
    }

    @Override
    public String getPanelName() {
        return REMOTE_CONTROLLER_NAME;
    }

    @Override
    public Object buildCategory() {
        return new RemoteControllerPreferencesPanel(this.getPanelName());
    }

    public void init() {
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

        // The active flag, interface and port each schedule the same serverChanged task.
        preferencesFacade.remoteControllerActiveProperty().addListener(observable -> this.notifyServerChanged());
        preferencesFacade.remoteControllerInterfaceProperty().addListener((InvalidationListener) observable -> this.notifyServerChanged());
        preferencesFacade.remoteControllerPortProperty().addListener(observable -> this.notifyServerChanged());

        preferencesFacade.oscServiceActiveProperty().addListener(observable -> this.notifyServicesChanged());

        preferencesFacade.remoteControllerChannelsProperty().addListener(observable -> this.notifyServicesChanged());

        preferencesFacade.getRemoteControllerOSCServicesUnmodifiable().addListener((InvalidationListener)observable -> this.notifyServicesChanged());

        ObservableList<RemoteControllerOSCService> internalServices = RemoteControllerRuntimeHelper.getInstance().getInternalServices();
        // Registered before updateInternalServices runs at the end of init, so installing the
        // default service already passes through validateAndStart.
        internalServices.addListener((ListChangeListener<RemoteControllerOSCService>) c -> {
            while (c.next()) {
                // Update OSC services
                if (c.wasRemoved()) {
                    // Within each change, removals are handled before additions, so a replaced
                    // service is stopped before its replacement is validated.
                    List<? extends RemoteControllerOSCService> removed = c.getRemoved();
                    for (RemoteControllerOSCService removedService : removed) {
                        stopOSC(removedService);
                    }
                }
                if (c.wasAdded()) {
                    List<? extends RemoteControllerOSCService> services = c.getAddedSubList();
                    for (RemoteControllerOSCService service : services) {
                        validateAndStart(service);
                    }
                }
            }
        });

        // Passes false, so OSC services are not restarted here; if OSC is on, the default service
        // added next is started through the list listener instead.
        if (preferencesFacade.isRemoteControllerActive()) {
            this.start();
        }

        // Install the default OSC service
        updateInternalServices();
    }

    private void notifyServerChanged() {
        // Each task kind mixes its own constant into the id (29 here; 31, 13, 17 and 19
        // elsewhere), so the ids differ between kinds; the per-service tasks also mix in the
        // service.
        RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return Objects.hash(RemoteControllerService.this, 29);
            }

            @Override
            public void run() {
                serverChanged();
            }
        }, 250);
    }

    private void notifyServicesChanged() {
        RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return Objects.hash(RemoteControllerService.this, 31);
            }

            @Override
            public void run() {
                RemoteControllerService.this.servicesChanged();
            }
        }, 500);
    }

    private void serverChanged() {
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

        if (preferencesFacade.isRemoteControllerActive()) {
            // Waits for the stop: one still running (the server's first build takes a while)
            // would otherwise close the server started below.
            try {
                this.stop().get();
            } catch (InterruptedException | ExecutionException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
            int port = preferencesFacade.getRemoteControllerPort();
            // Valid ports run from 1 to 65535; 0 or 70000 posts a notice and returns, leaving the
            // server stopped by the call above.
            if (port > 65535 || port <= 0) {
                AlvetroEventBus.getInstance().post(new InfoEvent("Invalid Port number!"));
                return;
            }
            // true makes the started server also restart the OSC services when OSC is active.
            internalStart(true);
        } else {
            // true also turns the OSC preference off; see internalStop.
            internalStop(true);
        }
    }

    private void servicesChanged() {
        // Every current service is stopped, the list is reset to the default alone, and everything
        // is restarted only when both the OSC and controller flags are on.
        stopOSCServices();

        updateInternalServices();

        if (!isOSCServiceRunning()) {
            return;
        }

        startOSCServices();
    }

    private void updateInternalServices() {
        ObservableList<RemoteControllerOSCService> internalServices = RemoteControllerRuntimeHelper.getInstance().getInternalServices();
        RemoteControllerOSCService defaultOscService = this.getDefaultOscService();
        // Uses RemoteControllerOSCService equality: a list holding only an equal default is left
        // alone, which avoids a clear-and-add that the list listener would turn into a stop and
        // restart.
        if (internalServices.contains(defaultOscService) && internalServices.size() == 1) {
            return;
        }
        internalServices.clear();
        internalServices.add(defaultOscService);
    }

    private boolean isOSCServiceRunning() {
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        boolean oscActive = preferencesFacade.isOscServiceActive();
        boolean controllerActive = preferencesFacade.isRemoteControllerActive();
        return oscActive && controllerActive;
    }

    private void validateAndStart(RemoteControllerOSCService service) {
        if (!isOSCServiceRunning()) {
            return;
        }

        // Stopping first means a service that fails the checks below ends up stopped instead of
        // running with its old settings.
        this.stopOSC(service);
        // Validation
        String[] split = service.getOutputAddress().split(":");
        if (split.length != 2) {
            return;
        }
        String ip = split[0];
        String port = split[1];
        int portAsInt = 0;
        try {
            // A port that cannot be parsed stays 0, which the range check below rejects.
            portAsInt = Integer.parseInt(port);
        } catch (NumberFormatException ignored) {
        }

        // All rules must hold: service enabled, controller id 1 to 16, input and output ports 1 to
        // 65535, and an IPv4 host.
        if (    !service.isEnabled()
                || (service.getControllerId() < 1 || service.getControllerId() > 16)
                || (service.getInputPort() < 1 || service.getInputPort() > 65535)
                || !InetAddressUtils.isIPv4Address(ip)
                || (portAsInt < 1 || portAsInt > 65535)
        ) {
            return;
        }

        this.startOSC(service);
    }

    private void startOSC(RemoteControllerOSCService oscService) {
        RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                // Per-service id with 13 for start and 17 for stop, so a start and a stop
                // scheduled for the same service carry different ids.
                return Objects.hash(RemoteControllerService.this, oscService, 13);
            }

            @Override
            public void run() {
                RemoteControllerServer.getInstance().startOSCService(oscService);
            }
        }, 500);
    }

    private void stopOSC(RemoteControllerOSCService oscService) {
        RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return Objects.hash(RemoteControllerService.this, oscService, 17);
            }

            @Override
            public void run() {
                RemoteControllerServer.getInstance().stopOSCService(oscService);
            }
        }, 500);
    }


    private void startOSCServices() {
        ObservableList<RemoteControllerOSCService> internalServices = RemoteControllerRuntimeHelper.getInstance().getInternalServices();
        for (RemoteControllerOSCService service : internalServices) {
            this.startOSC(service);
        }
    }

    private void stopOSCServices() {
        ObservableList<RemoteControllerOSCService> internalServices = RemoteControllerRuntimeHelper.getInstance().getInternalServices();
        for (RemoteControllerOSCService service : internalServices) {
            this.stopOSC(service);
        }
    }

    private RemoteControllerOSCService getDefaultOscService() {
        // This default entry is always what the shared list ends up holding after
        // updateInternalServices; its output address is port 10200 on the IPv4 loopback.
        return new RemoteControllerOSCService(
                true,
                1,
                5555,
                "127.0.0.1:10200",
                true);
    }

    @Override
    public Future<Void> start() {
        return internalStart(false);
    }

    private Future<Void> internalStart(boolean restartServices) {
        // The future's body only calls submit on the common pool; server.start() itself runs
        // inside the submitted RunOnce task after its 500 delay.
        return CompletableFuture.runAsync(() -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                @Override
                public Integer getRunOnceRunnableId() {
                    return Objects.hash(RemoteControllerService.this, 19);
                }

                @Override
                public void run() {
                    RemoteControllerServer server = RemoteControllerServer.getInstance();
                    try {
                        server.start();
                        AlvetroEventBus.getInstance().post(new InfoEvent("Server started!"));
                        if (restartServices && AlvetroPreferencesFacade.getInstance().isOscServiceActive()) {
                            RemoteControllerService.this.stopOSCServices();
                            RemoteControllerService.this.startOSCServices();
                        }
                    } catch (JavalinBindException portException) {
                        // On a port already in use, the active preference is turned off; its
                        // listener then schedules serverChanged, which takes the stop branch.
                        LogManager.getLogger().error(portException.getMessage());
                        AlvetroPreferencesFacade.getInstance().setRemoteControllerActive(false);
                        AlvetroEventBus.getInstance().post(new InfoEvent("Port already is use!"));
                    } catch (Exception e) {
                        LogManager.getLogger().error(e.getMessage(), e);
                        AlvetroEventBus.getInstance().post(new InfoEvent("Error!"));
                    }
                }
            }, 500));
    }

    @Override
    public Future<Void> stop() {
        return internalStop(false);
    }

    public Future<Void> internalStop(boolean includeServices) {
        return CompletableFuture.runAsync(() -> {
            try {
                // Held for the whole teardown so overlapping stops, such as the one serverChanged
                // waits on, do not interleave.
                serverSemaphore.acquire();

                // Stop OSC Services
                ObservableList<RemoteControllerOSCService> internalServices = RemoteControllerRuntimeHelper.getInstance().getInternalServices();
                for (RemoteControllerOSCService service : internalServices) {
                    // Services are stopped directly here rather than through the delayed stopOSC,
                    // so they are down before the server stops.
                    RemoteControllerServer.getInstance().stopOSCService(service);
                }

                RemoteControllerServer.getInstance().stop();
                if (includeServices) {
                    // Turning OSC off fires its preference listener and schedules servicesChanged,
                    // which then finds OSC inactive and leaves the services stopped.
                    AlvetroPreferencesFacade.getInstance().setOscServiceActive(false);
                }
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            } finally {
                serverSemaphore.release();
            }
        });
    }
}
