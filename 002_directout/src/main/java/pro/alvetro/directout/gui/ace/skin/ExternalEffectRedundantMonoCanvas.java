/*
 * Loads a skin from a classpath SVG and binds every element of its "common_path" layer to the
 * shared high-contrast stroke colour, so those paths follow that value when it changes. Both
 * "common_path" and "back" are placed in the background list, and buildCanvas wraps a new instance
 * in a StackComponent pane.
 */
package pro.alvetro.directout.gui.ace.skin;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.guicomponent.StackComponent;

public class ExternalEffectRedundantMonoCanvas extends Skin {

    /**
     * Package-private, so code outside the package obtains this canvas through buildCanvas.
     * ClassLoader.getResource yields null if the SVG is not on the classpath.
     */
    ExternalEffectRedundantMonoCanvas() {
        super(ExternalEffectRedundantMonoCanvas.class.getClassLoader()
                                 .getResource("layouts/svg/external_effect_red_mono_canvas.svg"));
        CSSHelper cssHelper=CSSHelper.getInstance();
        DrawableLayer layer=getLayer("common_path");
        for( DrawableElement element : layer.getElements()) {
            // Every element in this layer must be a StyleableDrawableElement, or the cast throws
            // ClassCastException.
            StyleableDrawableElement commonPath = (StyleableDrawableElement) element;
            // A stroked path gets its stroke bound; a path with no stroke is drawn by its fill, so
            // the fill takes the same colour instead.
            if( commonPath.getStroke()!=null) {
                commonPath.strokeProperty().bind(cssHelper.highContrastStrokeProperty());
            }
            else {
                commonPath.fillProperty().bind(cssHelper.highContrastStrokeProperty());

            }
        }
    }

    /**
     * Only the background list receives layers; the realtime and foreground lists are left
     * untouched.
     */
    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        backgroundElements.addLayers(this, "common_path", "back");
    }

    public static StackComponent<ExternalEffectRedundantMonoCanvas> buildCanvas() {
        return StackComponent.createPane(new ExternalEffectRedundantMonoCanvas());
    }
}
