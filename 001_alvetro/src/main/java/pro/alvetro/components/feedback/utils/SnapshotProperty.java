/*
 * Reports which snapshot was last recalled on the device, as its name or "NONE".
 */
package pro.alvetro.components.feedback.utils;

import javafx.beans.property.ReadOnlyProperty;

import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;
import pro.alvetro.domain.utils.SnapshotService;

public class SnapshotProperty extends FeedbackProperty {

  public SnapshotProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
    super(virtualDeviceFX, propertyName);
  }

  @Override
  protected ReadOnlyProperty<?> getPropertyFromName() {
    SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
    // Instead of a property found by name, the observed property is the snapshot service's
    // last-recalled-snapshot property, whose value computeValue expects to be a SnapshotFX.
    return snapshotService.lastRecalledSnapshotProperty();
  }

  @Override
  protected Object computeValue(Object propertyValue) {
    SnapshotFX snapshotFX = (SnapshotFX) propertyValue;
    if(snapshotFX == null)
      return "NONE";
    return snapshotFX.getName();
  }
}
