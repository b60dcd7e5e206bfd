/*
 * Base class for the per-filter-type editing panels. It stores the device model and equalizer, has
 * each subclass build its content exactly once, and sizes itself at 530 by 208. Subclasses usually
 * assemble rows with createControlsPane. They then expose their controls to a FilterEditorHelper
 * and rebind them per filter through the other two abstract methods.
 */
package pro.alvetro.components.presentation.equalizer.controls.panels;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.FilterEditorHelper;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class FilterControlPanel extends StackPane {
    public static final double WIDTH = 530d;
    public static final double HEIGHT = 208d;
    private static final double CONTROLS_PANE_WIDTH = 240.0;
    private static final double CONTROLS_PANE_HEIGHT = 70.0;
    private static final double SPINNER_WIDTH = 80.0;
    private static final double SLIDER_WIDTH = 235.0;
    private final VirtualDeviceFX virtualDeviceFX;
    private final Equalizer equalizer;

    public FilterControlPanel(final VirtualDeviceFX vd, final Equalizer equalizer) {
        this.virtualDeviceFX = vd;
        this.equalizer = equalizer;
        // build is invoked here, before any subclass constructor body or field initializer has
        // run. Its result replaces all children, so it becomes this StackPane's only child.
        getChildren().setAll(build(vd, equalizer));
        GUIHelper.setPrefSize(this, WIDTH, HEIGHT);
    }

    /**
     * Places the label at the left, the spinner at the right and the slider across the bottom,
     * with 5 pixels of padding. The spinner's preferred width is set to 80, the slider's to 235
     * and the box's to 240 by 70.
     */
    protected BorderPane createControlsPane(final Label l, final Spinner<?> s, final Slider sl) {
        final BorderPane borderPane = new BorderPane();
        GUIHelper.setPrefWidth(s, SPINNER_WIDTH);
        GUIHelper.setPrefWidth(sl, SLIDER_WIDTH);
        borderPane.setLeft(new StackPane(l));
        borderPane.setRight(new StackPane(s));
        borderPane.setBottom(sl);
        borderPane.setPadding(new Insets(5d));
        GUIHelper.setPrefSize(borderPane, CONTROLS_PANE_WIDTH, CONTROLS_PANE_HEIGHT);
        return borderPane;
    }

    public abstract Node build(final VirtualDeviceFX virtualDeviceFX, final Equalizer equalizer);

    public abstract void addToEditorHelper(final FilterEditorHelper editorHelper);

    public abstract void changeBindings(final Filter filter);

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }
}
