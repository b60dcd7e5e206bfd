/*
 * Shows the received base frequency in Hz while the master clock source is BNC or WCK and the BNC
 * lock status is not NO_SIGNAL. In every other case it shows a dash. linkToProperties must run
 * before updateStatus, because updateStatus reads the three properties that linkToProperties
 * caches.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.controller.http.enums.LockSynch;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BNCClockSourceBaseButton extends DefaultReadOnlyButton {

    private PropertyFX rxBaseFreq;
    private PropertyFX masterClockProperty;
    private PropertyFX syncProperty;

    public BNCClockSourceBaseButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefSize(100, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.masterClockProperty = virtualDeviceFX.getProperty("clockSource");
        this.rxBaseFreq = virtualDeviceFX.getStatusProperty("rxBaseFreq");
        this.syncProperty = virtualDeviceFX.getStatusProperty("BNCLockSync");
    }

    public void updateStatus() {
        // The clockSource property value must be an Integer code; a value of another type throws
        // ClassCastException.
        ClockSource clockSource = ClockSource.getFromCode((Integer) masterClockProperty.getValue());
        if (clockSource.equals(ClockSource.BNC) || clockSource.equals(ClockSource.WCK)) {
            // Only the NO_SIGNAL code blanks the text; any other lock status still shows the
            // frequency.
            if (syncProperty.getValue().equals(LockSynch.NO_SIGNAL.getCode())) {
                setText("-");
            } else {
                // rxBaseFreq must hold a numeric String, or parsing throws NumberFormatException.
                double rxBaseFrequency = Double.parseDouble((String) rxBaseFreq.getValue());
                // "%,.0f" rounds to whole hertz and groups digits with the default locale's
                // separator, so "48000" becomes "48,000 Hz" in an English locale.
                setText(String.format("%,.0f", rxBaseFrequency) + " Hz");
            }
        } else {
            setText("-");
        }
    }

}
