package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;

/**
 * Tab Pane containing the Grid for NET-5 EARS associable Ports
 */
public class ProdigyMXEARSNetwork5Pane extends ProdigyMXEARSNetworkPane {

    /**
     * Builds the content
     *
     * @param home ProdigyMXHome
     */
    public ProdigyMXEARSNetwork5Pane(ProdigyMXHome home) {
        // Shows the EARS ports that the port manager's conformity map assigns to NETWORK5.
        super(home, ProdigyMXFacade.Slot.NETWORK5);
    }
}
