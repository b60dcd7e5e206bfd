/*
 * Combines two boolean device properties into one three-state feedback. getPropertyFromName
 * derives both property names from the third part of propertyName, looks them up on the device and
 * binds a new enum property to them. computeValue turns that enum into its description text.
 */
package pro.alvetro.components.feedback.utils;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyProperty;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

public class FastSrcBypassProperty extends FeedbackProperty {

  private PropertyFX simpleBypassProp;
  private PropertyFX enableProp;

  enum BypassState{
    OFF("OFF"),
    BYPASS("BYPASS"),
    ACTIVE("ACTIVE");

    private final String description;

    BypassState(String description) {
      this.description = description;
    }

    public String getDescription(){
      return description;
    }
  }

  public FastSrcBypassProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
    super(virtualDeviceFX, propertyName);
  }

  @Override
  protected ReadOnlyProperty<?> getPropertyFromName() {
    //the module is the third underscore-separated part of the property name
    String module = propertyName.split("_")[2];
    //the bypass property name drops "In"/"Out" from the module name
    String bypassPropName = module.replaceAll("In", "").replaceAll("Out", "")+"SrcBypass";
    // For example "X_Y_AdcIn" gives module "AdcIn", bypass name "AdcSrcBypass" and enable name
    // "AdcInFastSrc"; a name with fewer than three parts throws ArrayIndexOutOfBoundsException.
    String enablePropName = module+ "FastSrc";

    simpleBypassProp = virtualDeviceFX.getProperty(bypassPropName);
    enableProp = virtualDeviceFX.getProperty(enablePropName);

    ObjectProperty<BypassState> bypassProperty = new SimpleObjectProperty<>();
    //combined state, recomputed whenever either source property changes
    bypassProperty.bind(Bindings.createObjectBinding(() -> {
      // Both values are unboxed in the tests below, so a null from either property throws
      // NullPointerException.
      Boolean isEnabled = (Boolean) enableProp.getValue(Boolean.class);
      Boolean isBypass = (Boolean) simpleBypassProp.getValue(Boolean.class);
      // Disabled means OFF whatever the bypass flag; enabled with bypass gives BYPASS, enabled
      // without it gives ACTIVE.
      if(isEnabled) {
        if(isBypass)
          return BypassState.BYPASS;
        return BypassState.ACTIVE;
      }
      return BypassState.OFF;
    }, new Observable[]{simpleBypassProp.valueProperty(), enableProp.valueProperty()}));

    return bypassProperty;
  }

  @Override
  protected Object computeValue(Object propertyValue) {
    BypassState bypassState = (FastSrcBypassProperty.BypassState) propertyValue;
    // Each description equals its constant's name, so the result is "OFF", "BYPASS" or "ACTIVE".
    return bypassState.getDescription();
  }
}
