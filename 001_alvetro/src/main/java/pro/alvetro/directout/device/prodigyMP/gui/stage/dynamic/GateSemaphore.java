package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.RadialGradient;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.MathUtils;

/**
 * Gate'in açık ya da kapalı olduğunu ve ne kadar açık olduğunu
 * iki ledli bir semafor görseliyle gösterir.
 *
 */
public class GateSemaphore extends DrawableLayer {

    private final VirtualDeviceFX virtualDeviceFX;
    private DynamicFacade dynamicFacade;
    private final CSSHelper cssHelper;
    /**
     * Sahneye çizilen sekilimizin sınırlar çerçeve genişliği.
     */
    private final double width;
    /**
     * Ledler arasındaki boşluk.
     */
    private final double spacing;
    /**
     * Semaphoremiz kapalıysa kapalı durumun cizimini tutan objedir.
     */
    private DrawableShape closedLedShape;
    /**
     * Semaphoremiz açıksa açık durumun cizimini tutan objedir.
     */
    private DrawableShape openLedShape;

    /**
     * GateSemaphore'u ledler arasında boşluk olmadan oluşturur.
     * @param virtualDeviceFX interface implemented device
     * @param width genişliği
     */
    public GateSemaphore(VirtualDeviceFX virtualDeviceFX, double width) {
        this(virtualDeviceFX, width, 0.0);
    }

    /**
     * Sahneye çizilen sekilimizi verilen yapılandırıcıya
     * göre oluşturan kurucumuz.
     * @param virtualDeviceFX interface implemented device
     * @param width genişliği
     * @param spacing objeler arasındaki boşluğun büyüklüğü
     */
    public GateSemaphore(VirtualDeviceFX virtualDeviceFX, double width, double spacing) {
        this.virtualDeviceFX = virtualDeviceFX;
        cssHelper = CSSHelper.getInstance();

        this.width = width;
        this.spacing = spacing;

        init();
    }

    /**
     * Led şekillerini oluşturan metod.
     */
    private void init() {
        // Each LED is a circle of radius width/4 around the origin, drawn as two half arcs
        // spanning width/2. For example, width 40 gives circles of radius 10.
        double radius = width / 2.0;
        double soundHole = radius / 2.0;

        String svgShape = "M 0, 0 m -" + (soundHole) + ", 0 "
                        + "a " + (soundHole) + "," + (soundHole) + " 0 1,0 " + (radius) + ",0 "
                        + "a " + (soundHole) + "," + (soundHole) + " 0 1,0 -" + (radius) + ",0";

        closedLedShape = new DrawableShape(svgShape);
        // The closed LED keeps a bound red fill, while the open LED gets its fill in draw.
        closedLedShape.fillProperty().bind(cssHelper.radialGradientRedProperty());
        closedLedShape.setX(soundHole);
        closedLedShape.setY(radius);

        openLedShape = new DrawableShape(svgShape);
        // This places the open LED spacing past the closed one's right edge. With width 40, the
        // closed LED spans 0..20 and the open one spans 20+spacing..40+spacing.
        openLedShape.setX(1.5 * radius + spacing);
        openLedShape.setY(radius);

        addElements(new DrawableElement[]{closedLedShape, openLedShape});
    }

    /**
     * ledShape'imizi çizen metodumuz.
     * @param gc çizimin yapılacağı grafik bağlamı.
     */
    @Override
    public void draw(GraphicsContext gc) {
        // Nothing is drawn, not even the LEDs, until changeBindings supplies a facade.
        if(dynamicFacade == null)
            return;

        int number = dynamicFacade.getNumber();
        ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance( virtualDeviceFX );
        double levelMeter = rawFacade.getRawGateOutput().get(number);
        double referenceLevelMeter = rawFacade.getRawGateInput().get(number);

        // The gate counts as open when its output level is at or above -72.
        boolean open = levelMeter >= -72.0;

        if (open) {
            final RadialGradient radialGradientGreen = cssHelper.getRadialGradientGreen();
            openLedShape.setFill(radialGradientGreen);
            // The open LED fades as input exceeds output by more than 10. A difference of 10 or
            // less stays fully opaque, 30 or more gives 0.1, and 20 gives perc 0.45, so opacity is
            // 0.55.
            double perc = MathUtils.clamp(referenceLevelMeter - levelMeter - 10.0, 0.0, 20.0) / 20.0 * 0.9;
            openLedShape.setOpacity(1.0 - perc);
            // Only one LED is visible at a time.
            closedLedShape.setOpacity(0.0);
        }
        else {
            openLedShape.setOpacity(0.0);
            closedLedShape.setOpacity(1.0);
        }

        super.draw(gc);
    }


    /**
     * Gösterilecek dinamik facade'ı atar.
     * @param dynamicFacade değerlerin okunacağı facade.
     */
    public void changeBindings(DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;
    }

    /**
     * privat olan closedLedShape Getter.
     * @return closedLedShape
     */
    public DrawableShape getClosedLedShape() {
        return closedLedShape;
    }

    /**
     * privat olan openLedShape Getter.
     * @return openLedShape
     */
    public DrawableShape getOpenLedShape() {
        return openLedShape;
    }
}
