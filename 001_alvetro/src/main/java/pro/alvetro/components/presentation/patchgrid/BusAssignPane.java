/*
 * Configures the inherited input-to-output routing grid for bus assignment. Both axes show channel
 * labels, system labels and channel type names, and their labels can be renamed through setLabel.
 * Multi-selection follows the bus-assign strategy, and the patch-by-name control is removed from
 * the pane's controls.
 */
package pro.alvetro.components.presentation.patchgrid;

import pro.alvetro.components.presentation.patchgrid.multiselection.BusAssignMultiSelectionStrategy;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.StdChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The bus assign pane.
 */
public class BusAssignPane extends ChannelInToChannelOutRoutingPane {

    /**
     * @param virtualDeviceFX the virtual device fx
     * @param rowCount        the row count
     * @param colCount        the col count
     */
    public BusAssignPane(VirtualDeviceFX virtualDeviceFX, Integer rowCount, Integer colCount) {
        super(virtualDeviceFX);

        PatchPane<ChannelOutFX, ChannelInFX> patchPane = getPatchPane();

        // Each pair of functions lists the ChannelOutFX one first and the ChannelInFX one second,
        // matching PatchPane's type parameters; type names are found from each channel's type id.
        patchPane.init(
                rowCount,
                colCount,
                StdChannelFX::labelProperty,
                StdChannelFX::labelProperty,
                StdChannelFX::systemLabelProperty,
                StdChannelFX::systemLabelProperty,
                channelOutFX -> ChannelTypeOutFX.find(channelOutFX.getTypeId()).nameProperty(),
                channelInFX -> ChannelTypeInFX.find(channelInFX.getTypeId()).nameProperty(),
                StdChannelFX::setLabel,
                StdChannelFX::setLabel
        );

        patchPane.getMultiSelectionService().setStrategy(new BusAssignMultiSelectionStrategy());
        patchPane.getControls().removePatchByName();
    }

    public BusAssignPane(VirtualDeviceFX virtualDeviceFX) {
        // Defaults to a 32 by 32 grid.
        this(virtualDeviceFX, 32, 32);
    }
}
