/*
 * Edits the seconds part of the screensaver timeout, from 0 to 59. Editing replaces only the
 * seconds in the stored total: with 3725 s (1 h 2 min 5 s) and seconds set to 30, the total
 * becomes 30 + 120 + 3600 = 3750. updateStatus shows the total modulo 60.
 */
package pro.alvetro.directout.gui.maven.spinner.settings;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AsmScreenTimeoutSecondSpinner extends MavenScreenTimeoutSpinner {

    public AsmScreenTimeoutSecondSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0, 59);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOnAction(() -> {
            Integer totalSecond = (Integer) screenTimeoutSeconds.getValue(Integer.class);

            int hour = getHoursFromTotalSeconds(totalSecond);
            int minute = getMinutesFromTotalSeconds(totalSecond);
            int second = this.getValue();

            screenTimeoutSeconds.setValue(computeTotalSecond(second, minute, hour));
        });
    }

    public void updateStatus() {
        Integer value = (Integer) screenTimeoutSeconds.getValue(Integer.class);
        this.setValue(getSecondsFromTotalSeconds(value));
    }
}
