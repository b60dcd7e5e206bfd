/*
 * Serializable holder for the persistent part of a RemoteControllerItem: its building-element
 * array, device type and encoder assignment mode, with no live channel, label or status flags.
 */
package pro.alvetro.components.remote;

import java.io.Serializable;

/**
 * simple class to store {@link RemoteControllerItem} serialization
 */
public class RemoteControllerItemElements implements Serializable
{
    protected int[] elementsBuilding;
    protected String deviceType;
    protected RemoteControllerFacade.EncoderAssignmentMode encoderAssignmentMode;

    public int[] getElementsBuilding()
    {
        return this.elementsBuilding;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array also show up here.
     */
    public void setElementsBuilding(int[] elements)
    {
        this.elementsBuilding = elements;
    }

    public String getDeviceType()
    {
        return deviceType;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    public RemoteControllerFacade.EncoderAssignmentMode getEncoderAssignmentMode()
    {
        return encoderAssignmentMode;
    }

    public void setEncoderAssignmentMode(RemoteControllerFacade.EncoderAssignmentMode encoderAssignmentMode)
    {
        this.encoderAssignmentMode = encoderAssignmentMode;
    }
}
