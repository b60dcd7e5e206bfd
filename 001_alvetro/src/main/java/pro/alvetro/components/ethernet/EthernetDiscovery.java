/*
 * Background Ethernet discovery that rescans mDNS every five seconds and offers to resync project
 * devices that have come back into reach. Each scan stores its results in mDNSDiscoveryRepository,
 * then checks each NOT_FOUND project device and, when a matching in-range instance exists, shows a
 * confirmation alert on the FX thread. The chosen button either ignores the device or pulls,
 * pushes or sets it offline on its own thread. Two sets shared by the scanner and the FX thread
 * gate prompts: displayedAlerts for alerts still open, ignored for devices not to prompt.
 */
package pro.alvetro.components.ethernet;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.beans.InvalidationListener;
import javafx.collections.ObservableList;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.api.vendor.DiscoveryMechanism;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.project.PullPushService;
import pro.alvetro.components.util.mDNSDiscoveryRepository;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;

public class EthernetDiscovery extends DiscoveryMechanism {

    protected static final String IGNORE = "Ignore";
    protected static final String PULL = "Pull";
    protected static final String PUSH = "Push";
    protected static final String OFFLINE = "Offline";
    protected static final String THREAD_NAME_PULL = "ethernet-discovery-pull-service";
    protected static final String THREAD_NAME_OFFLINE = "ethernet-discovery-offline";
    protected static final String THREAD_NAME_PUSH = "ethernet-discovery-push-service";

    /**
     * Keyed by getVirtualDeviceIdentifier(); an entry lives from the moment an alert is shown
     * until the user answers it.
     */
    protected final Set<Long> displayedAlerts = new HashSet<>();
    /**
     * Keyed by getIdentifier(); filled by the Ignore button and, temporarily, while a pull, push
     * or offline action runs.
     */
    protected final Set<Long> ignored = new HashSet<>();
    private ScheduledFuture<?> scheduledFuture;

    @Override
    protected void internalStart() {
        ScheduledExecutorService scheduledExecutorService = Executor.getScheduledExecutorService();
        Runnable scanRunnable = new ScanRunnable();
        // Fixed delay means the next scan starts five seconds after the previous one returns, so
        // scans do not overlap; the first starts immediately.
        scheduledFuture = scheduledExecutorService.scheduleWithFixedDelay(scanRunnable, 0, 5_000, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void internalStop() {
        // Stopping before start, or after the task has already ended, returns early, so the
        // repository flag is cleared here only when a live schedule is cancelled.
        if (scheduledFuture == null) {
            return;
        }
        if (scheduledFuture.isCancelled() || scheduledFuture.isDone()) {
            return;
        }

        // Passing true also interrupts the thread of a scan in progress.
        scheduledFuture.cancel(true);
        scheduledFuture = null;

        mDNSDiscoveryRepository.getInstance().setDiscoveryRunning(false);
    }

    @Override
    protected ScheduledFuture getScheduledFuture() {
        return scheduledFuture;
    }

    public void addIdentifierToIgnored(Long virtualDeviceIdentifier) {
        ignored.add(virtualDeviceIdentifier);
    }

    public void removeIdentifierToIgnored(Long virtualDeviceIdentifier) {
        ignored.remove(virtualDeviceIdentifier);
    }

    protected class ScanRunnable implements Runnable {
        @Override
        public void run() {
            try {
                EthernetDiscoveryResultsTask ethernetDiscoveryResultsTask = new EthernetDiscoveryResultsTask();
                // call() is invoked directly, so the query runs on the scheduler thread and the
                // loop below sees its full result set.
                HashSet<mDNSInstance> results = ethernetDiscoveryResultsTask.call();

                mDNSDiscoveryRepository repository = mDNSDiscoveryRepository.getInstance();
                repository.updateResults(results);

                ProjectFX projectFX = ProjectFX.getInstance();
                ObservableList<VirtualDeviceFX> virtualDevices = projectFX.getVirtualDevices();
                for (VirtualDeviceFX virtualDeviceFX : virtualDevices) {
                    // Skips devices whose alert is still open, so a scan does not stack a new
                    // alert on an unanswered one.
                    if (displayedAlerts.contains(virtualDeviceFX.getVirtualDeviceIdentifier())) {
                        continue;
                    }

                    VirtualDevice.State state = virtualDeviceFX.getState();
                    boolean notFound = Objects.equals(state, VirtualDevice.State.NOT_FOUND);
                    // Only devices the project could not find are candidates; devices in any other
                    // state are left alone.
                    if (notFound) {
                        Long identifier = virtualDeviceFX.getIdentifier();
                        if (ignored.contains(identifier)) {
                            continue;
                        }

                        // Compared as text with each instance's host addresses, so it must match
                        // the form getHostAddress() produces.
                        String magicValue = PullPushService.getMagicValue(virtualDeviceFX);

                        mDNSInstance candidate = null;
                        // A match needs the same device type, one address equal to the magic value
                        // and an in-range instance; the loop never stops early, so if two in-range
                        // instances of that type both carry the magic address, the one iterated
                        // last becomes the candidate.
                        for (mDNSInstance instance : results) {
                            String deviceType = virtualDeviceFX.getDeviceType();
                            MDNSDeviceControllerExtension extension = instance.getExtension();
                            String instanceDeviceType = extension.getDeviceType();
                            if (Objects.equals(instanceDeviceType, deviceType)) {
                                Set<InetAddress> addresses = instance.getInstance().getAddresses();
                                for (InetAddress address : addresses) {
                                    String hostAddress = address.getHostAddress();
                                    if (Objects.equals(hostAddress, magicValue) && instance.isInRange()) {
                                        candidate = instance;
                                    }
                                }
                            }
                        }

                        if (candidate != null) {
                            // Alerts are JavaFX UI, so they are built on the FX thread while the
                            // scan loop carries on.
                            ThreadHelper.moveToFXThread(() -> {
                                displayedAlerts.add(virtualDeviceFX.getVirtualDeviceIdentifier());

                                ButtonType ignore = new ButtonType(IGNORE);
                                ButtonType pull = new ButtonType(PULL);
                                ButtonType offline = new ButtonType(OFFLINE);
                                ButtonType push = new ButtonType(PUSH);
                                Alert isNowReachable = GUICommandInvoker.showAndReturnAlert("-", virtualDeviceFX.getName(), "Device is now reachable", () -> {
                                }, Alert.AlertType.CONFIRMATION, ignore, pull, offline, push);

                                // Fires once the user picks a button and the alert result is set;
                                // the open-alert mark is cleared first so later scans may prompt
                                // again.
                                isNowReachable.resultProperty().addListener((InvalidationListener) observable -> {
                                    displayedAlerts.remove(virtualDeviceFX.getVirtualDeviceIdentifier());

                                    ButtonType result = isNowReachable.getResult();
                                    String typePressed = result.getText();
                                    // Matches on the button label, which is why the same constants
                                    // are used to build the buttons.
                                    switch (typePressed) {
                                        // Lasts until removeIdentifierToIgnored is called for this
                                        // identifier.
                                        case IGNORE -> ignored.add(virtualDeviceFX.getIdentifier());
                                        case PULL -> {
                                            // Marking the device ignored during the pull keeps
                                            // scans from prompting while it is still NOT_FOUND;
                                            // the mark is removed after the pull ends, whether or
                                            // not it threw.
                                            ignored.add(virtualDeviceFX.getIdentifier());
                                            Runnable pullRunnable = () -> {
                                                try {
                                                    PullPushService.pull(virtualDeviceFX);
                                                } catch (Exception e) {
                                                    LogManager.getLogger().error(e.getMessage(), e);
                                                }
                                                ignored.remove(virtualDeviceFX.getIdentifier());
                                            };
                                            Executor.runInNewThread(pullRunnable, THREAD_NAME_PULL);
                                        }
                                        case OFFLINE -> {
                                            // Same pattern as pull: prompts are suppressed while
                                            // the offline action runs and released afterwards.
                                            ignored.add(virtualDeviceFX.getIdentifier());
                                            Runnable offlineRunnable = () -> {
                                                try {
                                                    PullPushService.offline(virtualDeviceFX);
                                                } catch (Exception e) {
                                                    LogManager.getLogger().error(e.getMessage(), e);
                                                }
                                                ignored.remove(virtualDeviceFX.getIdentifier());
                                            };
                                            Executor.runInNewThread(offlineRunnable, THREAD_NAME_OFFLINE);
                                        }
                                        case PUSH -> {
                                            // Same pattern again for push, on its own named
                                            // thread.
                                            ignored.add(virtualDeviceFX.getIdentifier());
                                            Runnable pushRunnable = () -> {
                                                try {
                                                    PullPushService.push(virtualDeviceFX);
                                                } catch (Exception e) {
                                                    LogManager.getLogger().error(e.getMessage(), e);
                                                }
                                                ignored.remove(virtualDeviceFX.getIdentifier());
                                            };
                                            Executor.runInNewThread(pushRunnable, THREAD_NAME_PUSH);
                                        }
                                    }
                                });
                            });
                        }
                    }
                }
            } catch (InterruptedException | SocketException e) {
                // normal situation
            } catch (Exception e) {
                // Other failures are only logged, so one bad scan does not by itself end the
                // schedule.
                LogManager.getLogger().warn(e.getMessage(), e);
            }
            // An exception thrown from a task run by scheduleWithFixedDelay suppresses all its
            // later runs, so this ends periodic scanning once an interrupt was requested.
            if (isInterruptedDiscoveryRequest()) {
                throw new RuntimeException("Ethernet scanner interrupted!");
            }
        }
    }
}
