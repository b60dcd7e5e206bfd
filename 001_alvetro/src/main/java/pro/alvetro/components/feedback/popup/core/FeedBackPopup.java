/*
 * Turns feedback for one virtual device into an on-screen warning. computeValueFromProperty maps a
 * raw property value to message text through the PopupData held as clientData. internalExecute
 * shows a given FeedbackValue as a non-modal alert labelled with the device's name, ID and the
 * current time, then posts the resulting Popup on the shared feedback bus.
 */
package pro.alvetro.components.feedback.popup.core;

import java.sql.Timestamp;

import javafx.scene.control.Alert;
import javafx.stage.Modality;

import pro.alvetro.components.feedback.core.FeedbackValue;
import pro.alvetro.components.feedback.core.InternalFeedBack;
import pro.alvetro.components.feedback.popup.FeedBackBusSingleton;
import pro.alvetro.components.feedback.popup.Popup;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FeedBackPopup extends InternalFeedBack<PopupData> {

  private final VirtualDeviceFX virtualDeviceFX;

  public FeedBackPopup(String name, String managerDescription, String managerType, PopupData clientData, VirtualDeviceFX virtualDeviceFX) {
    super(name, managerDescription, managerType, clientData);
    this.virtualDeviceFX = virtualDeviceFX;
  }

  @Override
  protected void internalExecute(FeedbackValue feedbackValue) {
    String popupMessage = feedbackValue.getStringRepresentation();
    Timestamp timestamp = new Timestamp(System.currentTimeMillis());
    // Timestamp.toString ends in fractional seconds; the regex drops the dot and its digits, so
    // "12:30:05.42" becomes "12:30:05".
    String timestampString = timestamp.toString().replaceAll("\\.\\d+", "");
    String source = String.format("Device: %s (ID: #%d)", virtualDeviceFX.getName(), virtualDeviceFX.getProjectIdentifier());
    Alert alert = GUICommandInvoker.buildAlert(
            "Device property value changed",
            source + " Feedback\nTimestamp: "+timestampString,
            popupMessage,
            Alert.AlertType.WARNING);
    // Modality.NONE keeps the rest of the application usable while the alert is open.
    alert.initModality(Modality.NONE);
    Popup popup = new Popup(alert, source, popupMessage);
    popup.show();
    FeedBackBusSingleton.getInstance().getFeedBackBus().post(popup);
  }

  @Override
  protected FeedbackValue computeValueFromProperty(Object propertyValue) {
    String message = clientData.getValue(propertyValue).getStringRepresentation();
    return new PopupValue(message);
  }
}
