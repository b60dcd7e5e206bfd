/*
 * Shows a hold LED for one AES slot that merges four per-channel stable flags and four per-channel
 * sync statuses into one indicator. linkToProperties binds local wrappers to the device status
 * properties "slotNStableM" and "slotNSyncM" and installs a click handler that sends a
 * reset_sync_stable command. updateStatus then reads those wrappers together with the device-wide
 * displayStableHold value to choose visibility and colour. linkToProperties must run before
 * updateStatus, because the two lists and displayStableHold are null until it has run.
 */
package pro.alvetro.directout.gui.prodigy.clock.hold;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;

public class AESSlotStatusHoldLed extends DefaultOnOffLed {
    /**
     * Key under which the zero-based slot index is stored in the control parameters;
     * linkToProperties reads it back.
     */
    public static final String PARAMETER_IDX = "idx";

    /**
     * One wrapper per channel, each bound to the slot's StableN status value; the extractor passed
     * at creation makes the list report an element's value change as a list update.
     */
    @DefaultListenable
    private ObservableList<ReadOnlyBooleanWrapper> stableProperties;
    @DefaultListenable
    private ObservableList<ReadOnlyObjectWrapper<ASMData.SyncStatus>> syncProperties;
    @DefaultListenable
    private SimpleObjectProperty<Object> displayStableHold;

    /**
     * slotIdx is zero-based: slotIdx 0 reads properties named "slot1..." and sends module index 9
     * on click.
     */
    public AESSlotStatusHoldLed(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_IDX, slotIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        removeStandardClickListener();
        setShowText(false);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The cast relies on the constructor having stored an int under this key.
        int slotIdx = (int) getParameters().get(PARAMETER_IDX);
        stableProperties = FXCollections.observableArrayList(it -> new Observable[]{it});
        for(int i = 0; i < 4; i++) {
            // The initial true is replaced as soon as the binding below is attached.
            ReadOnlyBooleanWrapper tmp = new ReadOnlyBooleanWrapper(true);
            // The +1 turns zero-based indices into the one-based property names: slotIdx 2 and i 0
            // give "slot3Stable1".
            final PropertyFX property = virtualDeviceFX.getStatusProperty("slot" + (slotIdx + 1) + "Stable" + (i + 1));
            tmp.bind(Bindings.createBooleanBinding(() -> property.getValue(Boolean.class),
                    property.valueProperty()));
            stableProperties.add(tmp);
        }

        syncProperties = FXCollections.observableArrayList(it -> new Observable[]{it});
        for(int i = 0; i < 4; i++) {
            ReadOnlyObjectWrapper<ASMData.SyncStatus> tmp = new ReadOnlyObjectWrapper(ASMData.SyncStatus.NO_LOCK);
            final PropertyFX property = virtualDeviceFX.getStatusProperty("slot" + (slotIdx + 1) + "Sync" + (i+1));
            tmp.bind(Bindings.createObjectBinding(() -> {
                // The raw integer code is mapped to a SyncStatus through getFromCode.
                Integer code = property.getValue(Integer.class);
                return ASMData.SyncStatus.getFromCode(code);
            }, property.valueProperty()));
            syncProperties.add(tmp);
        }

        displayStableHold = virtualDeviceFX.getProperty("displayStableHold").valueProperty();
        setOnMouseClicked(event -> {
            // updateStatus makes the LED read-only when every channel is stable, so a click only
            // sends the reset while the LED is orange.
            if(isReadOnly()) {
                return;
            }

            // AES slot module indices start at 9
            ControllerMessage.createFor(virtualDeviceFX)
                    .withPayload(NetworkMessage.NETWORK_CMD, "reset_sync_stable")
                    .withPayload("payload", 9 + slotIdx)
                    .send();
        });
    }

    public void updateStatus() {
        // Starts from SYNC; a single channel at NO_LOCK switches it and hides the whole LED.
        ASMData.SyncStatus slotStatus = ASMData.SyncStatus.SYNC;
        for(ReadOnlyObjectWrapper<ASMData.SyncStatus> property : syncProperties) {
            if(Objects.equals(property.get(), ASMData.SyncStatus.NO_LOCK)) {
                slotStatus = ASMData.SyncStatus.NO_LOCK;
                break;
            }
        }

        // Unboxing cast, so the property must hold a Boolean.
        final boolean displayed = (boolean) displayStableHold.get();
        if(Objects.equals(slotStatus, ASMData.SyncStatus.NO_LOCK) || !displayed) {
            setVisible(false);
        } else {
            setVisible(true);
            // Green only if all four flags are true; for example, Stable3 false gives orange and a
            // clickable LED.
            boolean stable = true;
            for(ReadOnlyBooleanWrapper property : stableProperties) {
                if(!property.get()) {
                    stable = false;
                    break;
                }
            }
            setReadOnly(stable);
            if(stable) {
                setGreen();
            } else {
                setOrange();
            }
        }
    }
}
