/*
 * Remote channel that also stores the index of its matrix and puts it into its ordinals.
 */
package pro.alvetro.components.automator;

import pro.alvetro.domain.FX.ChannelCategory;

public class RemoteMatrixMasterChannelFX extends RemoteChannelFX {

    private final int matrixIdx;

    public RemoteMatrixMasterChannelFX(int idx, int flattenIdx, int matrixIdx, ChannelCategory channelCategory) {
        super(idx, flattenIdx, channelCategory);
        this.matrixIdx = matrixIdx;
    }

    /**
     * Inserts matrixIdx after the category; category value 3, matrix 1, idx 4 and flattenIdx 9
     * give {3, 1, 4, 9}.
     */
    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[] {getChannelCategory().getValue(), matrixIdx, getNumber(), flattenIdx};
    }
}
