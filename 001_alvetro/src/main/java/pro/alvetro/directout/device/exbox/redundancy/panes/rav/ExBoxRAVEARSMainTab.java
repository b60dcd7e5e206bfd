/*
 * Builds the RAV variant's redundancy tab with the same four-block layout as the MD tab, using
 * plain ExBoxEARSInfo blocks. Because of that, block 3 gets none of the MD net-port combo or
 * half-port switching. Each block is stored in earsInfos at its index and placed into earsGrid.
 */
package pro.alvetro.directout.device.exbox.redundancy.panes.rav;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.exbox.redundancy.ExBoxRAVEARSPortManagerFacade;
import pro.alvetro.directout.device.exbox.redundancy.panes.BasicExBoxEARSMainTab;
import pro.alvetro.directout.device.exbox.redundancy.panes.ExBoxEARSInfo;

public class ExBoxRAVEARSMainTab extends BasicExBoxEARSMainTab {


    public ExBoxRAVEARSMainTab(DeviceHome home) {
        super(home);
    }

    /**
     * The block layout matches the MD tab: indexes 0 to 2 share the first coordinate, and index 3
     * is placed at (1, 0).
     */
    @Override
    protected void initGrid() {
        ExBoxEARSInfo sfpPort = new ExBoxEARSInfo(virtualDeviceFX, 0);
        earsInfos[0] = sfpPort;
        GridPaneUtilities.replaceNode(earsGrid, sfpPort, 0, 0);

        ExBoxEARSInfo bncPort = new ExBoxEARSInfo(virtualDeviceFX, 1);
        earsInfos[1] = bncPort;
        GridPaneUtilities.replaceNode(earsGrid, bncPort, 0, 1);

        ExBoxEARSInfo scPort = new ExBoxEARSInfo(virtualDeviceFX, 2);
        earsInfos[2] = scPort;

        GridPaneUtilities.replaceNode(earsGrid, scPort, 0, 2);

        ExBoxEARSInfo netPort = new ExBoxEARSInfo(virtualDeviceFX, 3);
        earsInfos[3] = netPort;

        GridPaneUtilities.replaceNode(earsGrid, netPort, 1, 0);

    }

    /**
     * The port count comes from the RAV facade, not the MD one, although initGrid here still fills
     * slots 0 to 3.
     */
    @Override protected int getEARSPortsNum() {
        return ExBoxRAVEARSPortManagerFacade.NUM_EARS_PORTS;
    }
}
