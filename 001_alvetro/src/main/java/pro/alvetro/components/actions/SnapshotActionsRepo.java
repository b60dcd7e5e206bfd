/*
 * Looks up which trigger recalls a given snapshot. It keeps two maps keyed by trigger ID: one
 * holding (project ID, snapshot ordinal) pairs from RecallSnapshotAction, and one holding global
 * snapshot IDs from GlobalSnapshotRecallAction. Each lookup first rebuilds its map from the
 * current ActionData trigger map and then scans it. removeTrigger drops a trigger from both maps.
 */
package pro.alvetro.components.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.util.Pair;

import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.GlobalSnapshotRecallAction;
import pro.alvetro.components.actions.command.RecallSnapshotAction;

/** Utility hub between the trigger id and the mapping registered, recall actions. */
public class SnapshotActionsRepo {
  private static final SnapshotActionsRepo instance = new SnapshotActionsRepo();
  private final Map<Long, List<Pair<Long, Integer>>> snapshotActionsMap;
  private final Map<Long, List<Long>> globalSnapshotActionMap;

  private SnapshotActionsRepo() {
    snapshotActionsMap = new HashMap<>();
    globalSnapshotActionMap = new HashMap<>();
  }

  public static SnapshotActionsRepo getInstance() {
    return instance;
  }

  /**
   * Overwrites the entry of each trigger currently in ActionData with its snapshot pairs. Entries
   * for triggers no longer in ActionData are not dropped here; removeTrigger does that.
   */
  private void initSnapshotActions() {
    Map<Long, List<AbstractAction>> registeredActions =
        ActionData.getInstance().getTriggerActionsMap();
    List<AbstractAction> actions;
    List<Pair<Long, Integer>> pairs;
    for (Long triggerID : registeredActions.keySet()) {
      actions = registeredActions.get(triggerID);
      pairs = getSnapshotPairs(actions);
      snapshotActionsMap.put(triggerID, pairs);
    }
  }

  /**
   * Same rebuild as initSnapshotActions, but it collects the global snapshot IDs of
   * GlobalSnapshotRecallAction instances.
   */
  private void initGlobalSnapshotMap() {
    Map<Long, List<AbstractAction>> registeredActions =
        ActionData.getInstance().getTriggerActionsMap();
    List<AbstractAction> actions;
    List<Long> globalSnapshotsIDs;
    for (Long triggerID : registeredActions.keySet()) {
      actions = registeredActions.get(triggerID);
      globalSnapshotsIDs = getGlobalSnapshotsIDs(actions);
      globalSnapshotActionMap.put(triggerID, globalSnapshotsIDs);
    }
  }

  private List<Long> getGlobalSnapshotsIDs(List<AbstractAction> actions) {

    List<Long> result = new ArrayList<>();

    for (AbstractAction action : actions) {
      if (action instanceof GlobalSnapshotRecallAction) {
        GlobalSnapshotRecallAction globalSnapshotRecallAction = (GlobalSnapshotRecallAction) action;
        result.add(globalSnapshotRecallAction.getGlobalSnapID());
      }
    }

    return result;
  }

  /**
   * Keeps only RecallSnapshotAction instances and pairs each one's project ID with its snapshot
   * ordinal. A list with none gives an empty result.
   */
  private List<Pair<Long, Integer>> getSnapshotPairs(List<AbstractAction> actions) {
    List<Pair<Long, Integer>> list = new ArrayList<>();
    for (AbstractAction action : actions) {

      if (action instanceof RecallSnapshotAction) {
        RecallSnapshotAction recallSnapshotAction = (RecallSnapshotAction) action;
        Pair<Long, Integer> pair =
            new Pair<>(recallSnapshotAction.getProjectID(), recallSnapshotAction.getSnapshotOrdinal());
        list.add(pair);
      }
    }
    return list;
  }

  /**
   * Rebuilds the pair map, then returns the first trigger holding a pair equal to (projectID,
   * snapOrdinal). Pair equality compares both parts, so (3, 2) matches only project 3 with ordinal
   * 2. Returns null when nothing matches. If several triggers match, HashMap order decides which
   * one is returned.
   */
  public Long getTriggerFromDeviceSnapshot(long projectID, int snapOrdinal) {
    initSnapshotActions();
    Pair<Long, Integer> pair = new Pair<>(projectID, snapOrdinal);

    for (Long triggerID : snapshotActionsMap.keySet()) {
      List<Pair<Long, Integer>> pairs = snapshotActionsMap.get(triggerID);
      for (Pair<Long, Integer> longIntegerPair : pairs) {
        if (longIntegerPair.equals(pair)) {
          return triggerID;
        }
      }
    }
    return null;
  }

  /**
   * Rebuilds the global map, then returns the first trigger holding the ID, or null when none
   * does. Objects.equals compares by value, so different Long instances with the same number still
   * match.
   */
  public Long getTriggerFromGlobalSnapshot(Long snapshotID) {
    initGlobalSnapshotMap();

    for (Long triggerID : globalSnapshotActionMap.keySet()) {
      List<Long> associatedGlobals = globalSnapshotActionMap.get(triggerID);
      for (Long globalSnapID : associatedGlobals) {
        if (Objects.equals(globalSnapID, snapshotID)) {
          return triggerID;
        }
      }
    }
    return null;
  }

  public void removeTrigger(long id) {
    globalSnapshotActionMap.remove(id);
    snapshotActionsMap.remove(id);
  }
}
