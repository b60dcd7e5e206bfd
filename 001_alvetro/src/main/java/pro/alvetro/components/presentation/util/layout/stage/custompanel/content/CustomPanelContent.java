/*
 * Base for a panel child's visual: a pane that stacks a background rectangle, the wrapped content
 * node and a foreground rectangle, each rectangle built by a subclass hook. The constructor takes
 * the child-to-content map and the edit mode from the owning stage content, with edit mode kept in
 * step by a one-way binding, and then calls both hooks. The style helpers bind each rectangle's
 * inline style to edit mode and to the child's multiselection flag, so borders and the selection
 * tint update by themselves whenever either value changes. Multiselection starts as null and is
 * set later through initMultiselection.
 */
package pro.alvetro.components.presentation.util.layout.stage.custompanel.content;

import static javafx.beans.binding.Bindings.createStringBinding;

import java.util.HashSet;
import java.util.Set;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableMap;
import javafx.scene.Node;
import javafx.scene.control.MenuItem;
import javafx.scene.shape.Rectangle;

import pro.alvetro.components.presentation.custompanel.util.CustomPanelMultiselection;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelChildStageContent;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;

public abstract class CustomPanelContent<T extends Node> extends RefsStackPane {

    private final T content;
    private final CustomPanelChildFX customPanelChildFX;

    private final ObservableMap<CustomPanelChildFX, CustomPanelContent<?>> childToContentMap;
    private final BooleanProperty editMode;
    private final ObjectProperty<CustomPanelMultiselection> multiselection;

    /**
     * Starts empty; getAdditionalMenuItems hands out this same mutable set, so callers add their
     * items directly to it.
     */
    private final Set<MenuItem> additionalMenuItems;

    protected final static String CSS_BACKGROUND_COLOR = "-fx-fill: -back-like-color;";
    protected final static String CSS_SELECTION_COLOR = "-fx-fill: -alvetro-accent-orange; -fx-opacity: 0.1;";
    protected final static String CSS_BORDER_STATIC = "-fx-stroke-width: 1.5; -fx-stroke: -fx-high-contrast-stroke;";
    /**
     * Dashed orange border, used in edit mode for a child that is not selected.
     */
    protected final static String CSS_BORDER_EDIT =
            "-fx-stroke-width: 1.5; -fx-stroke: -alvetro-accent-orange; -fx-stroke-dash-array: 2; -fx-stroke-dash-offset: 1.5; -fx-stroke-line-cap: butt;";
    protected final static String CSS_BORDER_SELECTED = "-fx-stroke-width: 1.5; -fx-stroke: -alvetro-accent-orange;";


    public CustomPanelContent(CustomPanelChildStageContent customPanelChildStageContent, CustomPanelChildFX customPanelChildFX, T content) {

        this.customPanelChildFX = customPanelChildFX;
        this.content = content;

        childToContentMap = customPanelChildStageContent.getChildToContentMap();
        // Seeded with the current value and then bound, so it always follows the stage content's
        // edit mode.
        editMode = new SimpleBooleanProperty(customPanelChildStageContent.isEditMode());
        editMode.bind(customPanelChildStageContent.editModeProperty());
        multiselection = new SimpleObjectProperty<>(null);

        additionalMenuItems = new HashSet<>();

        // Unmanaged content keeps whatever layout position it has or a subclass binds; the stack
        // pane will not move or resize it.
        content.setManaged(false);
        // The child order is background, content, foreground. The hooks run here, inside the
        // superclass constructor, before any subclass field initialisers have run.
        getChildren().addAll(buildBackgroundRectangle(customPanelChildFX, content),
                content,
                buildForegroundRectangle(customPanelChildFX, content));
    }


    public BooleanProperty editModeProperty() {
        return editMode;
    }

    public boolean isEditMode() {
        return editMode.get();
    }

    public void setEditMode(boolean editMode) {
        this.editMode.set(editMode);
    }


    public ObjectProperty<CustomPanelMultiselection> multiselectionProperty() {
        return multiselection;
    }

    public CustomPanelMultiselection getMultiselection() {
        return multiselection.get();
    }

    public void setMultiselection(CustomPanelMultiselection multiselection) {
        this.multiselection.set(multiselection);
    }


    public T getContent() {
        return content;
    }

    protected void styleBackgroundRectangle(CustomPanelChildFX customPanelChildFX, Rectangle rectangle) {
        // Captures the rectangle's style as it is when the helper is called; each recomputation
        // starts again from it, so appended fragments never pile up.
        String initStyle = rectangle.getStyle();
        rectangle.styleProperty().bind(createStringBinding(() -> {
            String style = initStyle;
            style += CSS_BACKGROUND_COLOR;
            // Selection wins in both modes: a selected child always gets the solid orange border.
            // Otherwise edit mode shows the dashed border and view mode the high-contrast one.
            final boolean isSelected = customPanelChildFX.isMultiselectionSelected();
            if (isEditMode()) {
                if (isSelected)
                    style += CSS_BORDER_SELECTED;
                else
                    style += CSS_BORDER_EDIT;
            } else {
                if (isSelected)
                    style += CSS_BORDER_SELECTED;
                else
                    style += CSS_BORDER_STATIC;
            }
            return style;
        }, editModeProperty(), customPanelChildFX.multiselectionSelectedProperty()));
    }

    protected void styleForegroundRectangle(CustomPanelChildFX customPanelChildFX, Rectangle rectangle) {
        String initStyle = rectangle.getStyle();
        rectangle.styleProperty().bind(createStringBinding(() -> {
            String style = initStyle;
            boolean isEditMode = isEditMode();
            boolean isSelected = customPanelChildFX.isMultiselectionSelected();
            // The orange tint at 0.1 opacity appears only when edit mode is on and the child is
            // selected; in every other case the fill is fully transparent.
            if (isEditMode && isSelected)
                style += CSS_SELECTION_COLOR;
            else
                style += "-fx-fill: #00000000";
            return style;
        }, customPanelChildFX.multiselectionSelectedProperty(), editModeProperty()));
    }

    public CustomPanelChildFX getCustomPanelChildFX() {
        return customPanelChildFX;
    }

    /**
     * Only stores the given multiselection in the property.
     */
    public void initMultiselection(CustomPanelMultiselection multiselection) {
        setMultiselection(multiselection);
    }

    /**
     * Called once, from the constructor; the returned rectangle becomes the first child, below the
     * content.
     */
    protected abstract Rectangle buildBackgroundRectangle(CustomPanelChildFX customPanelChildFX, T content);

    /**
     * Called once, from the constructor; the returned rectangle becomes the last child, after the
     * content.
     */
    protected abstract Rectangle buildForegroundRectangle(CustomPanelChildFX customPanelChildFX, T content);


    public Set<MenuItem> getAdditionalMenuItems() {
        return additionalMenuItems;
    }
}
