/*
 * Base for rack views built on a RackSkin. It provides helpers that pair a read-only LED with a
 * caption styled as a rack label. The node type of the box field is left to subclasses through the
 * type parameter N.
 */
package pro.alvetro.directout.utils.rack;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.components.presentation.guicomponent.rack.WindowDeviceRack;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;

public abstract class AndiamoAbstractRack<S extends RackSkin, N extends Node> extends WindowDeviceRack<S> {

    /**
     * The logger is named after the concrete runtime subclass, not this base class.
     */
    protected final Logger LOGGER = LogManager.getLogger(this.getClass());

    /**
     * Its concrete node type is fixed by subclasses; the XT racks fix it to HBox.
     */
    protected N box;

    public AndiamoAbstractRack(S skin) {
        super(skin);
    }

    /**
     * Places the LED to the left of its caption with 2.0 spacing. The caption is wrapped in a
     * StackPane so it is laid out as its own cell in the row.
     */
    protected Node createLedBox(String labelText, ReadOnlyLed led) {
        HBox box = new HBox(2.0);
        box.getChildren().add(led);
        Text text = new Text(labelText);
        GUIHelper.addStyleClass(text,GUIHelper.AlvetroStyleClass.RACK_LABEL);
        box.getChildren().add(new StackPane(text));
        return box;
    }

    /**
     * Uses the caller's Label rather than building new text. It adds the style class to that Label
     * and re-parents it, so the caller's Label is changed.
     */
    protected Node createLedBox(Label label, ReadOnlyLed led) {
        HBox box = new HBox(2.0);
        box.getChildren().add(led);

        GUIHelper.addStyleClass(label,GUIHelper.AlvetroStyleClass.RACK_LABEL);
        box.getChildren().add(new StackPane(label));
        return box;
    }

}
