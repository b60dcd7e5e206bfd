/*
 * Sends a priority setting for one port to a virtual device through that device's GUI extension.
 * execute calls refresh first, which looks up the virtual device by project id. If a device is
 * found, refresh also fetches the GUI extension for it; if not, the action is marked invalid and
 * nothing is dispatched. A valid action hands the extension this class plus the port and priority
 * on the JavaFX application thread, and the trigger value is ignored. toString turns both codes
 * into labels and reads the name of the device that refresh found.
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
public class EARSPriorityAction extends AbstractAction
{
    /**
     * Data members
     */
    private final long projectID;
    
    /**
     * Port code sent first in the dispatch arguments; codes 0 to 3 have labels in toString.
     */
    private final Integer port;

    /**
     * Priority code sent second; toString labels 0 to 3 as OFF, MAIN, BACKUP and AUTO.
     */
    private final Integer priorityToSet;

    /**
     * Internal state
     */
    private DeviceGUIExtension deviceGUIExtension;
    /**
     * Replaced on each refresh and null when the latest lookup found no device.
     */
    private VirtualDeviceFX virtualDeviceFX;


    /**
     * Creates a new action for setting the EARS priority.
     *
     * @param projectID      the id of the related project
     * @param port           the port to set
     * @param priorityToSet  the priority to set
     */
    public EARSPriorityAction(long projectID, Integer port, Integer priorityToSet)
    {
        super();
        this.projectID = projectID;
        this.port = port;
        this.priorityToSet = priorityToSet;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(Trigger trigger)
    {
        // The lookup is redone per trigger rather than kept from construction, so it reflects the
        // project as it is now.
        refresh();

        if (!valid) return;   

        // Runs later on the FX thread with an Object array of port, then priority.
        Platform.runLater(() -> deviceGUIExtension.dispatchAction(virtualDeviceFX,
                EARSPriorityAction.class,
                new Object[] { port, priorityToSet }));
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
        // Only reached with a device in hand; the extension is looked up for it.
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(virtualDeviceFX);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
            String priorityText = "";
            // For example, priority 3 with port 1 reads "AUTO on MADI 2"; any code outside 0 to 3
            // leaves its label empty.
            switch (priorityToSet)
            {
                case 0:
                    priorityText = "OFF";
                    break;
                
                case 1:
                    priorityText = "MAIN";
                    break;
                
                case 2:
                    priorityText = "BACKUP";
                    break;

                case 3:
                    priorityText = "AUTO";
                    break;
                
                default:
                    break;
            }

            String portDescription = "";
            switch (port)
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

                default:
                    break;
            }
            // Needs a device from the latest refresh, because its name is part of the text.
            return String.format("SET EARS PRIORITY TO: %s on %s (ID: %d - %s)", priorityText, portDescription , projectID, virtualDeviceFX.getName());
        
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

    public Integer getPort()
    {
        return port;
    }

    public Integer getPriorityToSet()
    {
        return priorityToSet;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSimilarTo(AbstractAction abstractAction)
    {
        // Actions are similar when both are EARSPriorityAction with the same project id and
        // priority; the port is not part of the comparison.
        if (this == abstractAction) return true;
        if (abstractAction == null || getClass() != abstractAction.getClass()) return false;
        EARSPriorityAction that = (EARSPriorityAction) abstractAction;
        return projectID == that.projectID &&
                Objects.equals(that.priorityToSet, priorityToSet);
    }
}
