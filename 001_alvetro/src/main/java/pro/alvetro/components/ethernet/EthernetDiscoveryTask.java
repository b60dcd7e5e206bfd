/*
 * Drives one discovery session from the user's point of view. It announces the task, starts
 * continuous discovery first if the preferences select manual mode, and builds the results pane.
 * The pane is shown on the FX thread in a utility window owned by the main stage; once it closes
 * and the user pressed OK, each chosen device is created and pulled one after another on a
 * separate thread.
 */
package pro.alvetro.components.ethernet;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javafx.concurrent.Task;
import javafx.scene.Scene;
import javafx.stage.StageStyle;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.controller.ControllerFactory;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.info.EndTaskEvent;
import pro.alvetro.components.eventbus.event.info.StartTaskEvent;
import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;

public class EthernetDiscoveryTask extends Task<Void> {
    /**
     * Set only in manual mode; left null otherwise, which is how the window decides whether to
     * attach the stop handler.
     */
    private EthernetDiscoveryHelper discoveryHelper;

    @Override
    protected Void call() throws Exception {
        AlvetroEventBus.getInstance().post(new StartTaskEvent("Ethernet discovery..."));
        AlvetroPreferencesData.EthernetDiscoveryMode discoveryMode = AlvetroPreferencesFacade.getInstance().getEthernetDiscoveryMode();
        boolean manualDiscovery = Objects.equals(discoveryMode, AlvetroPreferencesData.EthernetDiscoveryMode.MANUAL);
        //in manual mode the discovery is started here and runs while the window is open
        if(manualDiscovery) {
            discoveryHelper = EthernetDiscoveryHelper.getInstance();
            discoveryHelper.startDiscovery();
        }
        final EthernetDiscoveryResults ethernetDiscoveryResults = new EthernetDiscoveryResults();
        ThreadHelper.moveToFXThread(() -> {
            final AlvetroStage stage = new AlvetroStage(StageStyle.UTILITY);
            stage.setResizable(true);
            stage.initOwner(MainStageRepository.getInstance().getMainStage());
            stage.setTitle("Discovery");
            stage.setScene(new Scene(ethernetDiscoveryResults));
            stage.setMinWidth(380.);
            stage.setMinHeight(440.);
            //in manual mode, stop the discovery when the window is closed
            if(discoveryHelper != null) {
                stage.setOnCloseRequest(e -> discoveryHelper.stopDiscovery());
            }
            // Blocks this FX-thread runnable until the window is hidden, so proceed and the
            // selection are read only after the user finishes.
            stage.showAndWait();

            final boolean proceed = ethernetDiscoveryResults.isProceed();
            if (proceed) {
                final List<? extends DiscoveredEthernetDevice> selected = ethernetDiscoveryResults.getSelectedItems();
                // Runs in a new thread so that creating and pulling devices, each waiting for its
                // task, does not block the FX thread.
                final Runnable runnable = () -> selected.forEach(this::createAndPull);
                Executor.runInNewThread(runnable, "ethernet-discovery-create-pull");
            }
        });

        AlvetroEventBus.getInstance().post(new EndTaskEvent("Done!"));

        return null;
    }

    /**
     * Creates a controller for the device's type and magic string, then adds the resulting virtual
     * device to the project. The add task runs on its own single-thread executor and future.get
     * waits for it, so devices are handled strictly one at a time; an exception is logged and the
     * loop moves on to the next device.
     */
    private void createAndPull(DiscoveredEthernetDevice device) {
        try {
            AlvetroEventBus.getInstance().post(new StartTaskEvent("Pulling device..."));
            String deviceType = device.getDeviceType();
            String magic = device.getMagic();
            long deviceID = ControllerFactory.createController(deviceType, magic, true);
            AlvetroEventBus.getInstance().post(new EndTaskEvent("Done!"));

            Task task = TaskManager.getInstance().getiTask().addToProject(VirtualDeviceFX.find(deviceID), true);
            final ExecutorService executorService = Executor.newSingleThreadExecutor();
            final Future<?> future = executorService.submit(task);
            future.get();
            Executor.shutdownAndAwaitTermination(executorService);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
}
