/*
 * Starts the whole application once, then drives the project directly. The MADI.BRIDGE GUI
 * extension supplies the configuration for virtual devices, and the add and remove tasks are run
 * on the test thread. Events are posted on the application's event bus. Whether a rack is shown is
 * judged by rackPanelShownWithin, which polls the main stage's scene on the FX thread for a
 * DeviceRackPanel bound to the device. The tests share one started program and project, and each
 * makes its own device, so they don't depend on their order.
 */
package pro.alvetro.panels.globalview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import javafx.concurrent.Task;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.common.eventbus.Subscribe;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.AlvetroApplication;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.internal.project.AddToProjectFailed;
import pro.alvetro.components.eventbus.event.internal.project.AddToProjectStarted;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.guicomponent.rack.LoadingRack;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.data.idservice.ProjectDeviceIdService;
import pro.alvetro.domain.factory.DomainFactory;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * The global view of the started program shows a rack for a device added to the project (which
 * maps its project id to the device) and drops it when the device leaves the project (as File > New removes every device); a second start
 * for a device with a rack (Make it real's pull posts one) builds no other rack; a rack that can't be
 * built is reported once.
 */
class GlobalViewPanelTest {

    /**
     * FxToolkit.start comes first so the FX thread exists before init and before start is moved
     * onto it; start gets a null stage.
     */
    @BeforeAll
    static void startTheProgram() throws Exception {
        FxToolkit.start();
        AlvetroApplication application = new AlvetroApplication();
        application.init();
        ThreadHelper.moveToFXThread(() -> application.start(null));
    }

    @Test
    void aRemovedDeviceTakesItsRackPanelOutOfTheDeviceView() throws Exception {

        DeviceGUIExtension madiBridge = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension("MADI.BRIDGE");
        // createVirtualDevice returns an id, and VirtualDeviceFX.find turns it into the FX model
        // the project tasks take.
        long virtualDeviceId = DomainFactory.createVirtualDevice(madiBridge.getConfiguration(), madiBridge.getDeviceType());
        VirtualDeviceFX virtualDevice = VirtualDeviceFX.find(virtualDeviceId);

        // run executes the task on this thread, and get rethrows any failure wrapped in an
        // ExecutionException, so the test stops if the add fails.
        Task<?> add = TaskManager.getInstance().getiTask().addToProject(virtualDevice, false);
        add.run();
        add.get();
        assertTrue(ProjectFX.getInstance().getVirtualDevices().contains(virtualDevice));
        // The device's project identifier maps back to the id it was created with.
        assertEquals(virtualDeviceId, ProjectDeviceIdService.getInstance().fromProjectToNet(virtualDevice.getProjectIdentifier()));
        assertTrue(rackPanelShownWithin(virtualDevice, true));

        Task<?> remove = TaskManager.getInstance().getiTask().removeFromProject(virtualDevice, true);
        remove.run();
        remove.get();
        // With expected false, the helper polls until the panel is gone and returns false, or
        // returns true if it is still shown after about 10 s.
        assertFalse(rackPanelShownWithin(virtualDevice, false));
        assertFalse(ProjectFX.getInstance().getVirtualDevices().contains(virtualDevice));
    }

    @Test
    void aSecondStartForADeviceWithARackKeepsTheShownRackAsItsRack() throws Exception {
        DeviceGUIExtension madiBridge = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension("MADI.BRIDGE");
        VirtualDeviceFX virtualDevice = VirtualDeviceFX.find(DomainFactory.createVirtualDevice(madiBridge.getConfiguration(), madiBridge.getDeviceType()));
        Task<?> add = TaskManager.getInstance().getiTask().addToProject(virtualDevice, false);
        add.run();
        add.get();
        assertTrue(rackPanelShownWithin(virtualDevice, true));
        // Waits up to 10 s (40 × 250 ms) while the map still holds the placeholder LoadingRack, so
        // the rack compared below is the built one.
        for (int attempt = 0; attempt < 40 && AlvetroService.getInstance().getRackHashMap().get(virtualDevice) instanceof LoadingRack; attempt++) {
            Thread.sleep(250);
        }
        Object shownRack = AlvetroService.getInstance().getRackHashMap().get(virtualDevice);

        // The same event posted again for a device that already has a rack; 3 s gives the bus
        // handlers time to act, and assertSame then checks that the map still holds the same
        // object.
        AlvetroEventBus.getInstance().post(new AddToProjectStarted(virtualDevice, null));
        Thread.sleep(3000);
        assertSame(shownRack, AlvetroService.getInstance().getRackHashMap().get(virtualDevice));
    }

    @Test
    void aRackThatFailsToBuildIsReportedOnce() throws Exception {
        DeviceGUIExtension madiBridge = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension("MADI.BRIDGE");
        // no plugin draws a rack for this type
        VirtualDeviceFX virtualDevice = VirtualDeviceFX.find(DomainFactory.createVirtualDevice(madiBridge.getConfiguration(), "NO.RACK"));
        AtomicInteger failures = new AtomicInteger();
        // The listener counts only failures for this device, compared by identity, so failures for
        // other devices don't disturb the count.
        Object listener = new Object() {
            @Subscribe
            public void onFailed(AddToProjectFailed event) {
                if (event.getVirtualDeviceFX() == virtualDevice) failures.incrementAndGet();
            }
        };
        AlvetroEventBus.getInstance().register(listener);

        AlvetroEventBus.getInstance().post(new AddToProjectStarted(virtualDevice, null));
        Thread.sleep(3000);
        FxToolkit.drain();
        // Unregistered before the assertion, so later posts can't change the count; exactly one
        // failure must have been reported.
        AlvetroEventBus.getInstance().unregister(listener);
        assertEquals(1, failures.get());
        assertFalse(rackPanelShownWithin(virtualDevice, false));
    }

    /** Waits up to 10 s for the device's rack panel to be shown (or gone), and says if it is shown. */
    private static boolean rackPanelShownWithin(VirtualDeviceFX virtualDevice, boolean expected) throws InterruptedException {
        // The flag starts as the opposite of expected so the loop runs at least once. It returns
        // the last seen state: the expected one, or after 40 tries (about 10 s) the opposite.
        boolean[] shown = {!expected};
        for (int attempt = 0; attempt < 40 && shown[0] != expected; attempt++) {
            Thread.sleep(250);
            // lookupAll("*") matches every node in the main stage's scene, including the root.
            ThreadHelper.moveToFXThread(() -> shown[0] = MainStageRepository.getInstance().getMainStage().getScene().getRoot()
                    .lookupAll("*").stream()
                    .anyMatch(node -> node instanceof DeviceRackPanel panel && panel.getVirtualDeviceFX() == virtualDevice));
        }
        return shown[0];
    }
}
