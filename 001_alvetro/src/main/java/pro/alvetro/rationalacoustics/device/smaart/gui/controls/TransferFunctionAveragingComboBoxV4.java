/*
 * Combo box for the averaging setting under the key tfSettingsAveraging, built from a subset of
 * AveragingV4 values.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.AveragingV4;

public class TransferFunctionAveragingComboBoxV4 extends BasicAveragingComboBox<AveragingV4> {

    public TransferFunctionAveragingComboBoxV4(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "tfSettingsAveraging");
    }

    @Override
    protected List<AveragingV4> getTheItems() {

        // NONE, FAST and SLOW are left out of the choices, and toList returns an unmodifiable
        // list. getFromCode is not filtered, so a code can still map to one of those three.
        return Arrays.stream(AveragingV4.values())
                .filter(iAveraging -> !Objects.equals(iAveraging, AveragingV4.NONE) &&
                        !Objects.equals(iAveraging, AveragingV4.FAST) &&
                        !Objects.equals(iAveraging, AveragingV4.SLOW))
                .toList();

    }

    @Override
    protected AveragingV4 getFromCode(int code) {
        return AveragingV4.getFromCode(code);
    }
}
