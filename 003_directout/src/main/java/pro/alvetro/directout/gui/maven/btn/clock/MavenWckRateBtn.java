/*
 * Shows the output frequency of one word clock port, chosen by the index passed at construction.
 * linkToProperties binds that port's 1FS flag plus the device-wide sample rate and current clock
 * range. It must run before updateStatus, which reads them to build the label.
 */
package pro.alvetro.directout.gui.maven.btn.clock;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenWckRateBtn extends DefaultReadOnlyButton {

    /**
     * Key for the word clock index that the constructor stores and linkToProperties unboxes to
     * int.
     */
    public static final String PARAMETER_INDEX = "wckIdx";

    @DefaultListenable private ReadOnlyBooleanProperty wck1FS;
    @DefaultListenable private ReadOnlyDoubleProperty sampleRate;
    @DefaultListenable private ReadOnlyObjectProperty<ASMData.ClockRange> currentClockRange;

    public MavenWckRateBtn(VirtualDeviceFX proxy, int wckIdx) {
        super(proxy, new DefaultControlParameter(PARAMETER_INDEX, wckIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, SyncTabUtils.WIDTH_CONTROLS, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int)getParameters().get(PARAMETER_INDEX);

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenClockFacade clockFacade = theFacade.getClockFacade();

        wck1FS = clockFacade.wckOut1FsProperty(idx);
        sampleRate = clockFacade.sampleRateStatusProperty();
        currentClockRange = clockFacade.currentClockRangeStatusProperty();
    }

    public void updateStatus() {
        boolean always1FS = wck1FS.get();
        double currentSampleRate = sampleRate.get();
        double freq;
        // With the flag set, the port runs at the base rate: the sample rate divided by the range
        // multiplier, so 192000 Hz with multiplier 4 gives 48000.00 Hz. Without the flag, the port
        // follows the full sample rate.
        if (always1FS) {
            ASMData.ClockRange currentRange = currentClockRange.getValue();
            freq = currentSampleRate / (double)currentRange.getMultiplier();
        } else {
            freq = currentSampleRate;
        }
        String text = String.format("%.2f",freq) + " Hz";
        // Unlike the input rate button, this one never changes visibility, so the label shows
        // whenever the button does.
        this.setText(text);
    }


}
