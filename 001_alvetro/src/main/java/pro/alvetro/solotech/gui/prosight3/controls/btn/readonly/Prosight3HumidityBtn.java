/*
 * Read-only button that shows one device's humidity with one decimal and a percent sign. It is
 * sized 100 by 30 and uses bold 14-point Arial.
 */
package pro.alvetro.solotech.gui.prosight3.controls.btn.readonly;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;
import pro.alvetro.solotech.gui.controls.btn.readonly.SolotechStatusBtn;

public class Prosight3HumidityBtn extends SolotechStatusBtn {

    public Prosight3HumidityBtn(VirtualDeviceFX virtualDeviceFX) {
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

        // Recomputed whenever the humidity property changes; for example, 45.67 gives "45.7 %".
        // The percent sign is appended outside the format string, so it needs no escaping as %%
        // inside the pattern.
        return Bindings.createStringBinding(() -> {
            double humidityStatus = facade.getHumidityStatus();
            return String.format("%.1f", humidityStatus) + " " + "%";
        }, facade.humidityStatusProperty());
    }
}
