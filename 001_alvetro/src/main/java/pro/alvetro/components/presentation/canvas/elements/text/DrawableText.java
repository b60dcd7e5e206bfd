/*
 * A text element for the canvas. Text, font, alignment, baseline, original position and original
 * font are stored in properties that are only created when needed. drawElement paints the text at
 * the local origin, filling and then stroking, with the context state saved and restored around
 * it. For hit testing, a JavaFX Text node is bound to the text, font, baseline and alignment
 * properties. Listeners keep that node positioned as the element's transform, its rotation, its
 * layout bounds or its alignment change. The listener objects, the most recently added Rotate
 * transforms and a re-entry flag are fields shared across these calls.
 */
package pro.alvetro.components.presentation.canvas.elements.text;

import static java.lang.StrictMath.cos;
import static java.lang.StrictMath.sin;
import static java.lang.StrictMath.toRadians;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Transform;
import javafx.scene.transform.TransformChangedEvent;
import javafx.scene.transform.Translate;

import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.TransformUtils;

public class DrawableText extends StyleableDrawableElement {
    private static final String DEFAULT_TEXT = "";
    private static final double DEFAULT_ORIGINAL_X = 0;
    private static final double DEFAULT_ORIGINAL_Y = 0;
    /**
     * A null default means no original font is recorded until the font property first takes a
     * non-null value.
     */
    private static final Font DEFAULT_ORIGINAL_FONT = null;
    private static final Font DEFAULT_FONT = FontManager.getFont("arial-monospaced", 13.0);
    private static final TextAlignment DEFAULT_TEXT_ALIGNMENT = TextAlignment.LEFT;
    private static final VPos DEFAULT_TEXT_BASELINE = VPos.BASELINE;

    private DoubleProperty originalXProperty;
    private DoubleProperty originalYProperty;
    private ObjectProperty<Font> fontProperty;
    private ObjectProperty<TextAlignment> textAlignmentProperty;
    private ObjectProperty<VPos> textBaselineProperty;
    private StringProperty textProperty;

    private ObjectProperty<Font> originalFontProperty;

    /**
     * Created once and reused. It is moved from the old transform to the new one each time the
     * element's transform is replaced.
     */
    private EventHandler<TransformChangedEvent> transformListener;
    private InvalidationListener textAlignmentListener;
    /**
     * Rotations most recently added to the event target's transform list, kept so the next update
     * can remove them before adding new ones.
     */
    private Rotate oldTransform;
    private Rotate oldRotate;
    /**
     * Set while the alignment listener reapplies the transform and rotation, so that layout-bound
     * changes caused by setX and setY do not start the listener again.
     */
    private boolean computing = false;

    public DrawableText() { }
    public DrawableText(String text) { setText(text); }
    public DrawableText(DrawableText drawableText) {
        super(drawableText);
        setOriginalX(drawableText.getOriginalX());
        setOriginalY(drawableText.getOriginalY());
        setFont(drawableText.getFont());
        setTextAlignment(drawableText.getTextAlignment());
        setTextBaseline(drawableText.getTextBaseline());
        setText(drawableText.getText());
    }

    public DoubleProperty originalXProperty() {
        if (originalXProperty == null) originalXProperty = new SimpleDoubleProperty(DEFAULT_ORIGINAL_X);
        return originalXProperty;
    }

    public double getOriginalX() {
        return originalXProperty == null ? DEFAULT_ORIGINAL_X : originalXProperty.get();
    }

    /**
     * Private. Within this class it is only called from the copy constructor.
     */
    private void setOriginalX(double x) {
        if (originalXProperty != null || Double.compare(x, DEFAULT_ORIGINAL_X) != 0) originalXProperty().set(x);
    }

    public DoubleProperty originalYProperty() {
        if (originalYProperty == null) originalYProperty = new SimpleDoubleProperty(DEFAULT_ORIGINAL_Y);
        return originalYProperty;
    }

    public double getOriginalY() {
        return originalYProperty == null ? DEFAULT_ORIGINAL_Y : originalYProperty.get();
    }

    private void setOriginalY(double y) {
        if (originalYProperty != null || Double.compare(y, DEFAULT_ORIGINAL_Y) != 0) originalYProperty().set(y);
    }

    public StringProperty textProperty() {
        if (textProperty == null) textProperty = new SimpleStringProperty(DEFAULT_TEXT);
        return textProperty;
    }

    public String getText() {
        return textProperty == null ? DEFAULT_TEXT : textProperty.get();
    }

    public void setText(String text) {
        // DEFAULT_TEXT.equals handles null, so setText(null) creates the property and stores null.
        // drawElement then skips drawing.
        if (textProperty != null || !DEFAULT_TEXT.equals(text))
            textProperty().set(text);
    }

    public ObjectProperty<Font> fontProperty() {
        if (fontProperty == null) {
            // Creating the property with the default font fires no invalidation. For example,
            // setFont(f) on a new element creates the property and then sets f, which records f as
            // the original font. Passing a font equal to the default on a new element does nothing
            // and leaves the original font null.
            fontProperty = new SimpleObjectProperty<>(DEFAULT_FONT);
            // remember the first non-null font as the original one
            fontProperty.addListener(new InvalidationListener() {
                @Override public void invalidated(Observable observable) {
                    if (getFont() != null) {
                        setOriginalFont(getFont());
                        fontProperty.removeListener(this);
                    }
                }
            });
        }
        return fontProperty;
    }

    public Font getFont() {
        return fontProperty == null ? DEFAULT_FONT : fontProperty.get();
    }

    public void setFont(Font font) {
        // Throws NullPointerException for a null font while no property exists yet.
        if (fontProperty != null || !font.equals(DEFAULT_FONT))
            fontProperty().set(font);
    }

    public ObjectProperty<TextAlignment> textAlignmentProperty() {
        if (textAlignmentProperty == null) textAlignmentProperty = new SimpleObjectProperty<>(DEFAULT_TEXT_ALIGNMENT);
        return textAlignmentProperty;
    }

    public TextAlignment getTextAlignment() {
        return textAlignmentProperty == null ? DEFAULT_TEXT_ALIGNMENT : textAlignmentProperty.get();
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        if (textAlignmentProperty != null || !textAlignment.equals(DEFAULT_TEXT_ALIGNMENT))
            textAlignmentProperty().set(textAlignment);
    }

    public ObjectProperty<VPos> textBaselineProperty() {
        if (textBaselineProperty == null) textBaselineProperty = new SimpleObjectProperty<>(DEFAULT_TEXT_BASELINE);
        return textBaselineProperty;
    }

    public VPos getTextBaseline() {
        return textBaselineProperty == null ? DEFAULT_TEXT_BASELINE : textBaselineProperty.get();
    }

    public void setTextBaseline(VPos textBaseline) {
        if (textBaselineProperty != null || !textBaseline.equals(DEFAULT_TEXT_BASELINE))
            textBaselineProperty().set(textBaseline);
    }

    private ObjectProperty<Font> originalFontProperty() {
        if (originalFontProperty == null) originalFontProperty = new SimpleObjectProperty<>(DEFAULT_ORIGINAL_FONT);
        return originalFontProperty;
    }

    public Font getOriginalFont() {
        return originalFontProperty == null ? DEFAULT_ORIGINAL_FONT : originalFontProperty.get();
    }

    public void setOriginalFont(Font originalFont) {
        // Objects.equals handles null, so passing null on a new element creates no property.
        if (originalFontProperty != null || !Objects.equals(originalFont, DEFAULT_ORIGINAL_FONT))
            originalFontProperty().set(originalFont);
    }

    @Override
    public void drawElement(GraphicsContext gc) {
        // Returns before touching the context, so empty text costs no save or restore.
        if (getText() == null || getText().isEmpty()) return;

        saveState(gc);

        gc.setTextAlign(getTextAlignment());
        gc.setTextBaseline(getTextBaseline());
        gc.setFont(getFont());

        // Fill is drawn before stroke so the outline lies on top. A null fill or stroke skips that
        // pass.
        if (getFill() != null) {
            gc.setFill(getFill());
            gc.fillText(getText(), 0, 0);
        }

        if (getStroke() != null) {
            gc.setStroke(getStroke());
            gc.strokeText(getText(), 0, 0);
        }

        restoreState(gc);
    }

    @Override
    public Text getEventsTarget() {
        return (Text) super.getEventsTarget();
    }

    @Override
    public Node getInternalEventsTargetNode() {
        Text text = new Text();

        // These bindings keep the hit-test node's text, font, origin and alignment equal to this
        // element's values without further copying.
        text.textProperty().bind(textProperty());
        text.fontProperty().bind(fontProperty());
        text.textOriginProperty().bind(textBaselineProperty());
        text.setFill(Color.GREEN.deriveColor(1, 1, 1, 0.2));
        text.setStroke(Color.RED);
        text.setStrokeWidth(1);
        text.textAlignmentProperty().bind(textAlignmentProperty());

        // Changes to the transform and rotation reposition the node through the same handlers that
        // the alignment listener calls.
        transformProperty().addListener((observable, oldValue, newValue) -> onTransformChanged(text, oldValue, newValue));
        rotateProperty().addListener((InvalidationListener) observable -> onRotateChanged(text));

        if (textAlignmentListener == null) {
            // Example: with a transform set, originalX 100 and a layout width of 40, CENTER gives
            // x = 100 - 40 / 2 = 80 and RIGHT gives 60. Without a transform, the offset is 0.
            // After x is chosen, the transform and rotation handlers are reapplied with the
            // re-entry flag set.
            textAlignmentListener = observable -> {
                if (computing) return;

                Affine transform = getTransform();
                double offset = transform != null ? getOriginalX() : 0;
                Bounds bounds = text.getLayoutBounds();
                switch (text.getTextAlignment()) {
                    case RIGHT:
                        text.setX(offset - bounds.getWidth());
                        break;
                    case CENTER:
                    case JUSTIFY:
                        text.setX(offset - bounds.getWidth() / 2);
                        break;
                    case LEFT:
                    default:
                        text.setX(offset);
                        break;
                }

                computing = true;
                onTransformChanged(text, null, transform);
                onRotateChanged(text);
                computing = false;
            };
        }

        text.layoutBoundsProperty().addListener(textAlignmentListener);
        text.textAlignmentProperty().addListener(textAlignmentListener);

        // Runs the listener once so the node starts in position. The listener ignores its
        // argument, which is why null can be passed.
        textAlignmentListener.invalidated(null);

        return text;
    }

    private void onTransformChanged(Text eventTarget, Transform old, Transform current) {
        // Detaches the shared handler from the old transform so that transform no longer moves
        // this node.
        if (old != null) old.setOnTransformChanged(null);
        if (current != null) {
            if (transformListener == null) {
                // place the text at the original position moved by the translation, expressed in the rotated frame
                transformListener = event -> {
                    Translate translate = TransformUtils.getTranslateTransform(getTransform());
                    Rotate rotate = TransformUtils.getRotateTransform(getTransform());
                    double rad = toRadians(rotate.getAngle());
                    double x = getOriginalX();
                    double y = getOriginalY();
                    x += translate.getX() * cos(rad) + translate.getY() * sin(rad);
                    y += translate.getY() * cos(rad) - translate.getX() * sin(rad);
                    eventTarget.setX(x);
                    eventTarget.setY(y);
                    if (oldTransform != null) eventTarget.getTransforms().remove(oldTransform);

                    eventTarget.getTransforms().add(rotate);
                    oldTransform = rotate;
                };
            }
            current.setOnTransformChanged(transformListener);
            // Fires the handler once with a synthetic event so the node matches the new transform
            // right away, before that transform changes.
            transformListener.handle(new TransformChangedEvent());
        }
    }

    private void onRotateChanged(Text eventTarget) {
        // Removes the previous rotation and unbinds its angle so it no longer follows
        // rotateProperty.
        if (oldRotate != null) {
            eventTarget.getTransforms().remove(oldRotate);
            oldRotate.angleProperty().unbind();
            oldRotate = null;
        }
        // A zero rotation adds nothing. Otherwise a rotation about the element's x and y is built
        // and taken apart by TransformUtils, and its angle is bound to rotateProperty so later
        // angle changes carry over.
        if (getRotate() != 0) {
            Affine rot = new Affine(Transform.rotate(getRotate(), getX(), getY()));
            Rotate rotate = TransformUtils.getRotateTransform(rot);
            rotate.angleProperty().bind(rotateProperty());
            eventTarget.getTransforms().add(rotate);
            oldRotate = rotate;
        }
    }

    /**
     * Delegates to the copy constructor, which copies the style state through the superclass and
     * then copies each text property.
     */
    @Override public DrawableText createCopy() { return new DrawableText(this); }
}
