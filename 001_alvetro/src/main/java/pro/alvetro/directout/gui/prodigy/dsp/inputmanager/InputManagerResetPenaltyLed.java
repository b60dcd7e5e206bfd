/*
 * LED that appears for an input manager entry in penalty state and, when clicked, asks the device
 * to reset that penalty. relinkToProperties stores the entry with its penalty and auto-resume
 * properties; updateStatus shows the LED only while the penalty is set and auto resume is off. The
 * click handler builds a controller message naming the manager and the entry and sends it through
 * the shared message manager, so an entry must be linked before a click.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyBooleanProperty;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.AlvetroMessageListener;
import pro.alvetro.domain.data.message.NetworkMessage;

public class InputManagerResetPenaltyLed extends DefaultOnOffLed implements RebindableControl<ProdigyInputManagerEntryFacade>{

    private ProdigyInputManagerEntryFacade inputManagerEntry;

    @DefaultListenable
    private ReadOnlyBooleanProperty penalty;

    @DefaultListenable
    private ReadOnlyBooleanProperty autoResume;

    public InputManagerResetPenaltyLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 20, 20);
        // Starts selected with its text hidden; setup later turns text display back on.
        setSelected(true);
        setShowText(false);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {

        setShowText(true);

        setOnMouseClicked(event -> {

            int mngIndex = inputManagerEntry.getInputManagerFacade().getNumber();
            int entryIndex = inputManagerEntry.getNumber();
            LogManager.getLogger().info("Resetting input mananager penalty for code: "+mngIndex+", "+entryIndex);

            Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
            // A device identifier of -1 ends the reset here: the case is logged and no message is
            // sent.
            if (deviceIdentifier == -1) {
                LogManager.getLogger().info("Device is -1L");
                return;
            }
            NetworkMessage alveTroMessage = new NetworkMessage();
            alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "resetInputManagerPenalty");
            alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceFX.getIdentifier());
            // Manager number and entry number travel under separate payload keys, for example
            // mngIndex 1 with entryIndex 4.
            alveTroMessage.addPayload("mngIndex", mngIndex);
            alveTroMessage.addPayload("entryIndex", entryIndex);
            AlvetroMessageListener.getiAlveTroMessageManager().send(alveTroMessage);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
        if (inputManagerEntry == null) return;
        // Example: penalty true with auto resume false shows the LED; with auto resume true it
        // stays hidden, as it does whenever penalty is false.
        setVisible(penalty.get()&&!autoResume.get());
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        this.inputManagerEntry = object;
        this.penalty = inputManagerEntry.penaltyProperty();
        this.autoResume = inputManagerEntry.autoResumeProperty();

    }
}
