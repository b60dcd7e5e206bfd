/*
 * Abstract base for hold LEDs that follow one Stable/Sync pair of status properties, named from a
 * prefix plus an optional one-based index. linkToProperties resolves those properties and the
 * device-wide displayStableHold, and installs a click handler that sends reset_sync_stable with
 * the module index supplied by the subclass. updateStatus hides the LED when sync is NO_LOCK or
 * display is off, and otherwise shows it green and read-only when stable, or orange and clickable
 * when not. linkToProperties must be called before updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.clock.hold;

import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;

public abstract class StatusHoldLed extends DefaultOnOffLed {
    protected static final String PARAMETER_IDX = "idx";
    private static final String PARAMETER_PREFIX = "prefix";
    /**
     * Sentinel index meaning the property names carry no number.
     */
    private static final int NO_INDEX = -1;

    @DefaultListenable
    private SimpleObjectProperty<Object> stable;
    @DefaultListenable
    private SimpleObjectProperty<Object> displayStableHold;
    @DefaultListenable
    private SimpleObjectProperty<Object> sync;

    /**
     * Prefix-only form; the property names become prefix + "Stable" and prefix + "Sync".
     */
    StatusHoldLed(VirtualDeviceFX virtualDeviceFX, String prefix) {
        this(virtualDeviceFX, NO_INDEX, prefix);
    }

    StatusHoldLed(VirtualDeviceFX virtualDeviceFX, int idx, String prefix) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_IDX, idx), new DefaultControlParameter(PARAMETER_PREFIX, prefix));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        removeStandardClickListener();
        setShowText(false);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final String prefix = (String) getParameters().get(PARAMETER_PREFIX);
        final int idx = (int) getParameters().get(PARAMETER_IDX);

        // With prefix "x", idx 0 gives "x1Stable", while NO_INDEX gives "xStable".
        final String index = idx != NO_INDEX ? "" + (idx + 1) : "";
        stable = virtualDeviceFX.getStatusProperty(prefix + index +"Stable").valueProperty();
        sync = virtualDeviceFX.getStatusProperty(prefix + index + "Sync").valueProperty();
        displayStableHold = virtualDeviceFX.getProperty("displayStableHold").valueProperty();

        setOnMouseClicked(event -> {
            if(isReadOnly()) {
                return;
            }

            ControllerMessage.createFor(virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, "reset_sync_stable")
                .withPayload("payload", getModuleIndex())
                .send();
        });
    }

    public void updateStatus() {
        // The sync value is cast to Integer and mapped to a SyncStatus before being compared.
        final ASMData.SyncStatus syncStatus = ASMData.SyncStatus.getFromCode((Integer) sync.get());
        final boolean displayed = (boolean) displayStableHold.get();

        if(Objects.equals(syncStatus, ASMData.SyncStatus.NO_LOCK) || !displayed) {
            setVisible(false);
        } else {
            setVisible(true);
            // Unboxing cast; a true value makes the LED read-only, so the click handler returns
            // early.
            final boolean stable = (boolean) this.stable.get();
            setReadOnly(stable);
            if(stable) {
                setGreen();
            } else {
                setOrange();
            }
        }
    }

    /**
     * Module index sent as the payload of the reset_sync_stable command.
     */
    protected abstract int getModuleIndex();
}
