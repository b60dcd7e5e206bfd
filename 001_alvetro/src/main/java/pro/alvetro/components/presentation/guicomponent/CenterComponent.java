/*
 * Lays the child skins out in a single row or column, centered within the component's preferred
 * size and separated by a fixed gap. The gap and orientation properties are created lazily.
 * Invalidating either one reruns layoutSkins, so changing a value reflows the children. Until a
 * non-default value is set, neither property exists and the getters return the defaults. A layout
 * pass optionally rescales the skins to fill the cross axis, sums their extents, then places them
 * starting at half the leftover space.
 */
package pro.alvetro.components.presentation.guicomponent;

import java.util.Arrays;
import java.util.Collection;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Orientation;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;

public class CenterComponent extends GUIComponent {

    protected static final double DEFAULT_GAP = 0.0d;
    protected static final Orientation DEFAULT_ORIENTATION = Orientation.HORIZONTAL;

    private DoubleProperty gapProperty;
    private ObjectProperty<Orientation> orientationProperty;

    /**
     * When true, each rescalable non-Gap skin is scaled to the component's preferred height (row)
     * or width (column). Changing this flag does not trigger a layout by itself.
     */
    private final BooleanProperty rescaleChildren = new SimpleBooleanProperty(true);

    public CenterComponent() {
        super();
    }

    public CenterComponent(double gap) {
        this();
        setGap(gap);
    }

    public CenterComponent(double gap, Orientation orientation) {
        this();
        setGap(gap);
        setOrientation(orientation);
    }

    public CenterComponent(double gap, Collection<? extends Skin> skins) {
        this(gap);
        addSkins(skins.toArray(new Skin[0]));
    }

    public CenterComponent(double gap, Orientation orientation, Collection<? extends Skin> skins) {
        this(gap, orientation);
        addSkins(skins.toArray(new Skin[0]));
    }

    /**
     * The varargs form goes through the collection constructor, so orientation stays horizontal.
     */
    public CenterComponent(double gap, Skin... skins) {
        this(gap, Arrays.asList(skins));
    }

    public BooleanProperty rescaleChildrenProperty() {
        return rescaleChildren;
    }

    public void setRescaleChildren(boolean rescaleChildren) {
        this.rescaleChildren.set(rescaleChildren);
    }

    public boolean isRescaleChildren() {
        return rescaleChildren.get();
    }

    public DoubleProperty gapProperty() {
        if (gapProperty == null) {
            gapProperty = new SimpleDoubleProperty(DEFAULT_GAP) {
                @Override protected void invalidated() {
                    layoutSkins();
                }
            };
        }
        return gapProperty;
    }

    public void setGap(double gap) {
        // Setting the default before the property exists does nothing and avoids creating it. Once
        // it exists, every set goes through, so switching back to the default still triggers a
        // layout.
        if (gapProperty != null || Double.compare(gap, DEFAULT_GAP) != 0) {
            gapProperty().set(gap);
        }
    }

    public double getGap() {
        return gapProperty == null ? DEFAULT_GAP : gapProperty.get();
    }

    public ObjectProperty<Orientation> orientationProperty() {
        if (orientationProperty == null) {
            orientationProperty = new SimpleObjectProperty<Orientation>(DEFAULT_ORIENTATION) {
                @Override protected void invalidated() {
                    layoutSkins();
                }
            };
        }
        return orientationProperty;
    }

    public void setOrientation(Orientation orientation) {
        // Same lazy rule as setGap. Only a non-default orientation creates the property.
        if (orientationProperty != null || orientation != DEFAULT_ORIENTATION) {
            orientationProperty().set(orientation);
        }
    }

    public Orientation getOrientation() {
        return orientationProperty == null ? DEFAULT_ORIENTATION : orientationProperty.get();
    }

    @Override
    protected void layoutSkins() {
        ObservableList<Skin> skins = getSkins();

        if (getOrientation().equals(Orientation.HORIZONTAL)) {

            // Row layout: each rescaled skin gets scale h / height. Example: preferred height 50
            // and skin height 100 give a scale of 0.5. Each skin's current width is read after it
            // is rescaled.
            double g = getGap(), h = getPrefHeight(), w = 0.0d;

            for (Skin s : skins) {
                // Gap skins are never rescaled but still count toward the total width.
                if (!(s instanceof Gap)) {
                    if (isRescaleChildren() && s.isRescale()) {
                        s.setScale(h / s.getHeight());
                    }
                }
                w += s.getCurrentWidth() + g;
            }
            // n skins have n-1 gaps between them, so one trailing gap is removed.
            w -= g;

            // Example: preferred width 300, two skins 100 wide and gap 20 give w = 220 and start x
            // = 40, placing the skins at 40 and 160. Content wider than the preferred width gives
            // a negative x, so it overflows equally on both sides.
            double x = (getPrefWidth() - w)/2.0d;

            for (Skin s : skins) {
                s.setX(x);
                x += s.getCurrentWidth() + g;
            }
        } else {
            // Column layout mirrors the row case: the scale is w / width and positions run along
            // y.
            double g = getGap(), w = getPrefWidth(), h = 0.0d;

            for (Skin s : skins) {
                if (!(s instanceof Gap)) {
                    if (isRescaleChildren() && s.isRescale()) {
                        s.setScale(w / s.getWidth());
                    }
                }
                h += s.getCurrentHeight() + g;
            }
            h -= g;

            double y = ((getPrefHeight() - h)/2.0d);

            for (Skin s : skins) {
                s.setY(y);
                y += s.getCurrentHeight() + g;
            }

        }
        // Asks for a redraw once every skin has its new position.
        requestRedraw();
    }

}
