/*
 * Puts an Andiamo3BankRoutingText as the graphic of a 160 by 22 read-only button that lets mouse
 * events pass through. The button's visibility is bound to the text's visibility, so it hides
 * whenever the text does. linkToProperties and updateStatus are empty, so the button itself tracks
 * no device property.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.readonly;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.gui.controls.text.Andiamo3BankRoutingText;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3BankRoutingReadOnlyBtn extends DefaultReadOnlyButton {
    public Andiamo3BankRoutingReadOnlyBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 160, 22);
        final Andiamo3BankRoutingText graphic = new Andiamo3BankRoutingText(virtualDeviceFX);
        setGraphic(graphic);
        visibleProperty().bind(graphic.visibleProperty());
        setMouseTransparent(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {

    }
}
