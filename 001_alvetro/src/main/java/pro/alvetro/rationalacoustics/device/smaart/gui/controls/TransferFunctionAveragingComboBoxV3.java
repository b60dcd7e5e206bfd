/*
 * Combo box that offers every AveragingV3 value for the averaging setting under the key
 * tfSettingsAveraging, and maps codes back through AveragingV3.getFromCode.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.Arrays;
import java.util.List;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.AveragingV3;

public class TransferFunctionAveragingComboBoxV3 extends  BasicAveragingComboBox<AveragingV3>{

    public TransferFunctionAveragingComboBoxV3(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "tfSettingsAveraging");
    }

    @Override
    protected List<AveragingV3> getTheItems() {
        // All enum constants are offered, in declaration order, with none filtered out.
        AveragingV3[] values = AveragingV3.values();
        return Arrays.asList(values);
    }

    @Override
    protected AveragingV3 getFromCode(int code) {
        return AveragingV3.getFromCode(code);
    }
}
