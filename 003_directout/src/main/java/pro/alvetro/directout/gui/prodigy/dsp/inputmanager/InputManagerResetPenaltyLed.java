/*
 * A 20 by 20 on/off LED that clears the penalty of one input manager entry. Clicking it sends a
 * reset-penalty controller message for that entry and then clears the entry's penalty flag
 * locally. updateStatus shows the LED only while the entry has a penalty and auto resume is off.
 * relinkToProperties must bind an entry first; until then the click handler and updateStatus both
 * return at once.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.input.MouseEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.AlvetroMessageListener;
import pro.alvetro.domain.data.message.NetworkMessage;

public class InputManagerResetPenaltyLed extends DefaultOnOffLed implements RebindableControl<ProdigyInputManagerEntryFacade> {

    /**
     * The bound entry, null until relinkToProperties runs.
     */
    private ProdigyInputManagerEntryFacade inputManagerEntry;
    @DefaultListenable
    private ReadOnlyBooleanProperty penalty;
    @DefaultListenable
    private ReadOnlyBooleanProperty autoResume;

    public InputManagerResetPenaltyLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 20, 20);
        // Starts lit with its text hidden; setup turns text display back on.
        setSelected(true);
        setShowText(false);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);

        setOnMouseClicked((MouseEvent event) -> {
            if (inputManagerEntry == null) {
                return;
            }

            // The message names the entry by two numbers: the owning input manager's number and
            // the entry's own number.
            int mngIndex = inputManagerEntry.getInputManagerFacade().getNumber();
            int entryIndex = inputManagerEntry.getNumber();
            Logger logger = LogManager.getLogger();
            logger.info("Resetting input mananager penalty for code: " + mngIndex + ", " + entryIndex);

            Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
            // The Long is unboxed and compared with -1, which is treated as no device. In that
            // case nothing is sent and the penalty stays set.
            if (deviceIdentifier == -1) {
                logger.info("Device is -1L");
                return;
            }

            NetworkMessage alveTroMessage = new NetworkMessage();
            alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);

            // Besides the command name and the virtual device identifier, the payload carries
            // mngIndex and entryIndex for the controller.
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "resetInputManagerPenalty");
            alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceFX.getIdentifier());

            alveTroMessage.addPayload("mngIndex", mngIndex);
            alveTroMessage.addPayload("entryIndex", entryIndex);

            AlvetroMessageListener.getiAlveTroMessageManager().send(alveTroMessage);

            // The penalty is cleared locally right after sending, without waiting for any reply.
            // When autoResume is false, this hides the LED on the next updateStatus.
            if (inputManagerEntry != null) {
                inputManagerEntry.setPenalty(false);
            }

        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {
        if (inputManagerEntry == null) {
            return;
        }
        // The LED is shown only when there is a penalty that will not resume on its own. For
        // example, penalty true with autoResume true keeps it hidden.
        setVisible(penalty.get() && !autoResume.get());
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        // object must not be null, because both of its properties are read at once.
        inputManagerEntry = object;
        penalty = inputManagerEntry.penaltyProperty();
        autoResume = inputManagerEntry.autoResumeProperty();
    }
}
