package pro.alvetro.directout.device.maven;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * A virtual MAVEN.A reports its modules from its data file, as the device does: every slot whose
 * faders the home's Input and Output tabs build (the two I/O slots, both MADI ports, the network
 * module) has valid input and output channels.
 */
class MavenVirtualModulesTest {

    @Test
    void everySlotOfAVirtualMavenHasChannels() throws Exception {
        DirectOutDevices.start();
        VirtualDeviceFX device = DirectOutDevices.createVirtualDevice("Maven.A");
        MavenFacade facade = DirectOutDevices.onFx(() -> MavenFacade.getInstance(device));
        for (BasicMavenFacade.Slot slot : MavenFacade.SLOTS_AVAILABLE) {
            int in = facade.getSlotFacade(slot).inputValidChannelsProperty().get();
            int out = facade.getSlotFacade(slot).outputValidChannelsProperty().get();
            assertTrue(in > 0 && out > 0, slot + ": " + in + " in, " + out + " out");
        }
    }
}
