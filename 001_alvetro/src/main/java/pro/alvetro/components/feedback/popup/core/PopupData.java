/*
 * Resolves a property value to popup text in three steps: the explicit message map, then the
 * defaults map, then a generated "prefix: key" message, so getValue never returns null.
 */
package pro.alvetro.components.feedback.popup.core;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.components.feedback.core.FeedBackData;

public class PopupData implements FeedBackData<PopupValue> {

  private Map<Object, PopupValue> propertyValueMessage = new HashMap<>();
  private Map<Object,PopupValue> defaultValueMessage = new HashMap<>();
  private String defaultMessage;

  public void setDefaultMap(Map<Object, PopupValue> map) {
    // The caller's map is kept itself, so later changes to it show up here; setValueMap behaves
    // the same way.
    defaultValueMessage = map;
  }

  @Override
  public void setValueMap(Map<Object, PopupValue> map) {
    propertyValueMessage = map;
  }

  public void setDefaultMessage(String defaultMessage) {
    this.defaultMessage = defaultMessage;
  }

  @Override
  public void mapValue(Object key, PopupValue value) {
    propertyValueMessage.put(key, value);
  }

  @Override
  public PopupValue getValue(Object key) {
    if (propertyValueMessage.containsKey(key))
      return propertyValueMessage.get(key);
    if(defaultValueMessage.containsKey(key))
      return defaultValueMessage.get(key);
    // With defaultMessage "Level" and key 7 this yields "Level: 7"; an unset prefix gives "null:
    // 7".
    return new PopupValue(defaultMessage + ": " + key);
  }

  @Override
  public Map<Object, PopupValue> getValueMap() {
    return propertyValueMessage;
  }

  public Map<Object, PopupValue> getDefaults() {
    return defaultValueMessage;
  }
}
