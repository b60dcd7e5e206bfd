/*
 * An averaging combo box backed by the AveragingV3 enum. It offers every constant, maps stored
 * codes back through AveragingV3.getFromCode, and passes the property name
 * "spectrumSettingsAveraging" to its base class.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.Arrays;
import java.util.List;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.AveragingV3;

public class SpectrumAveragingComboBoxV3 extends BasicAveragingComboBox<AveragingV3> {

    public SpectrumAveragingComboBoxV3(VirtualDeviceFX theModel) {
        super(theModel, "spectrumSettingsAveraging");
    }

    @Override
    protected List<AveragingV3> getTheItems() {
        AveragingV3[] values = AveragingV3.values();
        return Arrays.asList(values);
    }

    @Override
    protected AveragingV3 getFromCode(int code) {
        return AveragingV3.getFromCode(code);
    }

}
