/*
 * Read-only button that shows one device's temperature in degrees Celsius with one decimal. It is
 * sized 100 by 30 and uses bold 14-point Arial.
 */
package pro.alvetro.solotech.gui.prosight3.controls.btn.readonly;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;
import pro.alvetro.solotech.gui.controls.btn.readonly.SolotechStatusBtn;

public class Prosight3TemperatureBtn extends SolotechStatusBtn {

    public Prosight3TemperatureBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 100, 30);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setFont(FontManager.getFont("Arial Bold", 14));
    }

    @Override
    protected ObservableStringValue getTextBinding(VirtualDeviceFX virtualDeviceFX) {
        Prosight3Facade facade = Prosight3Facade.getInstance(virtualDeviceFX);

        // Recomputed whenever the temperature property changes; for example, 21.46 gives "21.5
        // °C". The decimal separator follows the default locale used by String.format.
        return Bindings.createStringBinding(() -> {
            double temperatureStatus = facade.getTemperatureStatus();
            return String.format("%.1f", temperatureStatus) + " " + "\u00B0C";
        }, facade.temperatureStatusProperty());
    }
}
