/*
 * Spreads a rename of one mixer master to every master in its bus group. The group is found
 * through the device's DSP facade, treating the master's matrix number as a flat number and using
 * the bus at the master's number as the key. The renamed master's own suffix is stripped to get a
 * base name, then base plus each member's suffix is set on all members.
 */
package pro.alvetro.directout.device.prodigyMP.facade.matrix.group;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.domain.utils.ArraysUtils;

public class ProdigyMPMixerLabelManager {

    public static void applyGroupLabel(ProdigyMPMatrixMasterChannelFX masterChannelFX) {

        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(masterChannelFX.getVirtualDeviceFX());
        ProdigyMPMatrixFacade matrixFacade = dspFacade.getEasyMatrixFacadeFromFlatNumber(masterChannelFX.getMatrixNumber());
        ProdigyMPMatrixBusGroup busGroup = matrixFacade.getBusGroups().get(matrixFacade
                .getMatrixBusses().get(masterChannelFX.getNumber()));
        ProdigyMPMatrixMasterChannelFX[] orderedMasters = busGroup.getOrderedMasters();
        String[] orderedSuffix = busGroup.getOrderedSuffix();
        String label = masterChannelFX.getLabel();

        // E.g. in a stereo group, renaming the pan master to "Keys-R" strips "-R", then sets
        // "Keys-L" and "Keys-R"; the gain master's new label then refreshes the group label. In a
        // mono group the suffix is empty, so the label is written back unchanged.
        String suffix = orderedSuffix[ArraysUtils.indexOf(orderedMasters, masterChannelFX)];
        if (label.endsWith(suffix)) {
            label = label.substring(0, label.length() - suffix.length());
        }
        for (int k = 0; k < orderedMasters.length; k++) {
            ProdigyMPMatrixMasterChannelFX m = orderedMasters[k];
            m.setLabel(label + orderedSuffix[k]);
        }
    }

}
