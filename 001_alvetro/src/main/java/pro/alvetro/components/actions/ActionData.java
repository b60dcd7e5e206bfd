/*
 * Singleton that holds the shared action state: the actions bound to each trigger ID, twelve
 * observable trigger-ID lists keyed by layout number, and two maps of change listeners keyed by
 * ID. It does no work of its own. Callers get the live maps through the getters and change them in
 * place, and clearAll resets everything while keeping the twelve layout keys.
 */
package pro.alvetro.components.actions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.actions.command.AbstractAction;

public class ActionData {
  private static final ActionData instance = new ActionData();
  private final Map<Long, List<AbstractAction>> triggerActionsMap;
  private final Map<Integer, ObservableList<Long>> layoutTriggersMap;

  private final Map<Long, ChangeListener<?>> sendBackListeners;

  // Weak Listeners map
  private final Map<Long, WeakChangeListener<?>> sendBackWeakListeners;

  /**
   * The layout map is filled with keys 1 to 12, each holding an empty observable list, so callers
   * can look up any of those layouts without a null check.
   */
  private ActionData() {
    triggerActionsMap = new HashMap<>();
    layoutTriggersMap = new HashMap<>();
    sendBackListeners = new HashMap<>();
    sendBackWeakListeners = new HashMap<>();

    for (int i = 1; i <= 12; i++) {
      layoutTriggersMap.put(i, FXCollections.observableArrayList());
    }
  }

  public static ActionData getInstance() {
    return instance;
  }

  public void clearAll() {
    triggerActionsMap.clear();
    // Each layout list is replaced with a new empty list instead of being cleared, so keys 1 to 12
    // stay, but listeners attached to the old lists are not carried over.
    layoutTriggersMap.replaceAll((l, v) -> FXCollections.observableArrayList());
    sendBackListeners.clear();
    sendBackWeakListeners.clear();
  }

  public Map<Long, List<AbstractAction>> getTriggerActionsMap() {
    return triggerActionsMap;
  }

  public Map<Integer, ObservableList<Long>> getLayoutTriggersMap() {
    return layoutTriggersMap;
  }

  public Map<Long, ChangeListener<?>> getSendBackListeners() {
    return sendBackListeners;
  }

  public Map<Long, WeakChangeListener<?>> getSendBackWeakListeners() {
    return sendBackWeakListeners;
  }
}
