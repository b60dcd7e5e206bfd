/*
 * Runs the output patch helper and the status utility on a fresh virtual device in each test, with
 * the device work done inside runOnFx. The first test patches and steps the phones, line and AES
 * output pairs over two input lists, reading every result back through the helper's two source
 * properties per output. It then checks that the device's own patch map holds the same input. The
 * second test writes raw device properties and reads the derived flags from one status object.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.device.ma2chboxxl.Ma2chBoxDeviceExtension;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.Ma2chBoxChannelSelector.Mode;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.utility.Ma2chBoxXLStatusUtility;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The Ma2chBox phones, line and AES outputs: each pair is patched as a stereo pair (odd input
 * with the next one) or as mono (both from one input), stepped forwards and backwards within the
 * input type without leaving it, and the status flags follow the link, stereo and matrix
 * properties.
 */
class Ma2chBoxOutputsTest {

    /**
     * assertSame checks identity, so the helper must return the very ChannelInFX objects held in
     * the device's input lists, not equal copies; the message names which output of the pair
     * failed.
     */
    private static void assertSources(ChannelInFX first, ChannelInFX second, ChannelInFX actualFirst, ChannelInFX actualSecond) {
        assertSame(first, actualFirst, "first output");
        assertSame(second, actualSecond, "second output");
    }

    @Test
    void outputPairsArePatchedAndSteppedInStereoAndMono() throws Exception {
        VirtualDeviceFX virtualDevice = DirectOutDevices.createVirtualDevice(Ma2chBoxDeviceExtension.DEVICE_TYPE);
        // Two separate input types are used: sc for most steps and aes at index 3, so the
        // end-of-list steps show that a step never crosses from one type into the other.
        List<ChannelInFX> sc = virtualDevice.getChannelTypeInList().get(0).getChannelInList();
        List<ChannelInFX> aes = virtualDevice.getChannelTypeInList().get(3).getChannelInList();

        DirectOutDevices.runOnFx(() -> {
            Ma2chBoxPatchHelper helper = Ma2chBoxPatchHelper.getInstance(virtualDevice);

            // stereo: an odd input opens a pair, an even one closes it
            helper.patchPhones(sc.get(2), true);
            assertSources(sc.get(2), sc.get(3), helper.phones1SourceProperty().get(), helper.phones2SourceProperty().get());
            helper.patchPhones(sc.get(5), true);
            // Index 5 is the sixth input, an even one counting from 1, so stereo patching moves
            // back to its partner and the pair becomes 4 and 5 rather than 5 and 6.
            assertSources(sc.get(4), sc.get(5), helper.phones1SourceProperty().get(), helper.phones2SourceProperty().get());
            helper.nextPhones(Mode.STEREO);
            // A stereo step moves a whole pair, from 4-5 to 6-7; two prec steps then go 6-7 to 4-5
            // to 2-3.
            assertSources(sc.get(6), sc.get(7), helper.phones1SourceProperty().get(), helper.phones2SourceProperty().get());
            helper.precPhones(Mode.STEREO);
            helper.precPhones(Mode.STEREO);
            assertSources(sc.get(2), sc.get(3), helper.phones1SourceProperty().get(), helper.phones2SourceProperty().get());

            // mono: both outputs carry one input and step by one
            helper.patchLine(sc.get(5), false);
            // Mono does no rounding to a pair start: index 5 is put on both outputs as given.
            assertSources(sc.get(5), sc.get(5), helper.line1SourceProperty().get(), helper.line2SourceProperty().get());
            helper.nextLine(Mode.MONO);
            assertSources(sc.get(6), sc.get(6), helper.line1SourceProperty().get(), helper.line2SourceProperty().get());
            helper.precLine(Mode.MONO);
            helper.precLine(Mode.MONO);
            // From 6, two prec steps go to 5 and then to 4, one input at a time.
            assertSources(sc.get(4), sc.get(4), helper.line1SourceProperty().get(), helper.line2SourceProperty().get());

            // the steps stop at the ends of the input type
            helper.patchAES(sc.get(63), true);
            assertSources(sc.get(62), sc.get(63), helper.aes1SourceProperty().get(), helper.aes2SourceProperty().get());
            helper.nextAES(Mode.STEREO);
            // The pair 62-63 is left in place by next, so the step neither wraps to the start nor
            // runs into the aes list.
            assertSources(sc.get(62), sc.get(63), helper.aes1SourceProperty().get(), helper.aes2SourceProperty().get());
            helper.patchAES(aes.get(0), true);
            assertSources(aes.get(0), aes.get(1), helper.aes1SourceProperty().get(), helper.aes2SourceProperty().get());
            helper.precAES(Mode.STEREO);
            // At the start of the aes list prec keeps 0-1 rather than moving back into sc.
            assertSources(aes.get(0), aes.get(1), helper.aes1SourceProperty().get(), helper.aes2SourceProperty().get());
            helper.nextAES(Mode.MONO);
            // A mono step from the stereo pair 0-1 counts from the first output's source, 0, and
            // lands on 1 for both outputs.
            assertSources(aes.get(1), aes.get(1), helper.aes1SourceProperty().get(), helper.aes2SourceProperty().get());
            helper.nextAES(Mode.MONO);
            // The test expects the aes input type to end at index 1, so a further mono step leaves
            // both outputs on it.
            assertSources(aes.get(1), aes.get(1), helper.aes1SourceProperty().get(), helper.aes2SourceProperty().get());

            // the patch the device holds is the one shown
            assertSame(sc.get(2), virtualDevice.getDirectOut().getPatches().get(
                    virtualDevice.getChannelTypeOutList().get(4).getCompleteChannelOutList().get(0)));
        });
    }

    @Test
    void statusFlagsFollowTheLinkStereoAndMatrixProperties() throws Exception {
        VirtualDeviceFX virtualDevice = DirectOutDevices.createVirtualDevice(Ma2chBoxDeviceExtension.DEVICE_TYPE);

        DirectOutDevices.runOnFx(() -> {
            // One status object is made and queried after every property change, so each flag is
            // read from the device's properties when asked, not cached at construction.
            Ma2chBoxXLStatusUtility status = new Ma2chBoxXLStatusUtility(virtualDevice);
            // A fresh device starts with line volume and AES routing linked, and with line stereo,
            // phones matrix and phones stereo all off.
            assertTrue(status.isLineOutVolumeLinked());
            assertTrue(status.isAESOutRoutingLinked());
            assertFalse(status.isLineOutStereo());
            assertFalse(status.isPhonesMatrix());
            assertFalse(status.isPhonesStereo());

            virtualDevice.getProperty("lineOutputLevel").setValue(3);
            assertFalse(status.isLineOutVolumeLinked());
            virtualDevice.getProperty("cAESSource").setValue(0x4);
            // Only the AES routing flag follows cAESSource; the line routing flag still reads
            // linked, so the two routing flags depend on separate properties.
            assertFalse(status.isAESOutRoutingLinked());
            assertTrue(status.isLineOutRoutingLinked());
            virtualDevice.getProperty("aesStereo").setValue(1);
            assertTrue(status.isAESOutStereo());
            // aesStereo turns on the AES stereo flag only; line stereo stays off.
            assertFalse(status.isLineOutStereo());

            // the phones stereo flag reads the shared mono/stereo setting, or the phones' own one
            // while the phones take the matrix
            virtualDevice.getProperty("monoStereo").setValue(1);
            assertTrue(status.isPhonesStereo());
            virtualDevice.getProperty("cPhonesSource").setValue(0x4);
            assertTrue(status.isPhonesMatrix());
            // With the matrix on and phonesStereo still 0, the flag reads false even though
            // monoStereo is 1.
            assertFalse(status.isPhonesStereo());
            virtualDevice.getProperty("phonesStereo").setValue(1);
            assertTrue(status.isPhonesStereo());
            virtualDevice.getProperty("monoStereo").setValue(0);
            // While the matrix is on, clearing monoStereo does not matter: the flag still follows
            // phonesStereo, which is 1.
            assertTrue(status.isPhonesStereo());
            virtualDevice.getProperty("cPhonesSource").setValue(0);
            assertFalse(status.isPhonesMatrix());
            // With the matrix off, the flag reads monoStereo again, now 0, even though
            // phonesStereo is still 1.
            assertFalse(status.isPhonesStereo());
        });
    }
}
