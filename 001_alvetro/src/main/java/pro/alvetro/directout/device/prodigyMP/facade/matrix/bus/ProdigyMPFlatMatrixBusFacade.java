/*
 * Builds the bus view of one flat matrix from raw value maps: the constructor creates one master
 * channel and one source channel per matrix source, adding the sources to the inherited list in
 * index order. A device constant gives the source count and also presizes that list. The 16x4 and
 * 8x8 wrapper buses reuse these source channels and this master instead of creating their own.
 */
package pro.alvetro.directout.device.prodigyMP.facade.matrix.bus;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPConstants;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPFlatMatrixBusFacade extends ProdigyMPMatrixBusFacade {

    private final ProdigyMPMatrixMasterChannelFX master;

    public ProdigyMPFlatMatrixBusFacade(VirtualDeviceFX virtualDeviceFX,
                                        int flatMatrixNumber, int busNumber,
                                        Map<String, ValueFX> masterValuesMap,
                                        List<Map<String, ValueFX>> masterPluginsValuesMap,
                                        List<Map<String, ValueFX>> sourceSharedValuesMap,
                                        List<Map<String, ValueFX>> sourcesValuesMap) {
        // A flat bus passes its flat matrix number as its easy matrix number too; the wrappers
        // later overwrite easy numbering on the source channels they borrow.
        super(virtualDeviceFX, flatMatrixNumber, flatMatrixNumber, busNumber,
                virtualDeviceFX.getConstant(ProdigyMPConstants.MATRICES_SOURCE_NUMBER.name()));
        master = new ProdigyMPMatrixMasterChannelFX(virtualDeviceFX,
                flatMatrixNumber, busNumber,
                masterValuesMap, masterPluginsValuesMap);
        int SOURCES = getVirtualDeviceFX().getConstant(ProdigyMPConstants.MATRICES_SOURCE_NUMBER.name());
        // Both value-map lists are read by source index, so each must hold at least SOURCES
        // entries or get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < SOURCES; i++) {
            sources.add(new ProdigyMPMatrixSourceChannelFX(virtualDeviceFX, i, busNumber,
                    flatMatrixNumber, sourceSharedValuesMap.get(i), sourcesValuesMap.get(i)));
        }
    }

    public ProdigyMPMatrixMasterChannelFX getMaster() {
        return master;
    }

}
