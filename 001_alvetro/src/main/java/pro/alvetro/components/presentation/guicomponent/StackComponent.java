/*
 * Holds exactly one skin, sizes the component to the skin's aspect ratio, and scales the skin so
 * it fills the component's width and height. setBindings wires listeners on size, effective scale,
 * transforms and scaleX/Y. Size changes recompute the skin scale. Effective scale changes
 * counter-scale the three canvases and fold the effective scale into the skin's scale. Added or
 * removed Scale transforms multiply or divide the effective scale. layoutSkins is empty because
 * the single skin is adjusted only by scaling. The createPane factories return either a plain
 * instance or a StackVirtualDeviceFXComponent that wraps a VirtualDeviceFX.
 */
package pro.alvetro.components.presentation.guicomponent;

import javafx.collections.ListChangeListener;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Transform;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class StackComponent<T extends Skin> extends GUIComponent {

    protected T skin;

    public StackComponent(T skin) {
        super();
        this.skin = skin;
        // skin must be assigned before this call because every listener reads it.
        setBindings();
        addSkins(skin);
        // -1 marks the height to derive: width times ratio. Example: skin width 200 and ratio 0.5
        // give a preferred height of 100.
        setPrefSize(skin.getWidth(), -1.0d);
    }

    private void setBindings() {
        widthProperty().addListener(observable -> {
            // Skin X scale = component width / skin width × effective X scale. Example: component
            // width 200, skin width 100 and effective scale 1 give 2.
            skin.setScaleX((getWidth() / skin.getWidth()) * getEffectiveScaleX());
            requestRedraw();
        });
        heightProperty().addListener(observable -> {
            skin.setScaleY((getHeight()/skin.getHeight()) * getEffectiveScaleY());
            requestRedraw();
        });
        // Canvases are counter-scaled so they keep drawing at native resolution
        effectiveScaleXProperty().addListener(observable -> {
            backgroundCanvas.setScaleX(1.0 / getEffectiveScaleX());
            realtimeCanvas.setScaleX(1.0 / getEffectiveScaleX());
            foregroundCanvas.setScaleX(1.0 / getEffectiveScaleX());
            skin.setScaleX(getWidth() / skin.getWidth() * getEffectiveScaleX());
            requestRedraw();
        });
        effectiveScaleYProperty().addListener(observable -> {
            backgroundCanvas.setScaleY(1.0 / getEffectiveScaleY());
            realtimeCanvas.setScaleY(1.0 / getEffectiveScaleY());
            foregroundCanvas.setScaleY(1.0 / getEffectiveScaleY());
            skin.setScaleY(getHeight()/skin.getHeight() * getEffectiveScaleY());
            requestRedraw();
        });
        // Within each change, only the first Scale in the added sublist multiplies the effective
        // scale, and only the first in the removed list divides it. Example: adding Scale(2, 2) at
        // effective 1 gives 2, and removing it returns to 1.
        getTransforms().addListener((ListChangeListener<Transform>) c -> {
            while (c.next()) {
                for (Transform t : c.getAddedSubList()) {
                    if (t instanceof Scale) {
                        setEffectiveScaleX(getEffectiveScaleX() * ((Scale)t).getX());
                        setEffectiveScaleY(getEffectiveScaleY() * ((Scale)t).getY());
                        break;

                    }
                }
                for (Transform t : c.getRemoved()) {
                    if (t instanceof Scale) {
                        setEffectiveScaleX(getEffectiveScaleX() / ((Scale)t).getX());
                        setEffectiveScaleY(getEffectiveScaleY() / ((Scale)t).getY());
                        break;
                    }
                }

            }
        });
        // Setting the node's own scaleX replaces the effective X scale with that value instead of
        // multiplying it into the current one. The Y listener below does the same.
        scaleXProperty().addListener(observable -> {
            setEffectiveScaleX(getScaleX());
        });
        scaleYProperty().addListener(observable -> {
            setEffectiveScaleY(getScaleY());
        });
    }


    @Override
    protected void layoutSkins() {}

    @Override
    public void setPrefSize(double prefWidth, double prefHeight) {
        // -1 marks the side to derive. Width = height / ratio is the inverse of the height = width
        // × ratio rule below. Example: height 100 and ratio 0.5 give width 200.
        if (prefWidth == -1.0d) {
            super.setPrefSize(prefHeight/skin.getRatio(), prefHeight);
        } else if (prefHeight == -1.0d) {
            super.setPrefSize(prefWidth, prefWidth * skin.getRatio());
        } else {
            super.setPrefSize(prefWidth, prefHeight);
        }
    }

    public T getSkin() {
        return skin;
    }

    /**
     * Same constructor the component uses elsewhere. It exists to mirror the overload that also
     * takes a VirtualDeviceFX.
     */
    public static <T extends Skin> StackComponent<T> createPane(T skin) {
        return new StackComponent<>(skin);
    }

    public static <T extends Skin> StackVirtualDeviceFXComponent<T> createPane(T skin, VirtualDeviceFX virtualDeviceFX) {
        return new StackVirtualDeviceFXComponent<>(virtualDeviceFX, skin);
    }
}
