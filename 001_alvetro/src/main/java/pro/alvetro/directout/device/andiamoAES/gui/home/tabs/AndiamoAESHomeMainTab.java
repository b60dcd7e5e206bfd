/*
 * Reuses the inherited main home tab but strips part of its grid after it is built, and overrides
 * snapshot initialization with an empty body.
 */
package pro.alvetro.directout.device.andiamoAES.gui.home.tabs;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.AndiamoAESSRCHome;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.tabs.AndiamoAESSRCHomeMainTab;

public class AndiamoAESHomeMainTab extends AndiamoAESSRCHomeMainTab {

    public AndiamoAESHomeMainTab(AndiamoAESSRCHome home) {
        super(home);
    }

    @Override
    protected void initialize() {
        super.initialize();

        // Runs after super.initialize() has filled the grid, and removes the node in row 1 of
        // every column.
        for(int i=0; i < grid.getColumnCount(); i++) {
            GridPaneUtilities.removeNode(grid, i, 1);
        }
    }

    @Override
    protected void initSnapshot() {

    }
}
