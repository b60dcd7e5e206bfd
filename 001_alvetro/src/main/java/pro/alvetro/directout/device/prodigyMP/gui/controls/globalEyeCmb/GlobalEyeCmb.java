/*
 * A base combo box for choosing one eye's mode. The constructor appends a "type" and a zero-based
 * "eyeNumber" to the control parameters. linkToProperties collects the five per-eye mode GUI
 * properties for that type, which subclasses index by eyeNumber. checkAvailable is the hook
 * subclasses use to build the offered choices.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.globalEyeCmb;

import javafx.collections.ObservableList;
import javafx.scene.control.Control;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class GlobalEyeCmb extends DefaultComboBox<String> {

    protected PropertyFX[] properties;

    /**
     * The "NONE" entry in the list stands for the stored code -1.
     */
    protected final String NO_EYE_STRING = "NONE";
    protected final int NO_EYE_CODE = -1;

    GlobalEyeCmb(VirtualDeviceFX virtualDeviceFX, String type, int eyeNumber, DefaultControlParameter... parameters) {
        super(
                virtualDeviceFX,
                DefaultControlParameter.append(
                        parameters,
                        new DefaultControlParameter[] {
                                new DefaultControlParameter("type", type),
                                new DefaultControlParameter("eyeNumber", eyeNumber - 1),
                        }
                )
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Pinning the minimum and maximum width to the preferred width keeps the box at exactly
        // 160.
        setMinWidth(Control.USE_PREF_SIZE);
        setMaxWidth(Control.USE_PREF_SIZE);
        setPrefWidth(160);

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX)  {
        // The array is rebuilt on each call, and slot i holds eye i+1. For example, type "IN" with
        // i = 0 fetches "eyeIN1Mode".
        properties = new PropertyFX[5];

        String type = (String)getParameters().get("type");
        for (int i = 0; i < properties.length; i++) {
            properties[i] = virtualDeviceFX.getGuiProperty("eye"+type+(i+1)+"Mode");
        }

    }

    protected abstract ObservableList<String> checkAvailable(int eyeIdx);
}
