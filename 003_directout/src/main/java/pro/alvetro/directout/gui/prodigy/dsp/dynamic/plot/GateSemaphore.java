/*
 * Draws a two-LED gate indicator: a red LED for a closed gate and a green one for an open gate,
 * side by side. Subclasses supply the level and reference level for the facade's number. Each draw
 * reads those values, shows exactly one LED, and fades the green one as the level falls below the
 * reference. changeBindings only stores the facade, and drawing does nothing until one is set.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.RadialGradient;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.MathUtils;

public abstract class GateSemaphore extends DrawableLayer {

    protected final VirtualDeviceFX virtualDeviceFX;
    protected DynamicFacade dynamicFacade;
    protected final CSSHelper cssHelper;

    protected final double width;
    protected final double spacing;

    protected DrawableShape closedLedShape;
    protected DrawableShape openLedShape;

    public GateSemaphore(VirtualDeviceFX virtualDeviceFX, double width) {
        this(virtualDeviceFX, width, 0.0);
    }

    public GateSemaphore(VirtualDeviceFX virtualDeviceFX, double width, double spacing) {
        super();

        this.virtualDeviceFX = virtualDeviceFX;
        this.cssHelper = CSSHelper.getInstance();

        this.width = width;
        this.spacing = spacing;

        init();
    }

    private void init() {
        // d is the LED diameter, half the width, and r its radius; for width 20, d is 10 and r is
        // 5, the closed LED sits at (5, 10) and the open one at (15 + spacing, 10).
        double d = width / 2.0;
        double r = d / 2.0;

        // Two half-circle arcs of radius r centred on the origin form a full circle of diameter d.
        String svgShape = "M 0, 0 m -" + r + ", 0 a " + r + "," + r + " 0 1,0 " + d + ",0 a " + r + "," + r + " 0 1,0 -" + d + ",0";

        closedLedShape = new DrawableShape(svgShape);
        closedLedShape.fillProperty().bind(cssHelper.radialGradientRedProperty());
        closedLedShape.setX(r);
        closedLedShape.setY(d);

        openLedShape = new DrawableShape(svgShape);
        openLedShape.setX(r + d + spacing);
        openLedShape.setY(d);

        addElements(new DrawableElement[]{closedLedShape, openLedShape});
    }

    @Override
    public void draw(GraphicsContext gc) {
        // Without a facade, super.draw is skipped, so nothing of this layer is painted.
        if (dynamicFacade == null) {
            return;
        }

        int number = dynamicFacade.getNumber();
        double levelMeter = getLevelMeter(number);

        /** Il led verde diventa più trasparente quanto più il livello scende sotto il livello di riferimento. */

        double referenceLevelMeter = getReferenceLevelMeter(number);

        boolean open = levelMeter >= -72.0;
        if (open) {
            RadialGradient radialGradientGreen = cssHelper.getRadialGradientGreen();
            openLedShape.setFill(radialGradientGreen);

            // Full opacity within 10 dB below the reference, fading to 0.1 at 30 dB or more below;
            // for example, reference -20 and level -45 give 15/20*0.9 = 0.675, so opacity is
            // 0.325.
            double perc = MathUtils.clamp(referenceLevelMeter - levelMeter - 10.0, 0.0, 20.0) / 20.0;
            perc *= 0.9;

            openLedShape.setOpacity(1.0 - perc);
            closedLedShape.setOpacity(0.0);
        } else {
            openLedShape.setOpacity(0.0);
            closedLedShape.setOpacity(1.0);
        }

        super.draw(gc);
    }

    protected abstract double getLevelMeter(int number);

    protected abstract double getReferenceLevelMeter(int number);

    public void changeBindings(DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;
    }

    public DrawableShape getClosedLedShape() {
        return closedLedShape;
    }

    public DrawableShape getOpenLedShape() {
        return openLedShape;
    }
}
