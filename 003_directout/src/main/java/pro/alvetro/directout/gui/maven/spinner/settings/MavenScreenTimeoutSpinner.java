/*
 * A base for the hour, minute and second spinners, each of which edits one part of the device's
 * screensaverTimeout property, stored as a total in seconds. linkToProperties must run before a
 * subclass's action handler or updateStatus, which read that property. The static helpers split
 * and rebuild the total: 3725 gives 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes and 3725 % 60 = 5
 * seconds, and computeTotalSecond(5, 2, 1) gives 3725 again.
 */
package pro.alvetro.directout.gui.maven.spinner.settings;

import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultIntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenScreenTimeoutSpinner extends DefaultIntegerSpinner {

    protected PropertyFX screenTimeoutSeconds;

    public MavenScreenTimeoutSpinner(VirtualDeviceFX virtualDeviceFX, int min, int max) {
        super(virtualDeviceFX, min, max, 1);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, 70, 25);
        this.setTooltip(null);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        screenTimeoutSeconds = virtualDeviceFX.getProperty("screensaverTimeout");
    }

    protected static int getHoursFromTotalSeconds(int totalSecond){
        return totalSecond / 3600;
    }

    protected static int getMinutesFromTotalSeconds(int totalSecond){
        return totalSecond % 3600 / 60;
    }

    protected static int getSecondsFromTotalSeconds(int totalSecond){
        return totalSecond % 60;
    }

    protected static int computeTotalSecond(int sec, int min, int hour){
        return sec + (min * 60) + (hour * 3600);
    }
}
