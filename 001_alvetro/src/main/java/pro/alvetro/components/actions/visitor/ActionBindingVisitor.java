/*
 * Records which actions belong to one trigger and, for actions whose state can be shown back on
 * that trigger, attaches a listener to the matching model property so that each change is sent
 * back to the trigger as a float. Every visit method first calls defaultBehaviour, which adds the
 * action to the shared ActionData trigger-to-actions map unless a similar action is already
 * listed. The listener-based visits then wrap a strong ChangeListener in a WeakChangeListener,
 * register only the weak wrapper on the property, and store both in ActionData maps keyed by the
 * trigger ID. The property holds only the weak wrapper, so the strong entry kept in ActionData is
 * what keeps the callback reachable.
 */
package pro.alvetro.components.actions.visitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableDoubleValue;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ObservableList;

import pro.alvetro.components.actions.ActionData;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.AdjustGainAction;
import pro.alvetro.components.actions.command.EARSForceAction;
import pro.alvetro.components.actions.command.EARSOnOffAction;
import pro.alvetro.components.actions.command.EARSPriorityAction;
import pro.alvetro.components.actions.command.FadeAction;
import pro.alvetro.components.actions.command.GlobalSnapshotRecallAction;
import pro.alvetro.components.actions.command.MuteAction;
import pro.alvetro.components.actions.command.PadAction;
import pro.alvetro.components.actions.command.PanAction;
import pro.alvetro.components.actions.command.PhantomAction;
import pro.alvetro.components.actions.command.RecallLayoutAction;
import pro.alvetro.components.actions.command.RecallSnapshotAction;
import pro.alvetro.components.actions.command.RemoteGenericAction;
import pro.alvetro.components.actions.command.RemoteLayerAction;
import pro.alvetro.components.actions.command.RemoteNavigationAction;
import pro.alvetro.components.actions.command.RemoteSpillAction;
import pro.alvetro.components.actions.command.SmaartAction;
import pro.alvetro.components.actions.command.SoloAction;
import pro.alvetro.components.actions.command.SoloClearAction;
import pro.alvetro.components.actions.command.SoloModeAction;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.remote.VirtualFaderChannelFX;
import pro.alvetro.components.trigger.core.sendback.SendBackManagersRepo;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.utils.MathUtils;

/**
 * La classe é un visitor attraverso il quale implementare i diversi comportamenti delle varie azioni
 * Ogni azione puó avere dei comportamenti da implementare e queste operazioni per ogni action type sono differenti da quelle degli altri
 * action type. Allo stesso tempo questi comportamenti usano degli oggetti che non sono allo stesso livello dell'oggeto Action (ad esempio
 * oggetti di trigger manager o del modelloFX) e quindi nella propria lista di parametri ha necessariamente i triggerID, in modo
 * che sia possibile reperire quegli oggetti.
 */
public class ActionBindingVisitor implements ActionVisitor {

    /**
     * Shared singleton looked up once at construction. Every visit writes its action, listener and
     * layout entries into its maps, so the effects outlive this visitor.
     */
    private final ActionData actionData;
    /**
     * Key for every map entry and every sendBack call this visitor makes, including calls from
     * listeners that fire long after the visit has returned.
     */
    private final long triggerID;

    /**
     * One visitor instance binds actions to a single trigger, so a different trigger needs a new
     * visitor.
     */
    public ActionBindingVisitor(long triggerID) {
        this.actionData = ActionData.getInstance();
        this.triggerID = triggerID;
    }

    @Override
    public void visit(MuteAction action) {
        // Gestisco il binding per trigger e action generales
        defaultBehaviour(action);

        // Actions that are not bidirectional are only registered by the call above. No listener is
        // created and nothing goes into the send-back maps.
        if (isNotBidirectional(action)) return;

        // The enabled flag is read on every change, not once at bind time, so disabling the action
        // later stops the send-back without removing the listener. True maps to 1f and false to
        // 0f.
        ChangeListener<Boolean> onOffListener = (observable, oldValue, newValue) -> {
            if (newValue != null) {
                if (action.isEnabled()) {
                    SendBackManagersRepo.getInstance().sendBack(triggerID, newValue ? 1f : 0f);
                }
            }
        };
        // The property gets only this weak wrapper. Once the strong listener is no longer
        // referenced, it can be garbage collected, and the wrapper then stops forwarding changes.
        WeakChangeListener<Boolean> weakOnOff = new WeakChangeListener<>(onOffListener);

        ChannelFX channelFX = getChannelFX(action);
        channelFX.muteProperty().addListener(weakOnOff);

        // Inserisco il listener debole e il data model per il trigger in questione
        actionData.getSendBackListeners().put(triggerID, onOffListener);
        // Map.put replaces any earlier entry for the same trigger ID. If this trigger is bound
        // again, the earlier strong listener loses this reference and becomes collectable unless
        // something else holds it.
        actionData.getSendBackWeakListeners().put(triggerID, weakOnOff);
    }

    @Override
    public void visit(SoloAction action) {
        // Gestisco il binding per trigger e action generales
        defaultBehaviour(action);

        // Solo follows the same split as mute: a solo action that is not bidirectional is
        // registered but gets no listener.
        if (isNotBidirectional(action)) return;

        // Solo state maps true to 1f and false to 0f. It is sent only if the action is enabled at
        // the moment of the change.
        ChangeListener<Boolean> onOffListener = (observable, oldValue, newValue) -> {
            if (newValue != null) {
                if (action.isEnabled())
                    SendBackManagersRepo.getInstance().sendBack(triggerID, newValue ? 1f : 0f);
            }
        };
        WeakChangeListener<Boolean> weakOnOff = new WeakChangeListener<>(onOffListener);

        ChannelFX channelFX = getChannelFX(action);
        channelFX.soloProperty().addListener(weakOnOff);

        // Inserisco il listener debole e il data model per il trigger in questione
        actionData.getSendBackListeners().put(triggerID, onOffListener);
        actionData.getSendBackWeakListeners().put(triggerID, weakOnOff);
    }

    @Override
    public void visit(PadAction action) {
        // Gestisco il binding per trigger e action generales
        defaultBehaviour(action);

        if (isNotBidirectional(action)) return;

        ChangeListener<Boolean> onOffListener = (observable, oldValue, newValue) -> {
            if (newValue != null) {
                if (action.isEnabled())
                    SendBackManagersRepo.getInstance().sendBack(triggerID, newValue ? 1f : 0f);
            }
        };
        WeakChangeListener<Boolean> weakOnOff = new WeakChangeListener<>(onOffListener);

        // The channel is cast to ChannelInFX to reach the pad property. A channel of any other
        // ChannelFX type throws ClassCastException at the cast, after the action has already been
        // registered.
        ChannelFX channelFX = getChannelFX(action);
        ((ChannelInFX) channelFX).padProperty().addListener(weakOnOff);

        // Inserisco il listener debole e il data model per il trigger in questione
        actionData.getSendBackListeners().put(triggerID, onOffListener);
        actionData.getSendBackWeakListeners().put(triggerID, weakOnOff);
    }

    @Override
    public void visit(PhantomAction action) {
        // Gestisco il binding per trigger e action generales
        defaultBehaviour(action);

        if (isNotBidirectional(action)) return;

        ChangeListener<Boolean> onOffListener = (observable, oldValue, newValue) -> {
            if (newValue != null) {
                if (action.isEnabled())
                    SendBackManagersRepo.getInstance().sendBack(triggerID, newValue ? 1f : 0f);
            }
        };
        WeakChangeListener<Boolean> weakOnOff = new WeakChangeListener<>(onOffListener);

        // As with pad, the phantom property is reached through a cast to ChannelInFX, so the
        // resolved channel must be of that type.
        ChannelFX channelFX = getChannelFX(action);
        ((ChannelInFX) channelFX).phantomProperty().addListener(weakOnOff);

        // Inserisco il listener debole e il data model per il trigger in questione
        actionData.getSendBackListeners().put(triggerID, onOffListener);
        actionData.getSendBackWeakListeners().put(triggerID, weakOnOff);
    }

    @Override
    public void visit(AdjustGainAction action) {
        // Gestisco il binding per trigger e action generales
        defaultBehaviour(action);

        if (isNotBidirectional(action)) return;

        ChannelFX channelFX = getChannelFX(action);

        // The listener does not send the new level itself. On each change it passes the channel,
        // with the arguments 0, 1 and 10, to MathUtils.mapChannelLevelToLinearInterval and sends
        // that result.
        ChangeListener<Number> gainListener = (observable, oldValue, newValue) -> {
            if (newValue != null) {
                if (action.isEnabled()) {
                    float toAssign = MathUtils.mapChannelLevelToLinearInterval(channelFX, 0, 1, 10);
                    SendBackManagersRepo.getInstance().sendBack(triggerID, toAssign);
                }
            }
        };
        WeakChangeListener<Number> weakGain = new WeakChangeListener<>(gainListener);

        // Gain send-back listens on the channel's level property.
        channelFX.levelProperty().addListener(weakGain);

        // Inserisco il listener debole e il data model per il trigger in questione
        actionData.getSendBackListeners().put(triggerID, gainListener);
        actionData.getSendBackWeakListeners().put(triggerID, weakGain);
    }

    @Override
    public void visit(PanAction action) {
        // Gestisco il binding per trigger e action generales
        defaultBehaviour(action);

        if (isNotBidirectional(action)) return;

        ChannelFX channelFX = getChannelFX(action);

        // The limits are chosen when the listener fires, not at bind time. A configuration changed
        // after binding is therefore used by later send-backs.
        ChangeListener<Number> panListener = (observable, oldValue, newValue) -> {
            if (newValue != null) {
                if (action.isEnabled()) {
                    double lowerLimit;
                    double upperLimit;
                    // A VirtualFaderChannelFX supplies its own pan configuration. Every other
                    // channel falls back to the limits of its level configuration.
                    if (channelFX instanceof VirtualFaderChannelFX) {
                        GainConfiguration panConfiguration = ((VirtualFaderChannelFX) channelFX).getPanConfiguration();
                        lowerLimit = panConfiguration.getLowerGainLimit();
                        upperLimit = panConfiguration.getUpperGainLimit();
                    }
                    else {
                        GainConfiguration levelConfiguration = channelFX.getLevelConfiguration();
                        lowerLimit = levelConfiguration.getLowerGainLimit();
                        upperLimit = levelConfiguration.getUpperGainLimit();
                    }

                    // The new value and the chosen lower and upper limits go to MathUtils.map with
                    // a target range of 0 to 1. The double result is narrowed to float for
                    // sendBack.
                    double toAssign = MathUtils.map(newValue.doubleValue(), lowerLimit, upperLimit, 0, 1);

                    SendBackManagersRepo.getInstance().sendBack(triggerID, (float) toAssign);
                }
            }
        };
        WeakChangeListener<Number> weakPan = new WeakChangeListener<>(panListener);

        ObservableDoubleValue observableValue = null;
        // For channels that are not VirtualFaderChannelFX, the pan listener watches the level
        // property, the same property the gain action watches.
        if (!(channelFX instanceof VirtualFaderChannelFX)) {
            observableValue = channelFX.levelProperty();
        }
        observableValue.addListener(weakPan);

        // Inserisco il listener debole e il data model per il trigger in questione
        actionData.getSendBackListeners().put(triggerID, panListener);
        actionData.getSendBackWeakListeners().put(triggerID, weakPan);
    }

    @Override
    public void visit(RecallLayoutAction action) {
        // Gestisco il binding per trigger e action generales
        defaultBehaviour(action);

        // Layout recall attaches no listener. The trigger ID is appended to the observable list
        // kept for this layout number, so that list collects every trigger bound to recall the
        // layout.
        int layoutNumber = action.getLayoutNumber();

        Map<Integer, ObservableList<Long>> layoutTriggersMap = actionData.getLayoutTriggersMap();

        // Precondition: the map must already hold a list for this layout number. Map.get returns
        // null for an absent key, and the add below would then throw NullPointerException.
        ObservableList<Long> triggerIdList = layoutTriggersMap.get(layoutNumber);
        triggerIdList.add(triggerID);

        // Stores the same list instance back under the same key.
        layoutTriggersMap.put(layoutNumber, triggerIdList);
    }

    @Override
    public void visit(SmaartAction action) {
        // Gestisco il binding per trigger e action generales
        defaultBehaviour(action);
        // This action has no bidirectional check, so the listener is always attached. The device
        // is resolved from the action's project ID.
        VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(action.getProjectID());

        // newValue is cast to Boolean, so the watched property must hold Boolean values. True
        // sends 1f and false sends 0f.
        ChangeListener<Object> propertyListener = (observable, oldValue, newValue) -> {
            if (newValue != null) {
                if (action.isEnabled()) {
                    SendBackManagersRepo.getInstance().sendBack(triggerID, (Boolean) newValue ? 1f : 0f);
                }
            }
        };
        WeakChangeListener<Object> weak = new WeakChangeListener<>(propertyListener);

        // The signal generator state is looked up by property name on the resolved device.
        PropertyFX signalGenerator = virtualDeviceFX.getProperty("signalGeneratorActive");
        signalGenerator.valueProperty().addListener(weak);

        // Inserisco il listener debole e il data model per il trigger in questione
        actionData.getSendBackListeners().put(triggerID, propertyListener);
        actionData.getSendBackWeakListeners().put(triggerID, weak);
    }

    @Override
    public void visit(RecallSnapshotAction action) {
        // Snapshot recall, global snapshot recall, solo clear and the remote generic, navigation
        // and spill actions only get the default registration. They attach no listener and store
        // nothing in the send-back maps.
        defaultBehaviour(action);
    }

    @Override
    public void visit(GlobalSnapshotRecallAction action) {
        defaultBehaviour(action);
    }

    @Override
    public void visit(SoloClearAction action) {
        defaultBehaviour(action);
    }

    @Override
    public void visit(RemoteGenericAction action) {
        defaultBehaviour(action);
    }

    @Override
    public void visit(RemoteNavigationAction action) {
        defaultBehaviour(action);
    }

    @Override
    public void visit(RemoteSpillAction action) {
        defaultBehaviour(action);
    }

    @Override
    public void visit(SoloModeAction action) {
        defaultBehaviour(action);

        long projectID = action.getProjectID();
        VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectID);
        // Solo mode is tracked through a GUI property of the device, not a channel property, and
        // its listener is attached with no bidirectional check.
        PropertyFX busModeProperty = virtualDeviceFX.getGuiProperty("soloBusMode");

        // newValue only gates the send. The listener rereads the property as an Integer and
        // compares it with the mode this action sets. Example: with current 2 and target 2 it
        // sends 1f, and after a change to 3 it sends 0f. Objects.equals treats two nulls as equal
        // and null against a number as unequal.
        ChangeListener<Object> changeListener = (observable, oldValue, newValue) -> {
            if (newValue != null && action.isEnabled()) {
                Integer currentMode = busModeProperty.getValue(Integer.class);
                Integer targetMode = action.getModeToSet();

                SendBackManagersRepo.getInstance().sendBack(triggerID, (Objects.equals(currentMode, targetMode)) ? 1f : 0f);
            }
        };
        WeakChangeListener<Object> weakChangeListener = new WeakChangeListener<>(changeListener);

        busModeProperty.valueProperty().addListener(weakChangeListener);

        // Inserisco il listener debole e il data model per il trigger in questione
        actionData.getSendBackListeners().put(triggerID, changeListener);
        actionData.getSendBackWeakListeners().put(triggerID, weakChangeListener);
    }

    @Override
    public void visit(EARSForceAction action) {
        defaultBehaviour(action);
        long projectID = action.getProjectID();
        VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectID);

        Integer portCode =  action.getPortCode();
        // Resolved through nested maps: the "ears" group, then the action's port code, then the
        // "force" entry. All of these must exist when binding.
        ValueFX earsForceValue =
                virtualDeviceFX.getValuesMap().get("ears").get(portCode).get("force");

        // The rule matches solo mode: 1f while the current force equals the force this action
        // sets, otherwise 0f. For example, target 1 and current 1 send 1f, and current 0 sends 0f.
        ChangeListener<Object> changeListener = (observable, oldValue, newValue) -> {
            if (newValue != null && action.isEnabled()) {
                Integer currentEarsForce = earsForceValue.getValue(Integer.class);
                Integer targetEarsForce = action.getForceToSet();

                SendBackManagersRepo.getInstance().sendBack(triggerID, (Objects.equals(currentEarsForce, targetEarsForce)) ? 1f : 0f);
            }
        };
        WeakChangeListener<Object> weakChangeListener = new WeakChangeListener<>(changeListener);

        earsForceValue.valueProperty().addListener(weakChangeListener);

        // Inserisco il listener debole e il data model per il trigger in questione
        actionData.getSendBackListeners().put(triggerID, changeListener);
        actionData.getSendBackWeakListeners().put(triggerID, weakChangeListener);
    }

    @Override
    public void visit(EARSPriorityAction action) {
        defaultBehaviour(action);
        long projectID = action.getProjectID();
        VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectID);

        Integer portCode =  action.getPort();
        // Same nested lookup as the force action, but under the "priority" entry for the action's
        // port.
        ValueFX earsPriorityValue =
                virtualDeviceFX.getValuesMap().get("ears").get(portCode).get("priority");

        // Sends 1f while the port's current priority equals the priority this action sets, and 0f
        // otherwise. The comparison is rerun on every change of the value.
        ChangeListener<Object> changeListener = (observable, oldValue, newValue) -> {
            if (newValue != null && action.isEnabled()) {
                Integer currentEarsPriority = earsPriorityValue.getValue(Integer.class);
                Integer targetEarsPriority = action.getPriorityToSet();

                SendBackManagersRepo.getInstance().sendBack(triggerID, (Objects.equals(currentEarsPriority, targetEarsPriority)) ? 1f : 0f);
            }
        };
        WeakChangeListener<Object> weakChangeListener = new WeakChangeListener<>(changeListener);

        earsPriorityValue.valueProperty().addListener(weakChangeListener);

        // Inserisco il listener debole e il data model per il trigger in questione
        actionData.getSendBackListeners().put(triggerID, changeListener);
        actionData.getSendBackWeakListeners().put(triggerID, weakChangeListener);
    }

    @Override
    public void visit(EARSOnOffAction action) {
        defaultBehaviour(action);
        long projectID = action.getProjectID();
        VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectID);

        Integer portCode =  action.getPort();
        // On/off state for the port is derived from its priority value, not from a separate entry.
        ValueFX earsPriorityValue =
                virtualDeviceFX.getValuesMap().get("ears").get(portCode).get("priority");

        ChangeListener<Object> changeListener = (observable, oldValue, newValue) -> {
            if (newValue != null && action.isEnabled()) {
                Integer earsPriority = earsPriorityValue.getValue(Integer.class);

                float earsValue = (earsPriority != 0) ? 0f : 1f; // se il priority e' zero mando 1, altrimenti mando 0
                // Both calls receive the same value, forceSendBack first and then sendBack. On/off
                // is the only visit here that also calls forceSendBack.
                SendBackManagersRepo.getInstance().forceSendBack(triggerID, earsValue);
                SendBackManagersRepo.getInstance().sendBack(triggerID, earsValue);
            }
        };
        WeakChangeListener<Object> weakChangeListener = new WeakChangeListener<>(changeListener);

        earsPriorityValue.valueProperty().addListener(weakChangeListener);

        // Inserisco il listener debole e il data model per il trigger in questione
        actionData.getSendBackListeners().put(triggerID, changeListener);
        actionData.getSendBackWeakListeners().put(triggerID, weakChangeListener);
    }

    @Override
    public void visit(RemoteLayerAction action) {
        defaultBehaviour(action);
        int controllerIdx = action.getControllerIdx();
        // The controller is picked by position in the controller list. An index outside the list
        // makes List.get throw IndexOutOfBoundsException before any listener is attached.
        RemoteControllerFacade remoteController = RemoteControllers.getInstance().getRemoteControllerList().get(controllerIdx);

        // Sends 1f while the selected layer equals this action's layer index, and 0f otherwise.
        // Example: with layer index 2, selecting layer 2 sends 1f and then selecting layer 0 sends
        // 0f. There is no bidirectional check here.
        ChangeListener<Number> changeListener = (observable, oldValue, newValue) -> {
            if (newValue != null && action.isEnabled())
                SendBackManagersRepo.getInstance().sendBack(triggerID, (newValue.intValue() == action.getLayerIdx()) ? 1f : 0f);
        };
        WeakChangeListener<Number> weakListener = new WeakChangeListener<>(changeListener);

        remoteController.selectedLayerProperty().addListener(weakListener);

        // Inserisco il listener debole e il data model per il trigger in questione
        actionData.getSendBackListeners().put(triggerID, changeListener);
        actionData.getSendBackWeakListeners().put(triggerID, weakListener);
    }

    @Override
    public void visit(FadeAction action) {
        // Gestisco il binding per trigger e action generales
        defaultBehaviour(action);

        if (isNotBidirectional(action)) return;

        ChannelFX channelFX = getChannelFX(action);

        ChangeListener<Number> fadeListener = (observable, oldValue, newValue) -> {
            if (newValue != null) {
                if (action.isEnabled()) {
                    // intValue truncates toward zero, so any value above -1 and below 2 passes.
                    // For example, 0.5 gives intValue 0, and 0.5f is then sent unchanged.
                    if (newValue.intValue() == 0 || newValue.intValue() == 1)
                        SendBackManagersRepo.getInstance().sendBack(triggerID, newValue.floatValue());
                }
            }
        };
        WeakChangeListener<Number> weakFadeListener = new WeakChangeListener<>(fadeListener);

        channelFX.fadeProperty().addListener(weakFadeListener);

        // Inserisco il listener debole e il data model per il trigger in questione
        actionData.getSendBackListeners().put(triggerID, fadeListener);
        actionData.getSendBackWeakListeners().put(triggerID, weakFadeListener);
    }

    /**
     * Keeps one list per trigger ID. The first action creates the list, and later actions are
     * appended only when no already-listed action is similar to them. Every visit method calls
     * this before doing anything else.
     */
    private void defaultBehaviour(AbstractAction action) {
        Map<Long, List<AbstractAction>> triggerActionsMap = actionData.getTriggerActionsMap();

        // First action seen for this trigger: a fresh single-element list is created and stored.
        if (!triggerActionsMap.containsKey(triggerID)) {
            List<AbstractAction> actionList = new ArrayList<>();
            actionList.add(action);
            triggerActionsMap.put(triggerID, actionList);
        }
        else {
            List<AbstractAction> actionList = triggerActionsMap.get(triggerID);

            // Se ea lista di azioni giá contiene un'azione che raffigura un target simile a quello
            // dell'action attuale, non viene sostituita
            if (!actionsContain(actionList, action)) {
                actionList.add(action);
            }

            // Stores the list under the same key. It is the instance already held by the map, so
            // the append above is visible through the map either way.
            triggerActionsMap.replace(triggerID, actionList);
        }
    }

    /**
     * Scans in list order and stops at the first element whose isSimilarTo returns true for the
     * candidate. An empty list returns false. The call is made on the listed action with the
     * candidate as argument, so the direction matters if isSimilarTo is not symmetric.
     */
    private boolean actionsContain(List<AbstractAction> actions, AbstractAction toCheck) {
        boolean contains = false;
        for (AbstractAction action : actions) {
            if (action.isSimilarTo(toCheck)){
                contains = true;
                break;
            }
        }
        return contains;
    }
}
