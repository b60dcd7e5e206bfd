/*
 * Places skins left to right and starts a new row whenever the next skin would not end before the
 * component's preferred width. Horizontal and vertical gaps and a starting offset are four lazily
 * created properties, and invalidating any of them reruns layoutSkins. Setting one to its zero
 * default before it exists does not create it. A layout pass walks the skins in list order with a
 * running coordinate.
 */
package pro.alvetro.components.presentation.guicomponent;

import java.util.Arrays;
import java.util.Collection;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Point2D;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.Skin;

public class FlowComponent extends GUIComponent {

    private static final double DEFAULT_HGAP = 0.0d;
    private static final double DEFAULT_VGAP = 0.0d;
    private static final double DEFAULT_HOFFSET = 0.0d;
    private static final double DEFAULT_VOFFSET = 0.0d;

    private DoubleProperty HGapProperty;
    private DoubleProperty VGapProperty;
    private DoubleProperty HOffsetProperty;
    private DoubleProperty VOffsetProperty;


    public FlowComponent() {
        super();
    }

    public FlowComponent(double HGap, double VGap) {
        this();
        setHGap(HGap);
        setVGap(VGap);
    }

    public FlowComponent(double HGap, double VGap, Collection<? extends Skin> skins) {
        this(HGap, VGap);
        addSkins(skins.toArray(new Skin[0]));
    }

    public FlowComponent(double HGap, double VGap, Skin... skins) {
        this(HGap, VGap, Arrays.asList(skins));
    }

    /**
     * Created on first access. The invalidated override makes every later change reflow the skins.
     * The other three properties follow the same pattern.
     */
    public DoubleProperty HGapProperty() {
        if (HGapProperty == null) {
            HGapProperty = new SimpleDoubleProperty(DEFAULT_HGAP) {
                @Override protected void invalidated() {
                    layoutSkins();
                }
            };
        }
        return HGapProperty;
    }

    /**
     * A zero gap is ignored until the property exists. After that, every set goes through, so
     * returning to zero still triggers a layout.
     */
    public void setHGap(double HGap) {
        if (HGapProperty != null || Double.compare(HGap, DEFAULT_HGAP) != 0) {
            HGapProperty().set(HGap);
        }
    }

    public double getHGap() {
        return HGapProperty == null ? DEFAULT_HGAP : HGapProperty.get();
    }

    public DoubleProperty VGapProperty() {
        if (VGapProperty == null) {
            VGapProperty = new SimpleDoubleProperty(DEFAULT_VGAP) {
                @Override protected void invalidated() {
                    layoutSkins();
                }
            };
        }
        return VGapProperty;
    }

    public void setVGap(double VGap) {
        if (VGapProperty != null || Double.compare(VGap, DEFAULT_VGAP) != 0) {
            VGapProperty().set(VGap);
        }
    }

    public double getVGap() {
        return VGapProperty == null ? DEFAULT_VGAP : VGapProperty.get();
    }

    public DoubleProperty HOffsetProperty() {
        if (HOffsetProperty == null) {
            HOffsetProperty = new SimpleDoubleProperty(DEFAULT_HOFFSET) {
                @Override protected void invalidated() {
                    layoutSkins();
                }
            };
        }
        return HOffsetProperty;
    }

    public void setHOffset(double HOffset) {
        if (HOffsetProperty != null || Double.compare(HOffset, DEFAULT_HOFFSET) != 0) {
            HOffsetProperty().set(HOffset);
        }
    }

    public double getHOffset() {
        return HOffsetProperty == null ? DEFAULT_HOFFSET : HOffsetProperty.get();
    }

    public DoubleProperty VOffsetProperty() {
        if (VOffsetProperty == null) {
            VOffsetProperty = new SimpleDoubleProperty(DEFAULT_VOFFSET) {
                @Override protected void invalidated() {
                    layoutSkins();
                }
            };
        }
        return VOffsetProperty;
    }

    public void setVOffset(double VOffset) {
        if (VOffsetProperty != null || Double.compare(VOffset, DEFAULT_VOFFSET) != 0) {
            VOffsetProperty().set(VOffset);
        }
    }

    public double getVOffset() {
        return VOffsetProperty == null ? DEFAULT_VOFFSET : VOffsetProperty.get();
    }

    @Override
    protected void layoutSkins() {
        // An empty list returns early, because get(0) below would otherwise throw.
        if (getSkins().size() == 0) return;
        // All values are read once per pass, so changes made during the pass are not seen until
        // the next layout.
        double w = getPrefWidth(), hg = getHGap(), vg = getVGap(), ho = getHOffset(), vo = getVOffset();
        Point2D coord = new Point2D(ho, vo);
        Skin s = getSkins().get(0);
        // The first skin always sits at the offset, even if it is wider than the preferred width.
        s.relocate(coord.getX(), coord.getY());
        coord = coord.add(s.getCurrentWidth(), 0.0d);
        for (int i = 1; i < getSkins().size(); i++) {
            s = getSkins().get(i);
            // Strict less-than: a skin that would end exactly at the preferred width wraps.
            // Example: w 200, hg 10, x 100 and a skin 90 wide give 200, which is not below 200, so
            // the skin wraps.
            if ((coord.getX() + hg + s.getCurrentWidth()) < w) {
                coord = coord.add(hg, 0.0d);
                s.relocate(coord.getX(), coord.getY());
                coord = coord.add(s.getCurrentWidth(), 0.0d);
            } else {
                // Wrap to a new row starting at the horizontal offset
                coord = coord.add(-coord.getX() + ho, s.getCurrentHeight() + vg);
                // x is back at ho, and y has moved down by the wrapping skin's own current height
                // plus vg. Example: ho 5, vg 4 and a skin 30 tall wrapping from row y 0 give (5,
                // 34).
                s.relocate(coord.getX(), coord.getY());
                coord = coord.add(s.getCurrentWidth(), 0.0d);
            }
        }
    }

}
