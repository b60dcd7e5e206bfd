/*
 * Shelf handle drawn at the filter's magnitude at its low frequency, editing the frequency and,
 * conditionally, the gain with one drag. The press handler records the start positions and
 * switches the cursor to a closed hand. The drag always sets the low frequency from the X offset,
 * and sets the gain from the Y offset when shift and the shiftNotRequired preference differ.
 */
package pro.alvetro.components.presentation.equalizer.controls.handles.frequency;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.equalizer.filter.Filter;

/**
 * Responsible to edit the low frequency and gain of a shelf filter.
 *
 */
public class ShelfFrequencyHandle extends FrequencyHandle {

    public ShelfFrequencyHandle(Filter filter) {
        super(filter);
    }

    @Override
    protected double computeX() {
        return eq.getXFromFreq(filter.getLowFrequency());
    }

    @Override
    protected double computeY() {
        return eq.getYFromdB(filter.magnitudeAtFrequency(filter.getLowFrequency()));
    }

    @Override
    protected void setSpecificListeners() {
        final EventHandler<MouseEvent>mousePressed = event -> {
            event.consume();
            rect.setCursor(Cursor.CLOSED_HAND);
            // Remember where the drag starts
            startMouseX = event.getSceneX();
            startMouseY = event.getSceneY();
            startHandleX = getX();
            // The start Y is that of the full gain, not of the drawn handle, so with no vertical
            // movement setGain receives the Y of the current gain.
            startHandleY = eq.getYFromdB(filter.getGain());
        };

        circle.setOnMousePressed(mousePressed);
        rect.setOnMousePressed(mousePressed);

        final EventHandler<MouseEvent> mouseDragged = event -> {
            event.consume();

            double distanceX = event.getSceneX() - startMouseX;
            double newX = startHandleX + distanceX;
            eq.getFilterEditorHelper().setLowFrequency(eq.getFreqFromX(newX));

            // the gain changes too if shift is pressed, or if it isn't pressed
            // while the shiftNotRequired preference is set
            final boolean shiftNotRequired = AlvetroPreferencesFacade.getInstance().isShiftNotRequired();
            final boolean shift = event.isShiftDown();

            // With the preference off, holding shift also changes the gain; with it on, holding
            // shift keeps the gain fixed.
            if ((shift && !shiftNotRequired) || (shiftNotRequired && !shift)) {
                double distanceY = event.getSceneY() - startMouseY;
                double newY = startHandleY + distanceY;
                eq.getFilterEditorHelper().setGain(eq.getdBFromY(newY));
            }
        };

        circle.setOnMouseDragged(mouseDragged);
        rect.setOnMouseDragged(mouseDragged);
    }
}
