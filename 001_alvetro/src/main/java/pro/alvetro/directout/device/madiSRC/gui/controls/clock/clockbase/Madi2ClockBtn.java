/*
 * Read-only button that shows the clock rate of MADI input 2, using that input's sync, frequency
 * and frame type status properties. updateStatus needs linkToProperties to have run; it checks the
 * lock, then the frame type, then the frequency.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.clock.clockbase;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2ClockBtn extends DefaultReadOnlyButton {

    private PropertyFX madi2InputSync;
    private PropertyFX madi2InputFrequency;
    private PropertyFX madi2InputFrameType;

    public Madi2ClockBtn(VirtualDeviceFX device) {
        super(device);
    }

    @Override
    public void setup(VirtualDeviceFX device) {
        super.setup(device);
        setPrefWidth(100);
    }

    public void linkToProperties(VirtualDeviceFX device) {
        this.madi2InputSync = device.getStatusProperty("madi2InputSync");
        this.madi2InputFrequency = device.getStatusProperty("madi2InputFrequency");
        this.madi2InputFrameType = device.getStatusProperty("madi2InputFrameType");
    }

    public void updateStatus() {
        // An unlocked input shows "-" before frame type or frequency are looked at.
        if (madi2InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
            setText("-");
        } else if (madi2InputFrameType.getValue().equals(MadiSRCData.FrameType.FRAME_48K.getCode())) {
            // A 48K frame type displays the frequency's description as it is.
            MadiSRCData.InputFrequency value = MadiSRCData.InputFrequency.getFromCode((Integer) madi2InputFrequency.getValue());
            setText(value.getDescription());
        } else {
            // other frame types carry double the base frequency
            switch (MadiSRCData.InputFrequency.getFromCode((Integer) madi2InputFrequency.getValue())) {
                case INPUT_FREQUENCY_44k1:
                    setText("88.2kHz");
                    break;
                case INPUT_FREQUENCY_48k:
                    setText("96kHz");
                    break;
            }
        }
    }
}
