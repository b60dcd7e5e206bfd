/*
 * Eager singleton that builds FeedBackPopup objects from a FeedBackConfiguration whose client data
 * is a string-keyed map. canHandle accepts any configuration whose map lacks an "oscAddress"
 * entry. getFeedBack reads the "valueMap" and "defaults" sub-maps into a PopupData, reuses the
 * configuration's description as the fallback message prefix, and binds the result to the
 * manager's virtual device.
 */
package pro.alvetro.components.feedback.popup.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.components.feedback.core.FeedbackManager;
import pro.alvetro.components.feedback.core.serialization.FeedBackConfiguration;
import pro.alvetro.components.feedback.core.serialization.FeedBackDeserializer;

public class PopupFeedBackDeserializer implements FeedBackDeserializer<PopupData> {

  private static final PopupFeedBackDeserializer instance = new PopupFeedBackDeserializer();

  private PopupFeedBackDeserializer() {}

  public static PopupFeedBackDeserializer getInstance() {
    return instance;
  }

  @Override
  public boolean canHandle(FeedBackConfiguration configuration) {
    // The client data must be a Map; anything else fails the cast with ClassCastException.
    Map<String,Object> data = (Map<String, Object>) configuration.getClientData();
    return !data.containsKey("oscAddress");
  }

  @Override
  public FeedBackPopup getFeedBack(FeedBackConfiguration configuration, FeedbackManager manager) {
    Map<String,Object> data = (Map<String, Object>) configuration.getClientData();
    List<String> deviceProperties = configuration.getDeviceProperties();
    String managerDescription = configuration.getManagerDescription();
    String managerType = configuration.getManagerType();
    String name = configuration.getName();
    // Both "valueMap" and "defaults" must be present, because parseMap iterates their key sets.
    Map<String,Object> valueMap = (Map<String, Object>) data.get("valueMap");
    Map<String,Object> defaultsMap = (Map<String, Object>) data.get("defaults");
    PopupData popupData = new PopupData();
    popupData.setValueMap(parseMap(valueMap));
    popupData.setDefaultMap(parseMap(defaultsMap));
    popupData.setDefaultMessage(configuration.getDescription());
    FeedBackPopup feedBack = new FeedBackPopup(name, managerDescription, managerType, popupData, manager.getDeviceWrapper().getVirtualDeviceFX());
    feedBack.setDescription(configuration.getDescription());
    feedBack.setDeviceProperties(deviceProperties);
    return feedBack;
  }

  private Map<Object, PopupValue> parseMap(Map<String, Object> valueMap) {
    Map<Object, PopupValue> tmp = new HashMap<>();
    for(String o : valueMap.keySet())
    {
      Map<String,Object> value = (Map<String, Object>) valueMap.get(o);
      // Each entry is itself a map holding "value", e.g. "1" -> {value: "On"} becomes
      // getObjectFromString("1") -> PopupValue("On"); the Object-typed argument selects the
      // PopupValue(Object) constructor.
      tmp.put(getObjectFromString(o), new PopupValue(value.get("value")));
    }
    return tmp;
  }
}
