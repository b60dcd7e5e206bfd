/*
 * Runs and manages the actions bound to each trigger ID, stored in the shared ActionData map. The
 * singleton registers itself on the trigger bus when it is built. From then on, every posted
 * Trigger reaches busSensing, which executes that trigger's valid, enabled actions and then drops
 * the invalid ones. Binding, alignment and removal go through visitors built for one trigger ID.
 * Bind paths visit each action with the binding visitor and then the alignment visitor, and remove
 * paths visit it with the removing visitor. Other methods refresh actions, filter them by project
 * or channel, and count channel subscriptions over the same map.
 */
package pro.alvetro.components.actions;

import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.ActionAttributes;
import pro.alvetro.components.actions.command.MultiChannelAction;
import pro.alvetro.components.actions.command.RecallSnapshotAction;
import pro.alvetro.components.actions.visitor.ActionAlignmentVisitor;
import pro.alvetro.components.actions.visitor.ActionBindingVisitor;
import pro.alvetro.components.actions.visitor.ActionRemovingVisitor;
import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.TriggerBusSingleton;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.data.Trigger;

public class ActionManager {

  /**
   * Eager singleton. Building it here registers the manager on the bus as soon as the class is
   * loaded.
   */
  private static final ActionManager manager = new ActionManager();
  private final ActionData actionData;

  private ActionManager() {
    actionData = ActionData.getInstance();
    TriggerBusSingleton.getInstance().getTriggerBus().register(this);
  }

  public static ActionManager getInstance() {
    return manager;
  }

  /**
   * Bus handler. Triggers with no entry in the map are ignored. Otherwise, each action that is
   * both valid and enabled is executed with the trigger. Invalid actions are noted but not removed
   * inside this loop, so the list is not changed while it is being iterated.
   */
  @Subscribe
  private void busSensing(Trigger trigger) {
    long triggerID = trigger.getTriggerID();
    Map<Long, List<AbstractAction>> triggerActionsMap = actionData.getTriggerActionsMap();
    if (!triggerActionsMap.containsKey(triggerID)) {

      return;
    }

    List<AbstractAction> actions = triggerActionsMap.get(triggerID);
    boolean errorOccurred = false;

    for (AbstractAction action : actions) {
      if (action.isValid() && action.isEnabled()) {
        action.execute(trigger);
      }
      // Validity is checked again after execute, so an action that became invalid while executing
      // is also removed below.
      if (!action.isValid()) {
        errorOccurred = true;
      }
    }

    // Invalid actions are gathered into a separate list first. removeActions runs the removing
    // visitor on each one and then takes it out of the list.
    if (errorOccurred) {
      List<AbstractAction> toRemove = new ArrayList<>();
      for (AbstractAction action : actions) {
        if (!action.isValid()) {
          toRemove.add(action);
        }
      }
      for (AbstractAction abstractAction : toRemove) {
        removeActions(trigger.getTriggerID(), abstractAction);
      }
    }
  }

  /**
   * Each action is visited by the binding visitor and then by the alignment visitor for the same
   * ID. An exception from either is logged as a warning, and the loop goes on with the next
   * action. If binding throws, alignment is skipped for that action.
   */
  public void bindActions(long id, AbstractAction... actions) {
    ActionBindingVisitor bindingVisitor = new ActionBindingVisitor(id);
    ActionAlignmentVisitor alignmentVisitor = new ActionAlignmentVisitor(id);

    for (AbstractAction action : actions) {
      try {
        action.accept(bindingVisitor);
        action.accept(alignmentVisitor);
      } catch (Exception e) {
        LogManager.getLogger().warn("Error bindActions action " + action.getClass(), e);
      }
    }
  }

  /**
   * Each trigger's existing actions are unbound and its map entry is removed before the new list
   * is bound. Failures on single actions are only logged by bindActions, so the rest still get
   * bound.
   */
  public void bindAllActionsIfPossible(Map<Long, List<AbstractAction>> actions) {
    actions.forEach(
        (triggerId, abstractActionList) -> {
          removeAllActions(triggerId);
          AbstractAction[] actionsToBind = abstractActionList.toArray(new AbstractAction[0]);
          bindActions(triggerId, actionsToBind);
        });
  }

  /**
   * Does nothing if the ID has no entry. Otherwise, each given action is visited by the removing
   * visitor and then removed from the trigger's list. The map keeps the same list object
   * afterwards.
   */
  public void removeActions(long id, AbstractAction... action) {
    if (!actionData.getTriggerActionsMap().containsKey(id)) {
      return;
    }

    ActionRemovingVisitor removingVisitor = new ActionRemovingVisitor(id);
    for (AbstractAction abstractAction : action) {
      abstractAction.accept(removingVisitor);
    }

    List<AbstractAction> triggerActions = actionData.getTriggerActionsMap().get(id);
    triggerActions.removeAll(Arrays.asList(action));
    actionData.getTriggerActionsMap().replace(id, triggerActions);
  }

  /**
   * Looks up each action's trigger. If the action is not found, the ID is -1, and the call below
   * does nothing unless -1 is itself a key.
   */
  public void removeActions(AbstractAction... actions) {
    for (AbstractAction action : actions) {
      Long id = getAssignedTriggerId(action);
      removeActions(id, action);
    }
  }

  /**
   * Scans every trigger's list and returns the first ID whose list contains the action, using the
   * list's contains and so the action's equals. The map has no defined iteration order, so if
   * several lists hold the action, any one of them may be returned.
   */
  public Long getAssignedTriggerId(AbstractAction action) {
    Map<Long, List<AbstractAction>> triggerActionsMap = actionData.getTriggerActionsMap();

    for (Long triggerId : triggerActionsMap.keySet()) {
      List<AbstractAction> triggerActions = triggerActionsMap.get(triggerId);
      if (triggerActions.contains(action)) {
        return triggerId;
      }
    }

    return -1L;
  }

  /**
   * Removes every action on the trigger whose retrieved attributes match the given ones by
   * ActionAttributes.compareTo. Expects the ID to have an entry in the map.
   */
  public void removeAction(long id, ActionAttributes actionAttributes) {

    List<AbstractAction> actions = actionData.getTriggerActionsMap().get(id);
    List<AbstractAction> toRemove = new ArrayList<>();

    for (AbstractAction action : actions) {
      ActionAttributes attributes = action.retrieveAttributes();
      if (actionAttributes.compareTo(attributes)) {
        toRemove.add(action);
      }
    }
    removeActions(id, toRemove.toArray(new AbstractAction[0]));
  }

  /**
   * Unlike removeActions, this removes the whole map entry. Each action is first visited by the
   * removing visitor, if there is a list.
   */
  public void removeAllActions(long id) {

    List<AbstractAction> abstractActions = actionData.getTriggerActionsMap().get(id);
    ActionRemovingVisitor visitor = new ActionRemovingVisitor(id);

    if (abstractActions != null) {
      for (AbstractAction abstractAction : abstractActions) {
        abstractAction.accept(visitor);
      }
    }

    actionData.getTriggerActionsMap().remove(id);
  }

  /**
   * Refreshes every action on every trigger and drops those left invalid. The removing visitor is
   * not run here. The shared tmp list is cleared after each trigger, so removals never spill over
   * to the next one.
   */
  public void refreshAllActions() {
    List<AbstractAction> tmp = new ArrayList<>();
    List<AbstractAction> actions;
    for (Long triggerID : actionData.getTriggerActionsMap().keySet()) {
      actions = actionData.getTriggerActionsMap().get(triggerID);
      for (AbstractAction action : actions) {
        action.refresh();
        if (!action.isValid()) {
          tmp.add(action);
        }
      }
      actions.removeAll(tmp);
      actionData.getTriggerActionsMap().put(triggerID, actions);
      tmp.clear();
    }
  }

  /**
   * Pushes the current values of this manager's triggers through the alignment visitors twice. The
   * manager is suspended for the whole call. This blocks the calling thread for about 200 ms.
   */
  public void alignClient(AbstractTriggerManager manager) {
    // Temporary suspend the manager
    manager.setSuspended(true);
    ObservableList<MatchingRule<Object>> rules = manager.getRules();
    for (MatchingRule<Object> rule : rules) {
      sendBackTriggerValue(rule.getAssociatedID());
    }

    // Wait, then send the values to the triggers a second time
    try {
      // If the sleep is interrupted, the exception is logged and the second pass still runs.
      Thread.sleep(200L);
    } catch (InterruptedException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }

    for (MatchingRule<?> rule : rules) {
      sendBackTriggerValue(rule.getAssociatedID());
    }

    // Unsuspend the manager
    manager.setSuspended(false);
  }

  /**
   * Applies the alignment visitor to each action of the trigger. A trigger with no entry is
   * skipped.
   */
  private void sendBackTriggerValue(long triggerID) {
    List<AbstractAction> actions = actionData.getTriggerActionsMap().get(triggerID);
    if (actions == null) {
      return;
    }

    ActionAlignmentVisitor alignmentVisitor = new ActionAlignmentVisitor(triggerID);
    for (AbstractAction action : actions) {
      action.accept(alignmentVisitor);
    }
  }

  /**
   * Only MultiChannelAction and RecallSnapshotAction instances whose project ID equals the
   * argument are refreshed. Those left invalid are dropped from the list without the removing
   * visitor.
   */
  public void refreshActionsByProjectID(long projectID) {
    List<AbstractAction> tmp = new ArrayList<>();
    List<AbstractAction> actionList;
    for (Long triggerID : actionData.getTriggerActionsMap().keySet()) {
      actionList = actionData.getTriggerActionsMap().get(triggerID);
      for (AbstractAction abstractAction : actionList) {
        if (abstractAction instanceof MultiChannelAction) {
          if (((MultiChannelAction) abstractAction).getProjectID() == projectID) {
            abstractAction.refresh();
            // Trigger invalidated
            if (!abstractAction.isValid()) {
              tmp.add(abstractAction);
            }
          }
        }
        if (abstractAction instanceof RecallSnapshotAction) {
          if (((RecallSnapshotAction) abstractAction).getProjectID() == projectID) {
            abstractAction.refresh();
            if (!abstractAction.isValid()) {
              tmp.add(abstractAction);
            }
          }
        }
      }
      actionList.removeAll(tmp);
      actionData.getTriggerActionsMap().put(triggerID, actionList);
      tmp.clear();
    }
  }

  /**
   * Every MultiChannelAction on every trigger has the given channels removed. Actions left
   * invalid, for example with no channels left, are then removed one trigger at a time through
   * removeActions(AbstractAction...).
   */
  public void removeTriggersFromChannels(List<ChannelFX> channels) {
    List<AbstractAction> toRemove = new ArrayList<>();
    for (Long triggerID : actionData.getTriggerActionsMap().keySet()) {
      toRemove.clear();
      // This loop only marks actions. The actual removal happens after it, so the list being
      // iterated is not changed during iteration.
      for (AbstractAction abstractAction : actionData.getTriggerActionsMap().get(triggerID)) {
        if (abstractAction instanceof MultiChannelAction) {
          ((MultiChannelAction) abstractAction).removeChannels(channels);
          if (!abstractAction.isValid()) {
            toRemove.add(abstractAction);
          }
        }
      }
      removeActions(toRemove.toArray(new AbstractAction[0]));
    }
  }

  /**
   * Like removeTriggersFromChannels, but limited to actions of the given type. Each selected
   * channel is removed on its own, and only from actions that subscribe to it.
   */
  public void removeTriggersFromSelection(
      Class<? extends MultiChannelAction> type, List<ChannelFX> channels) {
    List<AbstractAction> toRemove = new ArrayList<>();
    Map<Long, List<AbstractAction>> triggerActionsMap = actionData.getTriggerActionsMap();

    for (Long triggerId : triggerActionsMap.keySet()) {
      toRemove.clear();

      List<AbstractAction> actions = triggerActionsMap.get(triggerId);
      for (AbstractAction action : actions) {
        if (type.isInstance(action)) {
          MultiChannelAction multiChannelAction = type.cast(action);
          List<ChannelFX> subscribedChannels = multiChannelAction.getChannels();
          for (ChannelFX channel : channels) {
            if (subscribedChannels.contains(channel)) {
              List<ChannelFX> tmp = Collections.singletonList(channel);
              multiChannelAction.removeChannels(tmp);
            }
          }
          if (!multiChannelAction.isValid()) {
            toRemove.add(multiChannelAction);
          }
        }
      }
      removeActions(toRemove.toArray(new AbstractAction[0]));
    }
  }

  /**
   * Counts, for each given channel, how many actions of the given type subscribe to it, across all
   * triggers. Every given channel starts at 0, so channels with no subscribers still appear in the
   * result.
   */
  private Map<ChannelFX, Integer> getChannelSubscriptions(
      Class<? extends MultiChannelAction> type, List<ChannelFX> channels) {
    Map<ChannelFX, Integer> subscriptions = new HashMap<>();

    for (ChannelFX channel : channels) {
      subscriptions.put(channel, 0);
    }

    Map<Long, List<AbstractAction>> triggerActionsMap = actionData.getTriggerActionsMap();
    for (Long triggerId : triggerActionsMap.keySet()) {
      List<AbstractAction> actions = triggerActionsMap.get(triggerId);
      for (AbstractAction action : actions) {
        if (type.isInstance(action)) {
          MultiChannelAction multiChannelAction = type.cast(action);
          List<ChannelFX> subscribedChannels = multiChannelAction.getChannels();
          for (ChannelFX channel : channels) {
            if (subscribedChannels.contains(channel)) {
              // The lambda returns integer + 1, which compute stores. A channel found in three
              // actions ends at 3.
              subscriptions.compute(channel, (channelFX, integer) -> integer += 1);
            }
          }
        }
      }
    }

    return subscriptions;
  }

  /**
   * True only if no given channel is subscribed by more than one action of the type. For example,
   * counts {A: 1, B: 0} give true, while {A: 2} gives false. Empty channels give true.
   */
  public boolean isSafeDelete(Class<? extends MultiChannelAction> type, List<ChannelFX> channels) {
    boolean safeDelete = true;
    Map<ChannelFX, Integer> subscriptions = getChannelSubscriptions(type, channels);

    for (Map.Entry<ChannelFX, Integer> entry : subscriptions.entrySet()) {
      Integer subscription = entry.getValue();
      if (subscription > 1) {
        safeDelete = false;
        break;
      }
    }

    return safeDelete;
  }

  /**
   * A trigger counts as registered only if it has an entry and that list is not empty. An emptied
   * list left in the map returns false.
   */
  public boolean isRegisteredTrigger(long triggerID) {
    boolean isRegistered;
    if (!actionData.getTriggerActionsMap().containsKey(triggerID)) {
      isRegistered = false;
    } else {
      List<AbstractAction> actions = actionData.getTriggerActionsMap().get(triggerID);
      isRegistered = !actions.isEmpty();
    }
    return isRegistered;
  }

  /**
   * False for a null array or an unregistered trigger. Otherwise true as soon as any
   * MultiChannelAction on the trigger subscribes to any of the given channels.
   */
  public boolean isAssignedToSelection(long triggerID, ChannelFX... channels) {
    if (channels == null) {
      return false;
    }
    if (!isRegisteredTrigger(triggerID)) {
      return false;
    }

    boolean assigned = false;

    List<AbstractAction> actions = actionData.getTriggerActionsMap().get(triggerID);
    for (AbstractAction action : actions) {
      if (action instanceof MultiChannelAction multiChannelAction) {
        List<ChannelFX> subscribedChannels = multiChannelAction.getChannels();
        for (ChannelFX channel : channels) {
          if (subscribedChannels.contains(channel)) {
            assigned = true;
            break;
          }
        }
      }
    }
    return assigned;
  }

  /**
   * Sets the enabled flag on every action of the trigger. An unknown ID is ignored. Disabled
   * actions stay bound, but busSensing skips executing them.
   */
  public void setEnableActions(long triggerID, boolean enable) {
    Map<Long, List<AbstractAction>> triggerActionsMap = actionData.getTriggerActionsMap();

    List<AbstractAction> abstractActions = triggerActionsMap.get(triggerID);
    if (abstractActions == null) {
      return;
    }

    for (AbstractAction abstractAction : abstractActions) {
      abstractAction.setEnabled(enable);
    }
  }

  /**
   * Unbinds and then rebinds the same device actions. The map itself is not changed, because only
   * the visitors run.
   */
  public void rebindDeviceActions(long projectID) {
    unbindDeviceActions(projectID);
    bindDeviceActions(projectID);
  }

  private void bindDeviceActions(long projectID) {
    Map<Long, List<AbstractAction>> triggerActions = getDeviceActions(projectID);
    for (Long triggerID : triggerActions.keySet()) {
      ActionBindingVisitor bindingVisitor = new ActionBindingVisitor(triggerID);
      ActionAlignmentVisitor alignmentVisitor = new ActionAlignmentVisitor(triggerID);
      // BIND
      for (AbstractAction action : triggerActions.get(triggerID)) {
        action.accept(bindingVisitor);
        action.accept(alignmentVisitor);
      }
    }
  }

  private void unbindDeviceActions(long projectID) {
    Map<Long, List<AbstractAction>> triggerActions = getDeviceActions(projectID);
    for (Long triggerID : triggerActions.keySet()) {
      ActionRemovingVisitor removingVisitor = new ActionRemovingVisitor(triggerID);
      List<AbstractAction> actions = triggerActions.get(triggerID);
      // UNBIND
      for (AbstractAction action : actions) {
        action.accept(removingVisitor);
      }
    }
  }

  /**
   * Builds a per-trigger selection of MultiChannelActions for the project that the binding visitor
   * reports as bidirectional. Every trigger gets a key, so triggers with no match map to an empty
   * list.
   */
  private Map<Long, List<AbstractAction>> getDeviceActions(long projectID) {
    Map<Long, List<AbstractAction>> triggerActions = new HashMap<>();
    for (Long triggerID : actionData.getTriggerActionsMap().keySet()) {
      List<AbstractAction> deviceActions = new ArrayList<>();
      List<AbstractAction> actions = actionData.getTriggerActionsMap().get(triggerID);
      ActionBindingVisitor bindingVisitor = new ActionBindingVisitor(triggerID);
      for (AbstractAction action : actions) {
        if (action instanceof MultiChannelAction
            && !bindingVisitor.isNotBidirectional((MultiChannelAction) action)
            && ((MultiChannelAction) action).getProjectID() == projectID) {
          deviceActions.add(action);
        }
      }
      triggerActions.put(triggerID, deviceActions);
    }
    return triggerActions;
  }
}
