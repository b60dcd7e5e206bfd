/*
 * Collapses an Integer feedback value to two states: -1 stays -1 and anything else, including 0,
 * becomes 1; a null value throws on unboxing.
 */
package pro.alvetro.components.feedback.utils;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

public class ManualSyncProperty extends FeedbackProperty {

  public ManualSyncProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
    super(virtualDeviceFX, propertyName);
  }

  @Override
  protected Object computeValue(Object propertyValue) {
    Integer intValue = (Integer) propertyValue;
    return intValue == -1 ? -1 : 1;
  }
}
