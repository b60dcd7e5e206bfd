/*
 * Shows the base frequency family of the MADI1 input as read-only text. linkToProperties stores
 * the status property that updateStatus later reads, so it must run first.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.input;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Класс кнопки индикатора частоты базовой пачки частот MADI1 (32 кГц/44,1 кГц/48 кГц).
 */
public class Madi1InputClockBaseBtn extends DefaultReadOnlyButton {

    private PropertyFX madi1InputFrequency;

    public Madi1InputClockBaseBtn(VirtualDeviceFX device) {
        super(device);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX device) {
        madi1InputFrequency = device.getStatusProperty("madi1InputFrequency");
    }

    @Override
    public void updateStatus() {
        // The raw integer code is mapped through OutputFrequency to its description, and no rate
        // multiplier is applied here.
        setText(MadiSRCData.OutputFrequency.getFromCode((int)madi1InputFrequency.getValue()).getDescription());
    }

}
