/*
 * Colours a child stage's title bar and button bar from the device's "color" property and its
 * mirroring status. apply registers a single listener on both sources, and each invalidation
 * recomputes the background in onColorChanged. RUNNING, BUSY, WARNING and FAILURE take their
 * colour from the CSSHelper theme. Other states turn the device colour into a vertical gradient.
 * The default colour string, or a value Color.valueOf cannot parse, falls back to the theme's rack
 * background.
 */
package pro.alvetro.directout.gui.prodigy;

import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.layout.Background;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Paint;
import javafx.scene.paint.Stop;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class ProdigyColorHelper {

    /**
     * Device colour values that start with this prefix are treated as the default and get the
     * theme background instead of a gradient.
     */
    private static final String DEFAULT_COLOR_STRING = "0x282828";

    public static void apply(ChildStageContent<?> childStageContent) {
        VirtualDeviceFX virtualDeviceFX = childStageContent.getVirtualDeviceFX();
        ProdigyMirroringFacade mirroringFacade = ProdigyMirroringFacade.getInstance(virtualDeviceFX);
        ReadOnlyIntegerProperty mirroringStatus = mirroringFacade.statusProperty();


        // The listener is registered only through WeakInvalidationListener wrappers, so the
        // observed properties do not keep it alive.
        InvalidationSetter strongColorListener = new InvalidationSetter(
                observable -> onColorChanged(childStageContent));

        // Holding a strong reference on the stage content ties the listener's lifetime to that
        // content. Without it, the weak wrappers could let it be collected and colour updates
        // would stop.
        childStageContent.storeStrongReference(strongColorListener);

        PropertyFX colorStatusProperty = virtualDeviceFX.getProperty("color");
        colorStatusProperty.valueProperty().addListener(new WeakInvalidationListener(strongColorListener));
        mirroringStatus.addListener(new WeakInvalidationListener(strongColorListener));
    }

    private static void onColorChanged(ChildStageContent<?> childStageContent) {
        StackPane titleBar = childStageContent.getTitleBar();
        GridPane buttonBar = childStageContent.getButtonBar();
        VirtualDeviceFX virtualDeviceFX = childStageContent.getVirtualDeviceFX();
        ProdigyMirroringFacade mirroringFacade = ProdigyMirroringFacade.getInstance(virtualDeviceFX);
        ReadOnlyIntegerProperty mirroringStatus = mirroringFacade.statusProperty();
        ObjectProperty<Background> backgroundProperty;
        // The raw code is mapped through the facade's Status enum. Every branch below either
        // returns early or leaves backgroundProperty assigned.
        int status = mirroringStatus.get();

        switch (ProdigyMirroringFacade.Status.getFromCode(status)) {
            case RUNNING:
            // RUNNING and BUSY share the alternate rack colour.
            case BUSY:
                ObjectProperty<? extends Paint> colorProperty =
                        CSSHelper.getInstance().rackAltColorProperty();
                Paint paint = colorProperty.get();
                Background background = ColorManager.color2Background(paint);
                // A fresh property with a fixed background. The bars are bound to it at the end of
                // the method.
                backgroundProperty = new SimpleObjectProperty<>(background);
                break;
            case WARNING:
                colorProperty = CSSHelper.getInstance().rackWarningColorProperty();
                paint = colorProperty.get();
                background = ColorManager.color2Background(paint);
                backgroundProperty = new SimpleObjectProperty<>(background);
                break;
            case FAILURE:
                colorProperty = CSSHelper.getInstance().rackErrorColorProperty();
                paint = colorProperty.get();
                background = ColorManager.color2Background(paint);
                backgroundProperty = new SimpleObjectProperty<>(background);
                break;
            default:
                // Example: "0x3366cc" parses to a colour. The gradient then runs from that colour
                // at the top to a twice-darkened version at the bottom.
                String color = virtualDeviceFX.getProperty("color").getValue().toString();
                try {
                    Color newColor = Color.valueOf(color);
                    // Proportional coordinates from (0,0) to (0,1) stretch the gradient over the
                    // node's full height, top to bottom.
                    LinearGradient newGradient = new LinearGradient(
                            0, 0, 0, 1,
                            true,
                            CycleMethod.NO_CYCLE,
                            new Stop(0, newColor),
                            new Stop(1, newColor.darker().darker()));
                    // startsWith rather than equals, so the default colour followed by an alpha
                    // suffix, as Color.toString writes it (e.g. "0x282828ff"), still matches.
                    if (!color.startsWith(DEFAULT_COLOR_STRING)) {

                        background = ColorManager.color2Background(newGradient);
                        backgroundProperty = new SimpleObjectProperty<>(background);
                        break;
                    } else {
                        ObjectProperty<LinearGradient> defaultBack = CSSHelper.getInstance().rackBackColorProperty();
                        LinearGradient defaultBackGradient = defaultBack.get();
                        background = ColorManager.color2Background(defaultBackGradient);
                        // Unbinding comes first, because JavaFX throws when setting a property
                        // that is still bound.
                        buttonBar.backgroundProperty().unbind();
                        buttonBar.setBackground(background);
                        titleBar.backgroundProperty().unbind();
                        titleBar.setBackground(background);
                        // Returns early, skipping the final bind. The bars keep this fixed
                        // background until the next invalidation.
                        return;
                    }
                } catch (Exception e) {
                    ObjectProperty<LinearGradient> defaultBack = CSSHelper.getInstance().rackBackColorProperty();
                    LinearGradient defaultBackGradient = defaultBack.get();
                    background = ColorManager.color2Background(defaultBackGradient);
                    buttonBar.backgroundProperty().unbind();
                    buttonBar.setBackground(background);
                    titleBar.backgroundProperty().unbind();
                    titleBar.setBackground(background);
                    return;
                }

        }
        // If the chosen background is null, the rack background gradient is used instead.
        if (backgroundProperty.get() == null) {
            ObjectProperty<LinearGradient> defaultBack = CSSHelper.getInstance().rackBackColorProperty();
            LinearGradient defaultBackGradient = defaultBack.get();
            Background newBackground = ColorManager.color2Background(defaultBackGradient);
            backgroundProperty = new SimpleObjectProperty<>(newBackground);
        }
        // Binding to a new property on each call replaces whatever binding the bars had before.
        buttonBar.backgroundProperty().bind(backgroundProperty);
        titleBar.backgroundProperty().bind(backgroundProperty);
    }


}
