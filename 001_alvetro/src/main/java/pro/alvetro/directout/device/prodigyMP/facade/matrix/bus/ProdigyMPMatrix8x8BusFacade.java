/*
 * Presents an 8-source bus that borrows the first eight source channels and the master of a single
 * flat bus. The borrowed channels are renumbered in place with this bus's easy matrix number and
 * channels 0–7, so they share state with the flat bus and with any other wrapper built on it.
 */
package pro.alvetro.directout.device.prodigyMP.facade.matrix.bus;

import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMatrix8x8BusFacade extends ProdigyMPMatrixBusFacade {

    private static final int SOURCES_NUMBER = 8;

    private ProdigyMPFlatMatrixBusFacade masterFlatBusFacade;

    public ProdigyMPMatrix8x8BusFacade(VirtualDeviceFX virtualDeviceFX, int flatMatrixNumber,
                                        int easyMatrixNumber,
                                        int busNumber,
                                        ProdigyMPFlatMatrixBusFacade masterFlatBusFacade) {
        super(virtualDeviceFX, flatMatrixNumber, easyMatrixNumber, busNumber, SOURCES_NUMBER);
        this.masterFlatBusFacade = masterFlatBusFacade;
        // Switches the shared master to the 8-channel phase property name.
        masterFlatBusFacade.getMaster().setPhasePropertyName("matrix8Phase");

        // The flat bus must hold at least eight sources; any later ones stay outside this view.
        for (int i = 0; i < SOURCES_NUMBER; i++) {
            ProdigyMPMatrixSourceChannelFX sourceChannelFX = masterFlatBusFacade.getSources().get(i);
            sourceChannelFX.setEasyMatrixNumber(easyMatrixNumber);
            sourceChannelFX.setEasyChannelNumber(i);
            sources.add(sourceChannelFX);
        }
    }

    @Override
    public ProdigyMPMatrixMasterChannelFX getMaster() {
        return masterFlatBusFacade.getMaster();
    }

}
