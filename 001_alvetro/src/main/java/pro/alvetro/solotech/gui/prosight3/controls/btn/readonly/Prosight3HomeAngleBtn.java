/*
 * Angle button variant that stays visible at all times and instead shows "N/A" while the showAngle
 * preference is off.
 */
package pro.alvetro.solotech.gui.prosight3.controls.btn.readonly;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;

public class Prosight3HomeAngleBtn extends Prosight3AngleBtn {

    public Prosight3HomeAngleBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Always shown; the preference only affects the text
        visibleProperty().unbind();
        managedProperty().unbind();
        setVisible(true);
        setManaged(true);
    }

    @Override
    protected ObservableStringValue getTextBinding(VirtualDeviceFX virtualDeviceFX) {
        Prosight3Facade facade = Prosight3Facade.getInstance(virtualDeviceFX);
        AlvetroPreferencesFacade prefFacade = AlvetroPreferencesFacade.getInstance();
        BooleanProperty showAnglePref = prefFacade.showAngleProperty();

        // Listing both the angle property and the preference as dependencies makes the text
        // recompute when either changes. For example, turning the preference off switches "12.3 °"
        // to "N/A" without a new angle reading.
        return Bindings.createStringBinding(() -> {
            boolean showAngle = showAnglePref.get();
            if (!showAngle) {
                return "N/A";
            }

            double angleStatus = facade.getAngleStatus();
            return String.format("%.1f", angleStatus) + " " + "\u00B0";
        }, facade.angleStatusProperty(), showAnglePref);
    }
}
