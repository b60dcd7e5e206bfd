/*
 * Remote channel whose ordinals leave out the per-category index.
 */
package pro.alvetro.components.automator;

import pro.alvetro.domain.FX.ChannelCategory;

public class RemoteStdChannelFX extends RemoteChannelFX {

    public RemoteStdChannelFX(int idx, int flattenIdx, ChannelCategory channelCategory) {
        super(idx, flattenIdx, channelCategory);
    }

    /**
     * Only category value and flattened index remain, e.g. {2, 17}.
     */
    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[] {getChannelCategory().getValue(), flattenIdx};
    }
}
