package pro.alvetro.directout.device.prodigyMP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData.BussingMode;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix16x4Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix8x8Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The Prodigy.MP plugin builds its virtual device from prodigyMP.yaml and initialises it as the
 * program adds a device; the DSP facade then cuts the device values into its matrices, and the
 * flat matrix numbers the device uses lead back to them.
 */
class ProdigyMPDeviceTest {

    static final String PLUGIN_ID = "directout-prodigy-mp";

    /** A new Prodigy.MP virtual device, made and initialised as the program makes it. */
    static VirtualDeviceFX createDevice() throws Exception {
        List<DeviceGUIExtension> extensions = DirectOutDevices.deviceExtensions(PLUGIN_ID);
        assertEquals(1, extensions.size());
        int failuresBefore = DirectOutDevices.initializeFailures.size();
        VirtualDeviceFX device = DirectOutDevices.createVirtualDevice(extensions.get(0));
        List<Throwable> failures = DirectOutDevices.initializeFailures;
        assertEquals(failuresBefore, failures.size(), () -> failures.subList(failuresBefore, failures.size()).toString());
        return device;
    }

    @Test
    void prodigyMPDeviceIsBuiltAndItsDspFacadeCutsItsValues() throws Exception {
        DeviceGUIExtension extension = DirectOutDevices.deviceExtensions(PLUGIN_ID).get(0);
        assertEquals(ProdigyMPDeviceExtension.DEVICE_TYPE, extension.getDeviceType());

        VirtualDeviceFX device = createDevice();

        assertEquals(ProdigyMPDeviceExtension.DEVICE_TYPE, device.getDeviceType());
        assertEquals(extension.getConfiguration().getName(), device.getName());
        ProdigyMPDspFacade dsp = DirectOutDevices.onFx(() -> ProdigyMPDspFacade.getInstance(device));
        assertSame(dsp, DirectOutDevices.onFx(() -> ProdigyMPDspFacade.getInstance(device)));
        assertEquals(32, dsp.getMatricesFlat().size());
        assertEquals(8, dsp.getMatrices8x8().size());
        assertEquals(8, dsp.getMatrices16x4().size());
        assertEquals(32, dsp.getFlexChannels().size());
        assertEquals(32, dsp.getSummingBusses().size());
    }

    @Test
    void aFlatMatrixNumberLeadsToTheEightByEightOrSixteenByFourMatrixThatHoldsIt() throws Exception {
        VirtualDeviceFX device = createDevice();
        ProdigyMPDspFacade dsp = DirectOutDevices.onFx(() -> ProdigyMPDspFacade.getInstance(device));

        for (int flat = 0; flat < 32; flat++) {
            ProdigyMPMatrixFacade matrix = dsp.getEasyMatrixFacadeFromFlatNumber(flat);
            if (flat % 4 == 0) {
                // the 8x8 matrices follow the eight 16x4 ones in the easy numbering
                assertInstanceOf(ProdigyMPMatrix8x8Facade.class, matrix, "flat " + flat);
                assertEquals(8 + flat / 4, matrix.getEasyMatrixNumber(), "flat " + flat);
                assertEquals(flat, matrix.getFlatMatrixNumber());
            } else {
                assertInstanceOf(ProdigyMPMatrix16x4Facade.class, matrix, "flat " + flat);
                assertEquals(flat / 4, matrix.getEasyMatrixNumber(), "flat " + flat);
                // a 16x4 matrix is named by its master, the last of its three flat matrices
                assertEquals(flat / 4 * 4 + 3, matrix.getFlatMatrixNumber());
            }
        }
        // the two flat matrices a 16x4 matrix takes beside its master follow the master's bussing
        for (int k = 0; k < 8; k++) {
            assertEquals(BussingMode.INHERITED, dsp.getMatricesFlat().get(4 * k + 1).getBussingMode());
            assertEquals(BussingMode.INHERITED, dsp.getMatricesFlat().get(4 * k + 2).getBussingMode());
            assertTrue(dsp.getMatrices16x4().get(k).getBussingMode() != BussingMode.INHERITED);
        }
    }
}
