/*
 * Feedback value that stores its input unchanged and reports it by casting to String, so a
 * non-String value makes getStringRepresentation throw ClassCastException.
 */
package pro.alvetro.components.feedback.popup.core;

import pro.alvetro.components.feedback.core.FeedbackValue;

public class PopupValue extends FeedbackValue {

  public PopupValue(Object value) {
    super(value);
  }

  public PopupValue(String objectStringRepresentation) {
    super(objectStringRepresentation);
  }

  @Override
  protected void parseValue(Object value) {
    this.value = value;
  }

  @Override
  protected Object getValueFromString(String objectString) {
    return objectString;
  }

  @Override
  public String getStringRepresentation() {
    return (String) value;
  }
}
