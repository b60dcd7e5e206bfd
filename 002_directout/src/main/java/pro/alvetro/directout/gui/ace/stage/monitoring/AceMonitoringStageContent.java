/*
 * Fills the monitoring window with an AceMonitoringSelector for the element's device and mirrors
 * the selector's mode in a read-only wrapper that the stage reads on close. Each change of window
 * component builds a right-click title-bar menu with one "Add to" item per custom panel 0 to 11,
 * which adds the current element as a child of that panel. The menu shows only while
 * hasCustomPanels is true. dispose deletes the selector and empties the container.
 */
package pro.alvetro.directout.gui.ace.stage.monitoring;

import java.util.Collections;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStageContent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.gui.ace.monitoring.AceMonitoringSelector;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMonitoringStageContent extends PinnableStageContent<AceMonitoringBuildingElement> {
    private AceMonitoringSelector content;
    private ContextMenu contextMenu;
    private StackPane container;
    private BooleanProperty hasCustomPanels;
    /**
     * Starts as PRODIGY in init and is bound to the selector's mode once a component is set.
     */
    private ReadOnlyObjectWrapper<AceData.Mode> mode;

    public AceMonitoringStageContent(AceMonitoringBuildingElement buildingElement) {
        super(buildingElement);
        // Colours are applied in the constructor, before the framework calls init.
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        super.init();
        mode = new ReadOnlyObjectWrapper<>(AceData.Mode.PRODIGY);
        // Defaults to true, so the title-bar menu is available unless a caller turns it off.
        hasCustomPanels = new SimpleBooleanProperty(true);

        getVirtualDeviceFX();

        container = new StackPane();
        setContent(container, ContentPos.CENTER);
        // Preferred size of the whole content, 843 by 601.
        GUIHelper.setPrefSize(this, 843, 601);

    }

    @Override
    protected void onChildWindowComponentChanged(AceMonitoringBuildingElement oldValue, AceMonitoringBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        Menu customPanelsMenu = new Menu("Custom Panels");
        // Panel indexes run 0 to 11, and the item text shows them 1-based: index 0 reads "Add to
        // <label> (#1)" and updates when the panel label changes.
        for (int idx = 0; idx < 12; idx++) {
            MenuItem menuItem = new MenuItem();
            CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);

            final int panelIndex = idx;
            menuItem.textProperty().bind(Bindings.createStringBinding(() -> {
                return "Add to " + customPanelFX.getLabel() + " (#" + (panelIndex + 1) + ")";
            }, customPanelFX.labelProperty()));

            menuItem.setOnAction(event -> {
                // Wraps the new window component, not the later one, because newValue is captured
                // by this handler.
                CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
                customPanelFX.addTo(Collections.singletonList(child));
            });

            customPanelsMenu.getItems().add(menuItem);
        }

        contextMenu = new ContextMenu();
        contextMenu.getItems().add(customPanelsMenu);

        // Opens the menu only for a secondary-button click with custom panels enabled and the
        // content attached to a scene with a window. Otherwise the click passes on untouched.
        getTitleBar().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!hasCustomPanels()) {
                return;
            }

            if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) {
                return;
            }

            Scene scene = getScene();
            if (scene == null) {
                return;
            }

            Window window = scene.getWindow();
            if (window == null) {
                return;
            }

            contextMenu.show(window, event.getScreenX(), event.getScreenY());
            // Consumed only after showing, so handled right-clicks stop here.
            event.consume();
        });


        // A null component leaves the previous selector and mode binding in place.
        if (newValue != null) {
            VirtualDeviceFX virtualDeviceFX = newValue.getVirtualDeviceFX();

            content = new AceMonitoringSelector(virtualDeviceFX);

            container.getChildren().setAll(content);

            // Bind replaces any earlier binding, so the mode always follows the latest selector.
            this.mode.bind(content.modeProperty());
        }
    }

    public ReadOnlyObjectWrapper<AceData.Mode> modeProperty() {
        return mode;
    }

    public AceData.Mode getMode() {
        return mode.get();
    }

    public BooleanProperty hasCustomPanelsProperty() {
        return hasCustomPanels;
    }

    public boolean hasCustomPanels() {
        return hasCustomPanels.get();
    }

    public void setHasCustomPanels(boolean hasCustomPanels) {
        this.hasCustomPanels.set(hasCustomPanels);
    }

    /**
     * Deletes the selector and clears the container, then nulls both fields. The null checks make
     * a second dispose a no-op for these fields.
     */
    @Override
    public void dispose() {
        super.dispose();

        if (content != null) {
            content.delete();
            content = null;
        }

        if (container != null) {
            container.getChildren().clear();
            container = null;
        }
    }
}
