/*
 * Sends an on/off action for one port to a virtual device through that device's GUI extension.
 * Every execute call runs refresh first, which resolves the virtual device from the project id and
 * then the GUI extension for that device. The dispatch goes out on the JavaFX application thread,
 * carrying this class and the port as its only argument. The trigger and its value are not read.
 * toString reads the device that the last refresh found, so it needs a successful lookup first.
 */
package pro.alvetro.components.actions.command;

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
public class EARSOnOffAction extends AbstractAction
{
    /**
     * Data members
     */
    private final long projectID;
    
    /**
     * Port code, the only argument sent with the dispatch; toString labels codes 0 to 3.
     */
    private final Integer port;


    /**
     * Internal state
     */
    private DeviceGUIExtension deviceGUIExtension;
    /**
     * Overwritten on each refresh, so it is null after a lookup that found no device.
     */
    private VirtualDeviceFX virtualDeviceFX;


    /**
     * Creates a new action for switching EARS on or off.
     *
     * @param projectID     the id of the related project
     * @param port      the port to set
     */
    public EARSOnOffAction(long projectID, Integer port)
    {
        super();
        this.projectID = projectID;
        this.port = port;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(Trigger trigger)
    {
        // A fresh lookup on every trigger keeps the device and extension in line with the current
        // project.
        refresh();

        if (!valid) return;   

        // Deferred to the FX thread; the Object array holds only the port.
        Platform.runLater(() -> deviceGUIExtension.dispatchAction(virtualDeviceFX,
                EARSOnOffAction.class,
                new Object[] { port }));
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
        // Only reached when a device exists for the project id.
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(virtualDeviceFX);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
            String description = "";
            switch (port)
            {
                case 0:
                    description = "MADI 1";
                    break;

                case 1:
                    description = "MADI 2";
                    break;

                case 2:
                    description = "NET 1st Half";
                    break;

                case 3:
                    description = "NET 2nd Half";
                    break;

                // Codes outside 0 to 3 give an empty port label.
                default:
                    break;
            }
            // The device name is read here, so the latest refresh must have found a device.
            return String.format("SET EARS ON/OFF on %s (ID: %d - %s)", description, projectID, virtualDeviceFX.getName());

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


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSimilarTo(AbstractAction abstractAction)
    {
        // Only the class and the project id are compared, so on/off actions for different ports of
        // one project count as similar.
        if (this == abstractAction) return true;
        if (abstractAction == null || getClass() != abstractAction.getClass()) return false;
        EARSOnOffAction that = (EARSOnOffAction) abstractAction;
        return projectID == that.projectID;
    }
}
