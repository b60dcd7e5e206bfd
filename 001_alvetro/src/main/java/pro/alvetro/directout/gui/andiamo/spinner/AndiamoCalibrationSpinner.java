/*
 * Shared base for the AD and DA calibration spinners: a double spinner that shows two decimals,
 * with a fixed width and editable text, that subclasses link to a device property by key.
 */
package pro.alvetro.directout.gui.andiamo.spinner;

import javafx.scene.control.SpinnerValueFactory;

import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AndiamoCalibrationSpinner extends DefaultDoubleSpinner {
    protected static final String AD_KEY = "ADCalibrationLevel";
    protected static final String DA_KEY = "DACalibrationLevel";

    protected SpinnerValueFactory.DoubleSpinnerValueFactory factory;

    public AndiamoCalibrationSpinner(VirtualDeviceFX virtualDeviceFX, double min, double max, double initialValue, double amountToStepBy) {
        // The "%.2f" format shows two decimals, which matches the 0.01 step that both subclasses
        // use.
        super(virtualDeviceFX, min, max, initialValue, amountToStepBy, "%.2f");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Negative infinity is JavaFX's USE_PREF_SIZE, so the min and max widths both follow the
        // 85-pixel preferred width set below.
        setMinWidth(Double.NEGATIVE_INFINITY);
        setMaxWidth(Double.NEGATIVE_INFINITY);
        setPrefWidth(85.0);
        setEditable(true);
        setFocusTraversable(false);
        setOpacity(1.0);
    }

}
