/*
 * Stores a snapshot of a freshly created Prodigy.MP after setting the first gain of two 16x4
 * MatMixes to -6. It then changes the live bussing of two other-indexed MatMixes, runs the fixer's
 * extract and fix on that snapshot, and checks both the fixer's report and the rewritten snapshot
 * values. Work on device objects is wrapped in onFx or runOnFx. The helpers find a MatMix's first
 * gain, the bussing value of a flat matrix in the device's value map, and the value stored for
 * either in the snapshot data.
 */
package pro.alvetro.directout.device.prodigyMP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static pro.alvetro.directout.device.DirectOutDevices.onFx;
import static pro.alvetro.directout.device.DirectOutDevices.runOnFx;

import java.util.Set;

import org.junit.jupiter.api.Test;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData.BussingMode;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.group.ProdigyMPMatrixBusGroup;
import pro.alvetro.directout.device.prodigyMP.snapshot.ProdigyMPSnapshotFixer;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.visitor.snapshot.SnapshotStoreDataVisitor;

/**
 * Before a Prodigy.MP snapshot is recalled, a MatMix whose bussing differs from the device keeps
 * the device's bussing, and its gains in the snapshot are reset, since they belong to another
 * bussing; the fixer says which MatMix it reset.
 */
class ProdigyMPSnapshotFixerTest {

    @Test
    void aMatMixWithAnotherBussingKeepsTheDeviceBussingAndLosesItsSnapshotGains() throws Exception {
        VirtualDeviceFX device = ProdigyMPDeviceTest.createDevice();
        // The DSP facade is taken from the same device whose origin is stored, so its ValueFX
        // objects are the ones the snapshot keys refer to.
        ProdigyMPDspFacade dsp = onFx(() -> ProdigyMPDspFacade.getInstance(device));
        // 16x4 MatMix #2 (flat matrix 7) and 8x8 MatMix #11 (flat matrix 8)
        ProdigyMPMatrixFacade matMix2 = dsp.getMatrices16x4().get(1);
        ProdigyMPMatrixFacade matMix11 = dsp.getMatrices8x8().get(2);
        // MatMix #1 keeps its bussing, so it serves as the control case whose gain must survive
        // the fix.
        ProdigyMPMatrixFacade matMix1 = dsp.getMatrices16x4().get(0);
        ValueFX gain2 = firstGain(matMix2);
        ValueFX gain1 = firstGain(matMix1);
        // The gains are set before the store visitor walks the device origin, so the stored data
        // holds -6 for both. The device's first internal snapshot is reused and overwritten with
        // that data.
        SnapshotFX snapshot = onFx(() -> {
            gain2.setValue(-6.0);
            gain1.setValue(-6.0);
            SnapshotStoreDataVisitor visitor = new SnapshotStoreDataVisitor();
            visitor.visit(device.getOrigin());
            SnapshotFX snapshotFX = device.getInternalSnapshotList().get(0);
            snapshotFX.setData(visitor.getData());
            return snapshotFX;
        });
        // The bussing is changed only after storing, so the snapshot and the live device differ
        // for MatMix #2 and #11 and for no other MatMix.
        runOnFx(() -> {
            matMix2.setBussingMode(BussingMode.STEREO2);
            matMix11.setBussingMode(BussingMode.STEREO4);
        });

        // As the fixer is used here, extract is called before fix, and fix receives the same
        // snapshot that the constructor got.
        ProdigyMPSnapshotFixer fixer = onFx(() -> {
            ProdigyMPSnapshotFixer snapshotFixer = new ProdigyMPSnapshotFixer(device, snapshot);
            snapshotFixer.extract();
            snapshotFixer.fix(snapshot);
            return snapshotFixer;
        });

        // Diff messages are grouped by a category key, and each category holds a set, so their
        // order does not matter.
        assertEquals(Set.of("MatMix #2 has a different bussing and will be reset",
                "MatMix #11 has a different bussing and will be reset"), fixer.getDiffsDescription().get("MatMix Bussing"));
        // No plugin position changed, so that category has no entry at all rather than an empty
        // set.
        assertNull(fixer.getDiffsDescription().get("Plugin Position"));
        // Flat matrix 7 is MatMix #2. Its stored bussing now carries the STEREO2 code set on the
        // device, not the bussing that was stored.
        assertEquals(BussingMode.STEREO2.getCode(), snapshotValue(snapshot, bussingModeValue(device, 7)));
        // The -6 stored for MatMix #2 now reads back as -144.0, the value its reset gain takes.
        assertEquals(-144.0, snapshotValue(snapshot, gain2));
        // a MatMix with the same bussing keeps its gains
        assertEquals(-6.0, snapshotValue(snapshot, gain1));
    }

    /**
     * Walks from the MatMix's first matrix bus to that bus's group, then to the gain bus's first
     * channel, and returns the channel's level value.
     */
    private static ValueFX firstGain(ProdigyMPMatrixFacade matMix) {
        ProdigyMPMatrixBusGroup group = matMix.getBusGroups().get(matMix.getMatrixBusses().get(0));
        ProdigyMPMatrixSourceChannelFX channel = group.getGainBus().getChannels().get(0);
        return channel.getLevelValue();
    }

    /**
     * The device's values are indexed by section name, then by flat matrix index, then by field
     * name.
     */
    private static ValueFX bussingModeValue(VirtualDeviceFX device, int flatMatrix) {
        return device.getValuesMap().get("matrix").get(flatMatrix).get("bussingMode");
    }

    /**
     * Snapshot data is keyed by the value's computed snapshot key, and the stored number sits
     * under "value".
     */
    private static Object snapshotValue(SnapshotFX snapshot, ValueFX value) {
        return snapshot.getData().getValues().get(value.computeSnapshotKey()).get("value");
    }
}
