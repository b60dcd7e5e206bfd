/*
 * Builds the MD variant's redundancy tab by creating four ExBoxMDEARSInfo blocks with indexes 0 to
 * 3, storing each in earsInfos at its index and placing it into earsGrid. Blocks 0 to 2 share the
 * first coordinate, while block 3 is placed at (1, 0), apart from them.
 */
package pro.alvetro.directout.device.exbox.redundancy.panes.md;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.exbox.redundancy.ExBoxMDEARSPortManagerFacade;
import pro.alvetro.directout.device.exbox.redundancy.panes.BasicExBoxEARSMainTab;

public class ExBoxMDEARSMainTab extends BasicExBoxEARSMainTab{


    public ExBoxMDEARSMainTab(DeviceHome home) {
        super(home);
    }

    /**
     * Each block's index is both its earsInfos slot and the index passed to its constructor, and
     * index 3 is the one ExBoxMDEARSInfo builds as the net-port block.
     */
    @Override
    protected void initGrid() {
        ExBoxMDEARSInfo sfpPort = new ExBoxMDEARSInfo(virtualDeviceFX, 0);
        earsInfos[0] = sfpPort;
        GridPaneUtilities.replaceNode(earsGrid, sfpPort, 0, 0);

        ExBoxMDEARSInfo bncPort = new ExBoxMDEARSInfo(virtualDeviceFX, 1);
        earsInfos[1] = bncPort;
        GridPaneUtilities.replaceNode(earsGrid, bncPort, 0, 1);

        ExBoxMDEARSInfo scPort = new ExBoxMDEARSInfo(virtualDeviceFX, 2);
        earsInfos[2] = scPort;

        GridPaneUtilities.replaceNode(earsGrid, scPort, 0, 2);

        ExBoxMDEARSInfo netPort = new ExBoxMDEARSInfo(virtualDeviceFX, 3);
        earsInfos[3] = netPort;

        GridPaneUtilities.replaceNode(earsGrid, netPort, 1, 0);
    }

    /**
     * initGrid fills earsInfos slots 0 to 3 no matter what value this method returns.
     */
    @Override protected int getEARSPortsNum() {
        return ExBoxMDEARSPortManagerFacade.NUM_EARS_PORTS;
    }
}
