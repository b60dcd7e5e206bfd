/*
 * Turns raw device property values into eight read-only boolean flags and keeps them current. Each
 * flag gets its initial value in the constructor and is then recomputed by invalidation listeners
 * on the properties it derives from. The listeners are registered weakly on the device properties
 * and kept alive by this object's own set of strong references. The phones stereo flag is the one
 * value with two possible sources: the phones source property decides whether "phonesStereo" or
 * "monoStereo" is read.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home.utility;

import java.util.HashSet;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;

import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.enums.MonoStereoEnum;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Ma2chBoxXLStatusUtility implements RefsHolder {

/**
 * Callers get read-only views, so only this class can change a flag.
 */
public ReadOnlyBooleanProperty lineOutVolumeLinkedProperty() {
  return lineOutVolumeLinkedProperty.getReadOnlyProperty();
}

public boolean isLineOutVolumeLinked() {
  return lineOutVolumeLinkedProperty.get();
}

public ReadOnlyBooleanProperty aesOutVolumeLinkedProperty() {
  return aesOutVolumeLinkedProperty.getReadOnlyProperty();
}

public boolean isAESOutVolumeLinked() {
  return aesOutVolumeLinkedProperty.get();
}

public ReadOnlyBooleanProperty lineOutRoutingLinkedProperty() {
  return lineOutRoutingLinkedProperty.getReadOnlyProperty();
}

public boolean isLineOutRoutingLinked() {
  return lineOutRoutingLinkedProperty.get();
}

public ReadOnlyBooleanProperty aesOutRoutingLinkedProperty() {
  return aesOutRoutingLinkedProperty.getReadOnlyProperty();
}

public boolean isAESOutRoutingLinked() {
  return aesOutRoutingLinkedProperty.get();
}

public ReadOnlyBooleanProperty phonesStereoProperty() {
  return phonesStereoProperty.getReadOnlyProperty();
}

public boolean isPhonesStereo() {
  return phonesStereoProperty.get();
}

public ReadOnlyBooleanProperty lineOutStereoProperty() {
  return lineOutStereoProperty.getReadOnlyProperty();
}

public boolean isLineOutStereo() {
  return lineOutStereoProperty.get();
}

public ReadOnlyBooleanProperty aesOutStereoProperty() {
  return aesOutStereoProperty.getReadOnlyProperty();
}

public boolean isAESOutStereo() {
  return aesOutStereoProperty.get();
}

public ReadOnlyBooleanProperty phonesMatrixProperty() {
  return phonesMatrixProperty.getReadOnlyProperty();
}

public boolean isPhonesMatrix() {
  return phonesMatrixProperty.get();
}

/**
 * Value 0x4 of "cPhonesSource" is the same test the phones matrix flag uses. When it holds, the
 * stereo setting comes from "phonesStereo"; otherwise it comes from "monoStereo". The value is
 * cast to Integer and mapped through MonoStereoEnum, and the flag is true only for STEREO. The
 * properties are looked up again on each call, which is why the device model is kept.
 */
private void computePhonesStereo() {
  PropertyFX phonesSourceProperty         = virtualDeviceFX.getProperty("cPhonesSource");
  PropertyFX phonesStereoPropertyFX       = virtualDeviceFX.getProperty("monoStereo");
  if ( phonesSourceProperty.getValue().equals(0x4)) {
    phonesStereoPropertyFX   = virtualDeviceFX.getProperty("phonesStereo");
  }
  phonesStereoProperty.set(MonoStereoEnum.get((Integer)phonesStereoPropertyFX.getValue()) == MonoStereoEnum.STEREO);
}

public Ma2chBoxXLStatusUtility(VirtualDeviceFX virtualDeviceFX) {
  this.virtualDeviceFX = virtualDeviceFX;

  PropertyFX lineOutputLevelProperty      = virtualDeviceFX.getProperty("lineOutputLevel");
  PropertyFX aesOutputLevelProperty       = virtualDeviceFX.getProperty("AESOutputLevel");
  PropertyFX lineOutRoutingPropertyFX     = virtualDeviceFX.getProperty("cLineSource");
  PropertyFX aesOutRoutingPropertyFX      = virtualDeviceFX.getProperty("cAESSource");
  PropertyFX lineStereoProperty           = virtualDeviceFX.getProperty("lineStereo");
  PropertyFX aesStereoProperty            = virtualDeviceFX.getProperty("aesStereo");
  PropertyFX cPhonesSourceProperty        = virtualDeviceFX.getProperty("cPhonesSource");

  // Initial values use the same expressions as the listeners below. equals compares with a boxed
  // Integer, so a level of 0 links the volume. A source value of 4 unlinks the routing, while any
  // other value, such as 2, leaves it linked.
  this.lineOutVolumeLinkedProperty = new ReadOnlyBooleanWrapper(this,"lineOutVolumeLinked",lineOutputLevelProperty.getValue().equals(0x0));
  this.aesOutVolumeLinkedProperty = new ReadOnlyBooleanWrapper(this,"aesOutVolumeLinked", aesOutputLevelProperty.getValue().equals(0x0));
  this.lineOutRoutingLinkedProperty = new ReadOnlyBooleanWrapper(this,"lineOutRoutingLinked", !lineOutRoutingPropertyFX.getValue().equals(0x4));
  this.aesOutRoutingLinkedProperty = new ReadOnlyBooleanWrapper(this,"aesOutRoutingLinked", !aesOutRoutingPropertyFX.getValue().equals(0x4));
  // Starts false; the real value is set by the computePhonesStereo call at the end, once all
  // listeners are in place.
  this.phonesStereoProperty = new ReadOnlyBooleanWrapper(this,"phonesStereo", false);
  this.lineOutStereoProperty = new ReadOnlyBooleanWrapper(this,"lineOutStereo", MonoStereoEnum.get((Integer) lineStereoProperty.getValue()) == MonoStereoEnum.STEREO);
  this.aesOutStereoProperty = new ReadOnlyBooleanWrapper(this,"aesOutStereo", MonoStereoEnum.get((Integer) aesStereoProperty.getValue()) == MonoStereoEnum.STEREO);
  this.phonesMatrixProperty = new ReadOnlyBooleanWrapper( this,"phonesMatrix", cPhonesSourceProperty.getValue().equals(0x4));

  // WeakInvalidationListener holds the lambda only weakly, so the lambda is handed to
  // storeStrongReference first. If nothing else referenced it, it could be collected and the flag
  // would stop following the property.
  InvalidationListener lineOutVolumeLinkedListener = observable -> lineOutVolumeLinkedProperty.set(lineOutputLevelProperty.getValue().equals(0x0));
  storeStrongReference(lineOutVolumeLinkedListener);
  lineOutputLevelProperty.valueProperty().addListener(new WeakInvalidationListener(lineOutVolumeLinkedListener));

  InvalidationListener aesOutVolumeLinkedListener = observable -> aesOutVolumeLinkedProperty.set(aesOutputLevelProperty.getValue().equals(0x0));
  storeStrongReference(aesOutVolumeLinkedListener);
  aesOutputLevelProperty.valueProperty().addListener(new WeakInvalidationListener(aesOutVolumeLinkedListener));

  InvalidationListener lineOutRoutingLinkedListener = observable -> lineOutRoutingLinkedProperty.set(!lineOutRoutingPropertyFX.getValue().equals(0x4));
  storeStrongReference(lineOutRoutingLinkedListener);
  lineOutRoutingPropertyFX.valueProperty().addListener(new WeakInvalidationListener(lineOutRoutingLinkedListener));

  InvalidationListener aesOutRoutingLinkedListener = observable -> aesOutRoutingLinkedProperty.set(!aesOutRoutingPropertyFX.getValue().equals(0x4));
  storeStrongReference(aesOutRoutingLinkedListener);
  aesOutRoutingPropertyFX.valueProperty().addListener(new WeakInvalidationListener(aesOutRoutingLinkedListener));

  InvalidationListener lineOutStereoListener = observable -> lineOutStereoProperty.set(MonoStereoEnum.get((Integer) lineStereoProperty.getValue()) == MonoStereoEnum.STEREO);
  storeStrongReference(lineOutStereoListener);
  lineStereoProperty.valueProperty().addListener(new WeakInvalidationListener(lineOutStereoListener));

  InvalidationListener aesOutStereoListener = observable -> aesOutStereoProperty.set(MonoStereoEnum.get((Integer) aesStereoProperty.getValue()) == MonoStereoEnum.STEREO);
  storeStrongReference(aesOutStereoListener);
  aesStereoProperty.valueProperty().addListener(new WeakInvalidationListener(aesOutStereoListener));

  // A change of phones source can switch which property computePhonesStereo reads, so this
  // listener updates the stereo flag as well as the matrix flag.
  InvalidationListener phonesMatrixLinkedListener = observable -> {
    phonesMatrixProperty.set(cPhonesSourceProperty.getValue().equals(0x4));
    computePhonesStereo();
  };

  storeStrongReference(phonesMatrixLinkedListener);
  cPhonesSourceProperty.valueProperty().addListener(new WeakInvalidationListener(phonesMatrixLinkedListener));

  // One lambda, stored once, serves both possible stereo sources; each registration wraps it in
  // its own weak listener.
  InvalidationListener phonesStereoListener = observable -> { computePhonesStereo();};
  storeStrongReference(phonesStereoListener);
  virtualDeviceFX.getProperty("monoStereo").valueProperty().addListener(
    new WeakInvalidationListener(phonesStereoListener)
  );
  virtualDeviceFX.getProperty("phonesStereo").valueProperty().addListener(
    new WeakInvalidationListener(phonesStereoListener)
  );
  computePhonesStereo();
}

/**
 * The set is created lazily on the first call, and the same instance is returned afterwards;
 * creation is not synchronized.
 */
@Override
public HashSet<Object> getStrongReferencesSet() {
  if (refs == null) {
    refs = new HashSet<>();
  }
  return refs;
}

/**
 * Each wrapper is written only by its listener, or, for phonesStereo, by computePhonesStereo. Each
 * is read through the read-only property and is-getter pairs above.
 */
private final ReadOnlyBooleanWrapper                  lineOutVolumeLinkedProperty;
private final ReadOnlyBooleanWrapper                  aesOutVolumeLinkedProperty;
private final ReadOnlyBooleanWrapper                  lineOutRoutingLinkedProperty;
private final ReadOnlyBooleanWrapper                  aesOutRoutingLinkedProperty;
private final ReadOnlyBooleanWrapper                  phonesStereoProperty;
private final ReadOnlyBooleanWrapper                  lineOutStereoProperty;
private final ReadOnlyBooleanWrapper                  aesOutStereoProperty;
private final ReadOnlyBooleanWrapper                  phonesMatrixProperty;
/**
 * Kept so computePhonesStereo can look up properties after construction.
 */
private final VirtualDeviceFX  virtualDeviceFX;
private HashSet<Object>   refs;

}
