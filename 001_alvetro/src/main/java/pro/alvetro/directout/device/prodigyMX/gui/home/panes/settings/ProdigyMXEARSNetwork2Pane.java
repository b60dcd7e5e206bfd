package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;

/**
 * Tab Pane containing the Grid for NET-2 EARS associable Ports
 */
public class ProdigyMXEARSNetwork2Pane extends ProdigyMXEARSNetworkPane {

    /**
     * Builds the content
     *
     * @param home ProdigyMXHome
     */
    public ProdigyMXEARSNetwork2Pane(ProdigyMXHome home) {
        // Shows the EARS ports that the port manager's conformity map assigns to NETWORK2.
        super(home, ProdigyMXFacade.Slot.NETWORK2);
    }
}
