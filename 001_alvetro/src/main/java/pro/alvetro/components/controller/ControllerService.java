/*
 * Keeps one static registry from virtual device id to its Controller in a plain HashMap, shared by
 * every caller; putting a new controller under an existing id, or removing an id, disconnects the
 * controller it displaces.
 */
package pro.alvetro.components.controller;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import pro.alvetro.api.device.Controller;
import pro.alvetro.domain.data.VirtualDevice;

public class ControllerService  {

  public static Map<Long, Controller> map = new HashMap<>();

  public static void addController(Long virtualDeviceId, Controller controller) {
    Controller oldController = map.put(virtualDeviceId, controller);
    if(oldController != null) //disconnect old stale one
      oldController.disconnect();
  }

  public static Controller getController(Long virtualDeviceId) {
    return map.get(virtualDeviceId);
  }

  public static Controller getController(VirtualDevice virtualDevice) {
    return map.get(virtualDevice.getIdentifier());
  }

  public static void removeController(Long virtualDeviceId) {
    Controller remove = map.remove(virtualDeviceId);
    if(remove != null)
      remove.disconnect();
  }

  public static Collection<Controller> getControllers() {
    return map.values();
  }

  public static void disconnectAll() {
    // Entries are never removed here, so the loop ends only when each controller's disconnect
    // takes its own entry out of the map.
    while(map.size() > 0) {
      map.get(map.keySet().iterator().next()).disconnect();
    }
  }
}
