/*
 * Presents a 16-source bus assembled from two flat buses: the first eight sources of the left flat
 * bus become channels 0–7, and the first eight of the right become channels 8–15. The channel
 * objects are shared, not copied, so the constructor rewrites their easy matrix and channel
 * numbers in place, and whichever wrapper is built last decides that numbering. Master controls
 * come from a third flat bus, whose master getMaster returns.
 */
package pro.alvetro.directout.device.prodigyMP.facade.matrix.bus;

import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMatrix16x4BusFacade extends ProdigyMPMatrixBusFacade {

    private static final int SOURCES_NUMBER = 16;

    public static final int SOURCES_NUMBER_HALF = SOURCES_NUMBER / 2;

    private ProdigyMPFlatMatrixBusFacade masterFlatBusFacade;

    public ProdigyMPMatrix16x4BusFacade(VirtualDeviceFX virtualDeviceFX, int flatMatrixNumber,
                                        int easyMatrixNumber,
                                        int busNumber,
                                        ProdigyMPFlatMatrixBusFacade leftFlatBusFacade,
                                        ProdigyMPFlatMatrixBusFacade rightFlatBusFacade,
                                        ProdigyMPFlatMatrixBusFacade masterFlatBusFacade) {
        super(virtualDeviceFX, flatMatrixNumber, easyMatrixNumber, busNumber, SOURCES_NUMBER);
        this.masterFlatBusFacade = masterFlatBusFacade;
        // Switches the borrowed master to the 16-channel phase property name; this also changes a
        // shared object.
        masterFlatBusFacade.getMaster().setPhasePropertyName("matrix16Phase");
        for (int i = 0; i < SOURCES_NUMBER_HALF; i++) {
            ProdigyMPMatrixSourceChannelFX sourceChannelFX = leftFlatBusFacade.getSources().get(i);
            sourceChannelFX.setEasyMatrixNumber(easyMatrixNumber);
            sourceChannelFX.setEasyChannelNumber(i);
            sources.add(sourceChannelFX);
        }
        // Right-hand sources are offset by SOURCES_NUMBER_HALF, e.g. right source 3 becomes easy
        // channel 3 + 8 = 11; each flat bus must hold at least eight sources.
        for (int i = 0; i < SOURCES_NUMBER_HALF; i++) {
            ProdigyMPMatrixSourceChannelFX sourceChannelFX = rightFlatBusFacade.getSources().get(i);
            sourceChannelFX.setEasyMatrixNumber(easyMatrixNumber);
            sourceChannelFX.setEasyChannelNumber(i + SOURCES_NUMBER_HALF);
            sources.add(sourceChannelFX);
        }
    }

    @Override
    public ProdigyMPMatrixMasterChannelFX getMaster() {
        return masterFlatBusFacade.getMaster();
    }

}
