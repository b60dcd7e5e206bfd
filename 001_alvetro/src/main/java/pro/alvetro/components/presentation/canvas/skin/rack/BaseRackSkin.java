/*
 * A rack skin drawn from the Rack.svg resource that splits its named layers between the background
 * and foreground lists and binds their colours to properties of the shared CSSHelper. RackSkin's
 * constructor calls initColors, so the bindings exist as soon as construction ends. After that,
 * changes to those CSSHelper properties flow into the back, name and number layers.
 */
package pro.alvetro.components.presentation.canvas.skin.rack;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BaseRackSkin extends RackSkin{

    public BaseRackSkin(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, BaseRackSkin.class.getClassLoader().getResource("svg/racks/Rack.svg"));
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        // Nothing goes into the realtime list.
        backgroundElements.addLayers(this, "back", "number");
        foregroundElements.addLayers(this, "name", "status");
    }

    @Override
    protected void initColors() {
        CSSHelper helper = CSSHelper.getInstance();

        // Index 0 takes the first element of each named layer. The status layer gets no colour
        // binding here.
        StyleableDrawableElement back = getStyleableElement("back", 0);
        back.fillProperty().bind(helper.rackBackColorProperty());
        back.strokeProperty().bind(helper.highContrastStrokeProperty());

        StyleableDrawableElement name = getStyleableElement("name", 0);
        name.fillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());

        StyleableDrawableElement number = getStyleableElement("number", 0);
        number.fillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());
    }
}
