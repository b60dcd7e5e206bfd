/*
 * A momentary LED labelled GLOBAL VIEW; a click asks LayoutManager to move the global view, and
 * the LED is blue only while the mouse is held.
 */
package pro.alvetro.components.presentation.led;

import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.LayoutManager;

public class RecallGlobalViewLed extends OnOffLed
{
    public RecallGlobalViewLed(double width, double height)
    {
        super(width, height);
        removeStandardTextListener();

        setShowText(true);
        setText("GLOBAL VIEW");

        setOnMouseClicked(event -> LayoutManager.moveGlobalView());
        // Event filters run before the node's handlers, so the colour follows press and release
        // whatever the click handler does.
        addEventFilter(MouseEvent.MOUSE_PRESSED, event -> setBlue());
        addEventFilter(MouseEvent.MOUSE_RELEASED, event -> setGray());
    }
}
