/*
 * Shows a subclass-built status pane in the centre of a child stage, and adds a right-click menu
 * for adding the spill element to custom panels. init asks the subclass for the pane through
 * buildContent and places it centrally. Each time the child window component changes, a fresh menu
 * of twelve custom-panel entries is built around the new element. That menu is opened by a mouse
 * handler registered on this node.
 */
package pro.alvetro.directout.gui.prodigy.inputmanager.stage;

import java.util.Collections;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;

public abstract class InputManagerSpillStageContent<C extends InputManagerStatusPane<?>> extends ChildStageContent<InputManagerSpillBuildingElement> {

    protected C content;

    public InputManagerSpillStageContent(InputManagerSpillBuildingElement childWindowComponent) {
        super(childWindowComponent);
        ProdigyColorHelper.apply(this);
    }

    /**
     * If buildContent returns null, the centre is left untouched and content stays null, so
     * subclasses must allow for a null content field.
     */
    protected void init() {
        content = buildContent();
        if ( content != null ) {
            setContent(content, ChildStageContent.ContentPos.CENTER);
        }
    }

    @Override
    protected void onChildWindowComponentChanged(InputManagerSpillBuildingElement oldValue, InputManagerSpillBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);


        Menu customPanelsMenu = new Menu("Custom Panels");

        // Twelve panels, indexes 0 to 11. The label shows the index plus one, so panel 0 reads
        // "(#1)".
        for (int idx = 0; idx < 12; idx++ ) {
            MenuItem menuItem = new MenuItem();
            CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
            final int finalIdx = idx;
            // The binding recomputes whenever the panel's label changes. For example, a panel at
            // idx 2 labelled "Drums" reads "Add to Drums (#3)".
            menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")", customPanelFX.labelProperty()));
            menuItem.setOnAction(event -> {
                // The child is made from newValue, the element captured when this change ran. It
                // is wrapped in a one-element list because addTo takes a list.
                CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
                customPanelFX.addTo(Collections.singletonList(child));
            });
            customPanelsMenu.getItems().add(menuItem);
        }

        ContextMenu contextMenu = new ContextMenu();
        contextMenu.getItems().add(customPanelsMenu);

        // Only secondary-button clicks open the menu, at the click's screen position. The scene
        // and window checks skip the click while the node is not yet shown in a window, since
        // ContextMenu.show needs an owner window.
        addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if ( !Objects.equals(event.getButton(), MouseButton.SECONDARY) ) {
                return;
            }

            Scene scene = getScene();
            if ( scene == null ) {
                return;
            }

            Window window = scene.getWindow();
            if ( window == null ) {
                return;
            }
            contextMenu.show(window, event.getScreenX(), event.getScreenY());
        });

    }

    /**
     * Called once from init. Returning null is tolerated and leaves the stage without centre
     * content.
     */
    protected abstract C buildContent();
}
