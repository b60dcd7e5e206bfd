/*
 * Binds one remote-controller slot to a mixer channel and exposes the result as JavaFX properties.
 * setChannelFromBuildingElement resolves a project device id, a channel category and index numbers
 * through that device's plug-in ChannelsUtility, then sets the channel. Each change of channel
 * rebinds this slot's label to the channel's label. Flags record a missing device or an
 * incompatible device type, and the building-element array, device type and encoder mode are
 * stored alongside.
 */
package pro.alvetro.components.remote;

import java.io.Serializable;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class RemoteControllerItem implements Serializable
{
    /**
     * Overriding invalidated means that every change of channel, whether through a setter or a
     * binding, refreshes the label binding via onChannelFXChanged.
     */
    private SimpleObjectProperty<ChannelFX> channelFX = new SimpleObjectProperty<ChannelFX>(null)
    {
        @Override
        protected void invalidated()
        {
            super.invalidated();
            onChannelFXChanged();
        }
    };
    /**
     * The -1 entries use the same sentinel value that setChannelFromBuildingElement treats as
     * unassigned.
     */
    private int[] buildingElements = new int[]{-1, -1, -1, 0, 0};
    private SimpleStringProperty deviceType = new SimpleStringProperty(null);
    private SimpleStringProperty labelProperty = new SimpleStringProperty(null);
    /**
     * deviceNotFound is driven by setChannelFromBuildingElement, while incompatibleDeviceType here
     * changes only through its own setter.
     */
    private SimpleBooleanProperty incompatibleDeviceType = new SimpleBooleanProperty(false);
    private SimpleBooleanProperty deviceNotFound = new SimpleBooleanProperty(false);
    private SimpleObjectProperty<RemoteControllerFacade.EncoderAssignmentMode> encoderMode = new SimpleObjectProperty<>(RemoteControllerFacade.EncoderAssignmentMode.NONE);

    /**
     * Precondition: numbers holds at least one entry, two for a matrix master, and three for a
     * matrix source on a device that isSingleMatMixDevice rejects. The not-found flag is cleared
     * first so that a stale flag does not survive a later successful or unassigned lookup.
     */
    public void setChannelFromBuildingElement(int id, int category, int[] numbers)
    {
        setDeviceNotFound(false);
        // Any -1 sentinel unassigns the slot at once. Unlike the final assignment, the early exits
        // call setChannelFX directly on the calling thread.
        if (id == -1 || category == -1 || numbers[0] == -1)
        {
            setChannelFX(null);
            return;
        }
        ProjectFX projectFX = ProjectFX.getInstance();
        VirtualDeviceFX virtualDeviceFX;
        try
        {
            virtualDeviceFX = projectFX.getVirtualDeviceFXFromProjectId(id);
        }
        catch (NullPointerException e)
        {
            // We were not able to recover a device from the project DB... Let's assume it is a missing device
            virtualDeviceFX = null;
        }
        if (virtualDeviceFX == null)
        {
            // no device with this ID... We do not know how to link so let's unlink it
            setChannelFX(null);
            // The flag is set after the channel is cleared, so the slot ends up both empty and
            // marked as missing.
            setDeviceNotFound(true);
            return;
        }
        // The device's own GUI extension supplies the ChannelsUtility, so how the index numbers
        // are interpreted depends on that device.
        DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(virtualDeviceFX);
        ChannelsUtility channelsUtility = deviceGUIExtension.getChannelsUtility();
        // getFromValue maps the numeric category to its enum, and the enum's description is the
        // type key that getChannelFX expects.
        String channelType = ChannelCategory.getFromValue(category).getDescription();
        ChannelFX channel;
        // The device type string, not the resolved device, chooses the index layout. For
        // isSingleMatMixDevice types, matrix sources use two indexes and everything else uses one,
        // and both lookups turn IndexOutOfBoundsException into no channel.
        if (RemoteControllerHelper.isSingleMatMixDevice(this.getDeviceType()))
        {
            if (category == ChannelCategory.MATRIX_SOURCE.getValue())
            {
                try
                {
                    channel = channelsUtility.getChannelFX(virtualDeviceFX, channelType, new Integer[]{numbers[0], numbers[1]});
                }
                catch (IndexOutOfBoundsException e)
                {
                    channel = null;
                }
            }
            else
            {
                try
                {
                    channel = channelsUtility.getChannelFX(virtualDeviceFX, channelType, new Integer[]{numbers[0]});
                }
                catch (IndexOutOfBoundsException e)
                {
                    channel = null;
                }
            }
        }
        else
        {
            // Other devices take three indexes for a matrix source and two for a matrix master.
            // These two lookups have no IndexOutOfBoundsException handler, so an out-of-range
            // number propagates to the caller.
            if (category == ChannelCategory.MATRIX_SOURCE.getValue())
            {
                channel = channelsUtility.getChannelFX(virtualDeviceFX, channelType, new Integer[]{numbers[0], numbers[1], numbers[2]});
            }
            else if (category == ChannelCategory.MATRIX_MASTER.getValue())
            {
                channel = channelsUtility.getChannelFX(virtualDeviceFX, channelType, new Integer[]{numbers[0], numbers[1]});
            }
            else
            {
                try
                {
                    channel = channelsUtility.getChannelFX(virtualDeviceFX, channelType, new Integer[]{numbers[0]});
                }
                catch (IndexOutOfBoundsException e)
                {
                    channel = null;
                }
            }
        }

        // be sure to modify from FX thread
        ChannelFX finalChannel = channel;
        // The lambda needs an effectively final copy because channel is assigned in several
        // branches.
        ThreadHelper.moveToFXThread(() -> setChannelFX(finalChannel ));

    }

    public SimpleObjectProperty<ChannelFX> channelFXProperty()
    {
        return this.channelFX;
    }

    public ChannelFX getChannelFX()
    {
        return this.channelFX.getValue();
    }

    public void setChannelFX(ChannelFX channelFX)
    {
        ThreadHelper.checkThread();
        this.channelFX.set(channelFX);
    }

    /**
     * Unbinding has to come before set, because JavaFX rejects a direct set on a bound property.
     * Clearing to an empty string means an unassigned slot shows a blank label instead of the
     * previous channel's label.
     */
    private void onChannelFXChanged()
    {
        labelProperty().unbind();
        labelProperty().set("");
        ChannelFX channelFX = getChannelFX();
        if (channelFX != null)
        {
            // The raw cast lets the channel's label property be bound into this String property,
            // and the label then follows renames of the channel until the channel changes again.
            labelProperty().bind((ObservableValue) channelFX.labelProperty());
        }
    }

    public int[] getBuildingElements()
    {
        return buildingElements;
    }

    /**
     * Stores the array reference as given, without validation, and does not trigger a new channel
     * lookup.
     */
    public void setBuildingElements(int[] buildingElements)
    {
        this.buildingElements = buildingElements;
    }

    public SimpleStringProperty deviceTypeProperty()
    {
        return deviceType;
    }

    public String getDeviceType()
    {
        return deviceType.getValue();
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType.set(deviceType);
    }

    public SimpleStringProperty labelProperty()
    {
        return labelProperty;
    }

    public String getLabel()
    {
        return labelProperty.get();
    }

    public SimpleBooleanProperty incompatibleDeviceTypeProperty()
    {
        return incompatibleDeviceType;
    }

    public boolean isIncompatibleDeviceType()
    {
        return incompatibleDeviceType.get();
    }

    public void setIncompatibleDeviceType(boolean incompatibleDeviceType)
    {
        this.incompatibleDeviceType.set(incompatibleDeviceType);
    }

    public SimpleBooleanProperty deviceNotFoundProperty()
    {
        return deviceNotFound;
    }

    public boolean isDeviceNotFound()
    {
        return deviceNotFound.get();
    }

    public void setDeviceNotFound(boolean deviceNotFound)
    {
        this.deviceNotFound.set(deviceNotFound);
    }

    public SimpleObjectProperty<RemoteControllerFacade.EncoderAssignmentMode> encoderModeProperty()
    {
        return encoderMode;
    }

    public RemoteControllerFacade.EncoderAssignmentMode getEncoderMode()
    {
        return encoderMode.get();
    }

    public void setEncoderMode(RemoteControllerFacade.EncoderAssignmentMode encoderMode)
    {
        this.encoderMode.set(encoderMode);
    }
}
