/*
 * Wraps a JavaFX Alert together with its source and message, and records when it was first shown.
 * Ten seconds after show, a timer task closes the alert on the FX thread if it is still open and
 * raises PopupManager's new-popup flag, so an unread warning stays signalled.
 */
package pro.alvetro.components.feedback.popup;

import java.util.TimerTask;

import javafx.scene.control.Alert;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.utils.ThreadHelper;

public class Popup {

    private final Alert alert;

    /**
     * Zero until show runs. PopupManager sorts cached popups by this time.
     */
    private long firstAppearance;

    private final String source;

    private final String popupMessage;

    public Popup(Alert alert, String source, String message) {
        this.alert = alert;
        this.source = source;
        this.popupMessage = message;
    }

    public void show() {
        this.firstAppearance = System.currentTimeMillis();
        this.alert.show();
        GUIHelper.getTimer().schedule(new TimerTask() {
            @Override
            public void run() {
                // A popup the user closed within ten seconds does not raise the flag.
                if (alert.isShowing()) {
                    ThreadHelper.moveToFXThread(alert::close);
                    PopupManager.getInstance().popupArrived();
                }
            }
        }, 10_000);
    }

    public void close() {
        this.alert.close();
    }

    public long getFirstAppearance() {
        return firstAppearance;
    }

    public String getPopupMessage() {
        return popupMessage;
    }

    public String getSource() {
        return source;
    }

    public boolean isClosed() {
        return !this.alert.isShowing();
    }
}
