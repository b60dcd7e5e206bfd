package pro.alvetro.components.presentation.equalizer.controls.handles.frequency;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.equalizer.filter.Filter;

/**
 * Handle responsible to edit the frequency and gain of a {@link pro.alvetro.components.presentation.equalizer.filter.PeakFilter}.
 */
public class PeakFrequencyGainHandle extends PeakFrequencyHandle {


    /**
     * Constructor.
     *
     * @param filter the filter for which the handle is set.
     */
    public PeakFrequencyGainHandle(Filter filter) {
        super(filter);
    }

    @Override
    protected void setSpecificListeners() {
        // Records the press point for both axes. The start Y comes from the full gain, not the
        // halved gain used by computeY, so a vertical drag maps pixels straight to gain.
        final EventHandler<MouseEvent> mousePressed = event -> {
            event.consume();
            rect.setCursor(Cursor.CLOSED_HAND);
            // Remember where the drag starts
            startMouseX = event.getSceneX();
            startMouseY = event.getSceneY();
            startHandleX = getX();
            startHandleY = eq.getYFromdB(filter.getGain());
        };

        circle.setOnMousePressed(mousePressed);
        rect.setOnMousePressed(mousePressed);

        final EventHandler<MouseEvent> mouseDragged = event -> {
            event.consume();

            double distanceX = event.getSceneX() - startMouseX;
            double newX = startHandleX + distanceX;
            // Horizontal movement always changes the frequency. Gain is only added below.
            eq.getFilterEditorHelper().setLowFrequency(eq.getFreqFromX(newX));

            // the gain changes too if shift is pressed, or if it isn't pressed
            // while the shiftNotRequired preference is set
            final boolean shiftNotRequired = AlvetroPreferencesFacade.getInstance().isShiftNotRequired();
            final boolean shift = event.isShiftDown();

            // This is an exclusive-or: with the preference set, the meaning of Shift is reversed,
            // so the gain follows the drag unless Shift is held.
            if ((shift && !shiftNotRequired) || (!shift && shiftNotRequired)) {
                double distanceY = event.getSceneY() - startMouseY;
                double newY = startHandleY + distanceY;
                eq.getFilterEditorHelper().setGain(eq.getdBFromY(newY));
            }
        };

        circle.setOnMouseDragged(mouseDragged);
        rect.setOnMouseDragged(mouseDragged);
    }
}
