/*
 * Shows a button that, after a confirmation warning, asks a device to reboot one audio network
 * module slot by publishing a controller message. The constructor stores the module and slot
 * indices as named parameters. setup reads them back and installs the click handler.
 * linkToProperties takes the slot type property from the facade that a subclass supplies through
 * getSlotFacade. Both the handler and updateStatus read that property, so linkToProperties must
 * run before either of them can name the module.
 */
package pro.alvetro.directout.gui.generic.settings;

import javafx.beans.property.ReadOnlyObjectProperty;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.NetbaseDuoSlot;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

public abstract class NetbaseDuoForceRebootBtn extends DefaultButton
{
    protected static final String PARAMETER_MODULE = "module";
    protected static final String PARAMETER_SLOT = "slot";
    protected int moduleIdx;
    protected int slotIdx;

    @DefaultListenable
    private ReadOnlyObjectProperty<NetbaseDuoSlot> type;

    public NetbaseDuoForceRebootBtn(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx)
    {
        // The indices are not assigned to fields here; they travel as named parameters so setup
        // can read them back under the same keys.
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx), new DefaultControlParameter(PARAMETER_SLOT, slotIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX)
    {
        // The casts unbox the zero-based indices stored by the constructor.
        moduleIdx = (int) (getParameters().get(PARAMETER_MODULE));
        slotIdx = (int) (getParameters().get(PARAMETER_SLOT));

        setOnAction(event ->
        {
            if (getScene() == null)
                return;
            if (getScene().getWindow() == null)
                return;
            // A null type means linkToProperties has not run yet, so the click is ignored instead
            // of failing on type.get() below.
            if (type == null)
                return;

            // Numbers are shown one-based: module 0, slot 1 reads as "Network #1 Slot #2".
            String desc = "Network #" + (moduleIdx + 1) + " Slot #" + (slotIdx + 1) + " (" + type.get().getDescription() + ")";
            GUICommandInvoker.showWarning(getScene().getWindow(),
                "Reboot Audio " + desc,
                "Audio Network module reboot will interrupt audio from/to the " + desc + ".\n" +
                    "Do you confirm you want to reboot it?",
                () -> doReset(virtualDeviceFX));
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
    {
        NetbaseDuoSlotFacade slotFacade = getSlotFacade(virtualDeviceFX);
        this.type = slotFacade.typeStatusProperty();
    }

    public void updateStatus()
    {
        NetbaseDuoSlot currentType = type.get();
        this.setText("Force Reboot " + currentType.getDescription() + " Module");
    }

    void doReset(VirtualDeviceFX virtualDeviceFX)
    {
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();

        // An identifier of -1 stands for no linked device, so nothing is sent.
        if (deviceIdentifier == -1)
        {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }

        long identifier = virtualDeviceFX.getIdentifier();

        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);

        // Indices are sent one-based too, so module 0, slot 1 gives "resetAoIP1-2".
        String cmd = "resetAoIP" + (moduleIdx + 1) + "-" + (slotIdx+1);

        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, cmd);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);

        // The message is published only when EventTimeoutBuffer returns a device for the
        // identifier; the device itself is not otherwise read.
        Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);
        if (device == null)
        {
            LogManager.getLogger().info("Device is null. No action..");
            return;
        }

        ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        messageTopic.publish(alveTroMessage);
    }

    /**
     * Subclasses choose which slot facade supplies the type property for this module and slot.
     */
    protected abstract NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX);
}
