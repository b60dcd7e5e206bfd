package pro.alvetro.components.presentation.equalizer.controls.handles.gain;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.equalizer.filter.Filter;

/**
 * прямоугольник, в который встроен хендл усиления пика, является также хендлером регулировки частоты
 */
public class PeakGainFrequencyHandle extends PeakGainHandle {

    public PeakGainFrequencyHandle(Filter filter) {
        super(filter);
    }

    /**
     * Drags move gain vertically and, under the Shift rule, low frequency horizontally in the same
     * event.
     */
    @Override
    protected void setSpecificListeners() {
        EventHandler<MouseEvent> mouseDragged = event -> {
            // Gain is set before frequency, so each drag event applies both changes in that order.
            event.consume();
            // upDown
            double distanceY = event.getSceneY() - startMouseY;
            double newY = startHandleY + distanceY;
            eq.getFilterEditorHelper().setGain(eq.getdBFromY(newY));

            // right/left
            boolean shiftNotRequired = AlvetroPreferencesFacade.getInstance().isShiftNotRequired();
            boolean shift = event.isShiftDown();
            // True when exactly one of Shift held and shift-not-required is set. With the
            // preference on, holding Shift keeps the frequency fixed.
            if (shift == true && shiftNotRequired == false || shiftNotRequired == true && shift == false) {
                double distanceX = event.getSceneX() - startMouseX;
                double newX = startHandleX + distanceX; // we do not care whether freq moved from right to left or vice-versa
                eq.getFilterEditorHelper().setLowFrequency(eq.getFreqFromX(newX)); // adjust frequency to accommodate knob frequency and gain
            }
        };

        circle.setOnMouseDragged(mouseDragged);
        rect.setOnMouseDragged(mouseDragged);
    }

}
