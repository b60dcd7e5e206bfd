/*
 * Read-only button that shows one device's angle with one decimal and a degree sign. It is sized
 * 100 by 30, uses bold 14-point Arial and is shown only while the showAngle preference is true.
 */
package pro.alvetro.solotech.gui.prosight3.controls.btn.readonly;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;
import pro.alvetro.solotech.gui.controls.btn.readonly.SolotechStatusBtn;

public class Prosight3AngleBtn extends SolotechStatusBtn {

    public Prosight3AngleBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 100, 30);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setFont(FontManager.getFont("Arial Bold", 14));

        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        BooleanProperty showAnglePref = preferencesFacade.showAngleProperty();

        // Binding managed as well as visible means a hidden button also takes no space in its
        // layout.
        visibleProperty().bind(showAnglePref);
        managedProperty().bind(showAnglePref);
    }

    @Override
    protected ObservableStringValue getTextBinding(VirtualDeviceFX virtualDeviceFX) {
        Prosight3Facade facade = Prosight3Facade.getInstance(virtualDeviceFX);

        // The binding recomputes when the angle property changes; for example, 12.34 gives "12.3
        // °". String.format uses the default locale, so the decimal separator may be a comma.
        return Bindings.createStringBinding(() -> {
            double angleStatus = facade.getAngleStatus();
            return String.format("%.1f", angleStatus) + " " + "\u00B0";
        }, facade.angleStatusProperty());
    }
}
