/*
 * An averaging combo box backed by the AveragingV4 enum. It offers every constant, maps stored
 * codes back through AveragingV4.getFromCode, and passes the property name
 * "spectrumSettingsAveraging" to its base class; only the enum differs from the V3 box.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.Arrays;
import java.util.List;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.AveragingV4;

public class SpectrumAveragingComboBoxV4 extends BasicAveragingComboBox<AveragingV4> {

    public SpectrumAveragingComboBoxV4(VirtualDeviceFX theModel) {
        super(theModel, "spectrumSettingsAveraging");
    }

    @Override
    protected List<AveragingV4> getTheItems() {
        AveragingV4[] values = AveragingV4.values();
        return Arrays.asList(values);
    }

    @Override
    protected AveragingV4 getFromCode(int code) {
        return AveragingV4.getFromCode(code);
    }

}
