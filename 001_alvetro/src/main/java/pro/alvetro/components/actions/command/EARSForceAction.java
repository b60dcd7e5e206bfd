/*
 * Sends a force setting for one port to a virtual device through that device's GUI extension. Each
 * execute call first runs refresh, which finds the virtual device for the project id and, if one
 * exists, the GUI extension for it. The action then goes to that extension on the JavaFX
 * application thread, together with this class and the port and force values. The trigger's value
 * plays no part in it. toString also reads the device that refresh found, so a refresh must have
 * found a device before a description is built.
 */
package pro.alvetro.components.actions.command;

import java.util.Objects;

import javafx.application.Platform;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.actions.visitor.ActionVisitor;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Trigger;

/**
 * {@link AbstractAction} which dispatches a device-specific action
 * through the device's GUI extension.
 *
 */
public class EARSForceAction extends AbstractAction
{
    /**
     * Data members
     */
    private final long projectID;
    
    /**
     * Port code sent with the dispatch; toString gives a label only to codes 0 to 3.
     */
    private final Integer portCode;

    /**
     * Force value sent with the dispatch; toString reads 1 as MAIN and any other value as BACKUP.
     */
    private final Integer forceToSet;

    /**
     * Internal state
     */
    private DeviceGUIExtension deviceGUIExtension;
    /**
     * Reassigned on every refresh, so it is null whenever the latest lookup found no device for
     * the project.
     */
    private VirtualDeviceFX virtualDeviceFX;


    /**
     * Creates a new action for setting the EARS force.
     *
     * @param projectID     the id of the related project
     * @param port          the port to set
     * @param forceToSet    the force to set
     */
    public EARSForceAction(long projectID, Integer port, Integer forceToSet)
    {
        super();
        this.projectID = projectID;
        this.portCode = port;
        this.forceToSet = forceToSet;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(Trigger trigger)
    {
        // The lookup is repeated on each trigger, so the device and extension used match the
        // project as it is now.
        refresh();

        if (!valid) return;

        // Runs later on the FX thread, passing the class token and an Object array holding the
        // port, then the force.
        Platform.runLater(() -> deviceGUIExtension.dispatchAction(virtualDeviceFX,
                EARSForceAction.class,
                new Object[] { portCode, forceToSet }));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh()
    {
        this.virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectID);
        if (virtualDeviceFX == null)
        {
            valid = false;
            return;
        }
        // Reached only when a device was found; the extension is looked up for that device.
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(virtualDeviceFX);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // For example, force 1 gives MAIN, while 0 or 2 both give BACKUP.
        String forceName = forceToSet == 1 ? "MAIN" : "BACKUP";
        String portDescription = "";
        switch (portCode)
        {  
            case 0:
                portDescription = "MADI 1";
                break;

            case 1:
                portDescription = "MADI 2";
                break;

            case 2:
                portDescription = "NET 1st Half";
                break;

            case 3:
                portDescription = "NET 2nd Half";
                break;

            // Any other code leaves the port label empty; code 7, for instance, yields "on  (ID:
            // ...".
            default:
                break;
        }
        return String.format("SET EARS FORCE TO: %s on %s (ID: %d - %s)", forceName, portDescription, projectID, virtualDeviceFX.getName());
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(ActionVisitor visitor)
    {
        visitor.visit(this);
    }

    public long getProjectID()
    {
        return projectID;
    }

    public Integer getPortCode()
    {
        return portCode;
    }

    public Integer getForceToSet()
    {
        return forceToSet;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSimilarTo(AbstractAction abstractAction)
    {
        // Two actions match when both are EARSForceAction with the same project id and force; the
        // port code is not compared.
        if (this == abstractAction) return true;
        if (abstractAction == null || getClass() != abstractAction.getClass()) return false;
        EARSForceAction that = (EARSForceAction) abstractAction;
        return projectID == that.projectID &&
                Objects.equals(that.forceToSet, forceToSet);
    }
}
