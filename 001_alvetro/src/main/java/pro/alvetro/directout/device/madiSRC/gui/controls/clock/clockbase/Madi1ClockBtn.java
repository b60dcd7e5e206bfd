/*
 * Read-only button that shows the clock rate of MADI input 1, built from its sync, frequency and
 * frame type status properties. linkToProperties must run before updateStatus, which fills the
 * text by checking the lock first, then the frame type, then the frequency.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.clock.clockbase;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1ClockBtn extends DefaultReadOnlyButton {

    private PropertyFX madi1InputSync;
    private PropertyFX madi1InputFrequency;
    private PropertyFX madi1InputFrameType;

    public Madi1ClockBtn(VirtualDeviceFX device) {
        super(device);
    }

    @Override
    public void setup(VirtualDeviceFX device) {
        super.setup(device);
        setPrefWidth(100);
    }

    public void linkToProperties(VirtualDeviceFX device) {
        this.madi1InputSync = device.getStatusProperty("madi1InputSync");
        this.madi1InputFrequency = device.getStatusProperty("madi1InputFrequency");
        this.madi1InputFrameType = device.getStatusProperty("madi1InputFrameType");
    }

    public void updateStatus() {
        // No lock wins over everything else: the text is "-" whatever the frame type and frequency
        // are.
        if (madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
            setText("-");
        } else if (madi1InputFrameType.getValue().equals(MadiSRCData.FrameType.FRAME_48K.getCode())) {
            // With a 48K frame type, the input frequency's own description is shown unchanged.
            MadiSRCData.InputFrequency value = MadiSRCData.InputFrequency.getFromCode((Integer) madi1InputFrequency.getValue());
            setText(value.getDescription());
        } else {
            // other frame types carry double the base frequency
            switch (MadiSRCData.InputFrequency.getFromCode((Integer) madi1InputFrequency.getValue())) {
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
