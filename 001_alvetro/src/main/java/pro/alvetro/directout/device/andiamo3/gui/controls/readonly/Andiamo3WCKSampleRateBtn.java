/*
 * Shows the sample rate reported by the word-clock sub-facade on a 112.5 by 25 button;
 * linkToProperties binds the property and updateStatus formats it.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.readonly;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3WCKSampleRateBtn extends DefaultReadOnlyButton {
    @DefaultListenable
    private ReadOnlyDoubleProperty sampleRate;

    public Andiamo3WCKSampleRateBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this,112.5,25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        sampleRate = Andiamo3Facade.getInstance(virtualDeviceFX).getWckFacade().sampleRateProperty();
    }

    public void updateStatus() {
        // The local variable shadows the field, so this.sampleRate is needed to reach the
        // property.
        double sampleRate = this.sampleRate.get();
        // Same format as the reference-frequency button: 96000.0 becomes "96000.00 Hz", with the
        // default locale deciding the decimal separator.
        String text = String.format("%.2f Hz", sampleRate);
        setText(text);
    }

}
