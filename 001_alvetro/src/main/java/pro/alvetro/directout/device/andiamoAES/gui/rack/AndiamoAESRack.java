/*
 * Builds the rack view from the inherited rack, then drops one row of its grid.
 */
package pro.alvetro.directout.device.andiamoAES.gui.rack;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.rack.AndiamoAESSRCRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoAESRack extends AndiamoAESSRCRack {

    public AndiamoAESRack(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void initControls() {
        super.initControls();

        // Runs after super.initControls() has filled the grid, and clears row 2 in every column.
        for(int i=0; i < grid.getColumnCount(); i++) {
            GridPaneUtilities.removeNode(grid, i, 2);
        }
    }
}
