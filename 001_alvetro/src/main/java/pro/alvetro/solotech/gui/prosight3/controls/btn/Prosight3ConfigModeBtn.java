/*
 * Toggle button that shows and flips one device's configuration mode through that device's
 * Prosight3Facade. linkToProperties keeps the facade's config-mode property and wires the click
 * handler. updateStatus then redraws the button from that property, so it needs linkToProperties
 * to have run first.
 */
package pro.alvetro.solotech.gui.prosight3.controls.btn;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;

public class Prosight3ConfigModeBtn extends DefaultToggleButton {

    @DefaultListenable
    private ReadOnlyBooleanProperty configMode;

    public Prosight3ConfigModeBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 70);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        Prosight3Facade facade = Prosight3Facade.getInstance(virtualDeviceFX);
        configMode = facade.configModeProperty();

        // A click asks the facade for the opposite of the current mode; for example, true leads to
        // setConfigMode(false). If the facade gave no property, the click does nothing.
        setOnAction(event -> {
            if (configMode == null) {
                return;
            }

            boolean toSet = !configMode.get();
            facade.setConfigMode(toSet);
        });
    }

    @Override
    public void updateStatus() {
        boolean isConfigMode = configMode.get();
        // The selected state is taken from the property rather than from the click itself, so the
        // button only shows what the facade reports.
        setSelected(isConfigMode);

        String style = isConfigMode ? "-fx-background-color: " + ColorManager.toCSSString(ColorManager.red) : "";
        setStyle(style);

        String text = isConfigMode ? "CONFIG" : "SHOW";
        setText(text);
    }
}
