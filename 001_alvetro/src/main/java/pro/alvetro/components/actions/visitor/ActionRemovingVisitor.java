package pro.alvetro.components.actions.visitor;

import java.util.Map;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableDoubleValue;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ObservableList;

import pro.alvetro.components.actions.ActionData;
import pro.alvetro.components.actions.command.AdjustGainAction;
import pro.alvetro.components.actions.command.FadeAction;
import pro.alvetro.components.actions.command.MuteAction;
import pro.alvetro.components.actions.command.PadAction;
import pro.alvetro.components.actions.command.PanAction;
import pro.alvetro.components.actions.command.PhantomAction;
import pro.alvetro.components.actions.command.RecallLayoutAction;
import pro.alvetro.components.actions.command.RemoteLayerAction;
import pro.alvetro.components.actions.command.SmaartAction;
import pro.alvetro.components.actions.command.SoloAction;
import pro.alvetro.components.actions.command.SoloModeAction;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.remote.VirtualFaderChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The {@link ActionRemovingVisitor} class is called to remove actions in action list in a trigger.
 * It implements the {@link ActionVisitor} interface and overrides the visit methods of the action types
 * whose removal needs cleanup, so the correct method is called for the respective action parameter.
 * The use of {@link ActionRemovingVisitor} class is called every time when an action in the action list,
 * in a trigger, is removed.
 */
public class ActionRemovingVisitor implements ActionVisitor {

    /**
     * Shared singleton that holds the listener maps and layout trigger lists. Every visitor
     * instance reads and changes the same state.
     */
    private final ActionData actionData = ActionData.getInstance();
    /**
     * Key into every send-back listener map. Each trigger therefore has at most one send-back
     * listener per map.
     */
    private final long triggerID;

    /**
     * Constructor of this class.
     *
     * @param triggerID the ID of the trigger in which different types of actions are removed.
     */
    public ActionRemovingVisitor(long triggerID) {
        this.triggerID = triggerID;
    }

    /**
     * This method remove an action of {@link MuteAction} type from an action list of a trigger.
     *
     * @param action for remove.
     */
    @Override
    public void visit(MuteAction action) {
        // The strong listener entry is dropped first and unconditionally, so it is gone even when
        // an early return below skips detaching.
        actionData.getSendBackListeners().remove(triggerID);

        Map<Long, WeakChangeListener<?>> sendBackWeakListeners = actionData.getSendBackWeakListeners();
        // remove returns the entry and clears it in one step. Null means no send-back listener was
        // registered for this trigger. The generic cast is unchecked at runtime.
        WeakChangeListener<Boolean> weakListener = (WeakChangeListener<Boolean>) sendBackWeakListeners.remove(triggerID);
        // Actions with zero or more than two channels return here once the map entries are gone,
        // so no channel property is touched.
        if (weakListener == null || isNotBidirectional(action))
            return;

        // Only the first channel's property is detached, even when the action has two channels.
        ChannelFX channelFX = getChannelFX(action);
        ObservableBooleanValue observableBooleanValue = channelFX.muteProperty();
        observableBooleanValue.removeListener(weakListener);
    }

    /**
     * This method remove an action of {@link SoloAction} type from an action list of a trigger.
     *
     * @param action for remove.
     */
    @Override
    public void visit(SoloAction action) {
        actionData.getSendBackListeners().remove(triggerID);

        Map<Long, WeakChangeListener<?>> sendBackWeakListeners = actionData.getSendBackWeakListeners();
        WeakChangeListener<Boolean> weakListener = (WeakChangeListener<Boolean>) sendBackWeakListeners.remove(triggerID);
        if (weakListener == null || isNotBidirectional(action))
            return;

        ChannelFX channelFX = getChannelFX(action);
        ObservableBooleanValue observableBooleanValue = channelFX.soloProperty();
        observableBooleanValue.removeListener(weakListener);
    }

    /**
     * This method remove an action of {@link PadAction} type from an action list of a trigger.
     *
     * @param action for remove.
     */
    @Override
    public void visit(PadAction action) {
        actionData.getSendBackListeners().remove(triggerID);

        Map<Long, WeakChangeListener<?>> sendBackWeakListeners = actionData.getSendBackWeakListeners();
        WeakChangeListener<Boolean> weakListener = (WeakChangeListener<Boolean>) sendBackWeakListeners.remove(triggerID);
        if (weakListener == null || isNotBidirectional(action))
            return;

        ChannelFX channelFX = getChannelFX(action);
        // The first channel must be a ChannelInFX, or this cast throws ClassCastException.
        ObservableBooleanValue observableBooleanValue = ((ChannelInFX) channelFX).padProperty();
        observableBooleanValue.removeListener(weakListener);
    }

    /**
     * This method remove an action of {@link PhantomAction} type from an action list of a trigger.
     *
     * @param action for remove.
     */
    @Override
    public void visit(PhantomAction action) {
        actionData.getSendBackListeners().remove(triggerID);

        Map<Long, WeakChangeListener<?>> sendBackWeakListeners = actionData.getSendBackWeakListeners();
        WeakChangeListener<Boolean> weakListener = (WeakChangeListener<Boolean>) sendBackWeakListeners.remove(triggerID);
        if (weakListener == null || isNotBidirectional(action))
            return;

        ChannelFX channelFX = getChannelFX(action);
        // The first channel must be a ChannelInFX here too, as for pad.
        ObservableBooleanValue observableBooleanValue = ((ChannelInFX) channelFX).phantomProperty();
        observableBooleanValue.removeListener(weakListener);
    }

    /**
     * This method remove an action of {@link AdjustGainAction} type from an action list of a trigger.
     *
     * @param action for remove.
     */
    @Override
    public void visit(AdjustGainAction action) {
        actionData.getSendBackListeners().remove(triggerID);

        Map<Long, WeakChangeListener<?>> sendBackWeakListeners = actionData.getSendBackWeakListeners();
        @SuppressWarnings("unchecked") WeakChangeListener<Number> weakListener = (WeakChangeListener<Number>) sendBackWeakListeners.remove(triggerID);
        if (weakListener == null || isNotBidirectional(action))
            return;

        ChannelFX channelFX = getChannelFX(action);
        ObservableDoubleValue observableDoubleValue = channelFX.levelProperty();
        observableDoubleValue.removeListener(weakListener);
    }

    /**
     * This method remove an action of {@link PanAction} type from an action list of a trigger.
     *
     * @param action for remove.
     */
    @Override
    public void visit(PanAction action) {
        actionData.getSendBackListeners().remove(triggerID);

        Map<Long, WeakChangeListener<?>> sendBackWeakListeners = actionData.getSendBackWeakListeners();
        @SuppressWarnings("unchecked") WeakChangeListener<Number> weakListener = (WeakChangeListener<Number>) sendBackWeakListeners.remove(triggerID);
        if (weakListener == null || isNotBidirectional(action))
            return;

        ChannelFX channelFX = getChannelFX(action);
        // Stays null for a VirtualFaderChannelFX, so nothing is detached for virtual faders.
        ObservableDoubleValue observableValue = null;
        // Virtual fader channels have no listened property to detach from
        if (!(channelFX instanceof VirtualFaderChannelFX)) {
            observableValue = channelFX.levelProperty();
        }
        if (observableValue != null)
            observableValue.removeListener(weakListener);
    }

    /**
     * This method remove an action of {@link RecallLayoutAction} type from an action list of a trigger.
     *
     * @param action for remove.
     */
    @Override
    public void visit(RecallLayoutAction action) {
        Map<Integer, ObservableList<Long>> layoutTriggersMap = actionData.getLayoutTriggersMap();
        // A list must already exist for this layout number. With none, the remove below throws
        // NullPointerException.
        ObservableList<Long> triggerIdList = layoutTriggersMap.get(action.getLayoutNumber());
        // The long argument boxes to Long, so this removes by value, not by index. Only the first
        // matching ID is removed.
        triggerIdList.remove(triggerID);
        // The list was changed in place, so this puts the same instance back under its layout
        // number.
        layoutTriggersMap.put(action.getLayoutNumber(), triggerIdList);
    }

    /**
     * This method remove an action of {@link SmaartAction} type from an action list of a trigger.
     *
     * @param action for remove.
     */
    @Override
    public void visit(SmaartAction action) {
        actionData.getSendBackListeners().remove(triggerID);

        Map<Long, WeakChangeListener<?>> sendBackWeakListeners = actionData.getSendBackWeakListeners();
        WeakChangeListener<Boolean> weakListener = (WeakChangeListener<Boolean>) sendBackWeakListeners.remove(triggerID);
        // Unlike the channel actions there is no channel-count check. Any registered listener is
        // detached from the device property.
        if (weakListener == null)
            return;

        VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(action.getProjectID());
        // The listener is detached from the device's "signalGeneratorActive" property, looked up
        // by that exact name.
        PropertyFX signalGenerator = virtualDeviceFX.getProperty("signalGeneratorActive");
        SimpleObjectProperty simpleObjectProperty = signalGenerator.valueProperty();
        simpleObjectProperty.removeListener(weakListener);
    }

    /**
     * This method remove an action of {@link SoloModeAction} type from an action list of a trigger.
     *
     * @param action for remove.
     */
    @Override
    public void visit(SoloModeAction action) {
        actionData.getSendBackListeners().remove(triggerID);

        WeakChangeListener<Object> weakListener = (WeakChangeListener<Object>) actionData.getSendBackWeakListeners().remove(triggerID);
        if (weakListener == null) return;

        long projectID = action.getProjectID();
        VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectID);
        // Detaches from the device's "soloBusMode" GUI property, looked up through the action's
        // project ID.
        virtualDeviceFX.getGuiProperty("soloBusMode").valueProperty().removeListener(weakListener);
    }

    /**
     * This method remove an action of {@link RemoteLayerAction} type from an action list of a trigger.
     *
     * @param action for remove.
     */
    @Override
    public void visit(RemoteLayerAction action) {
        actionData.getSendBackListeners().remove(triggerID);

        Map<Long, WeakChangeListener<?>> weakListeners = actionData.getSendBackWeakListeners();
        @SuppressWarnings("unchecked") WeakChangeListener<Number> weakListener = (WeakChangeListener<Number>) weakListeners.remove(triggerID);
        if (weakListener == null)
            return;

        // Index into the remote controller list. An out-of-range value throws
        // IndexOutOfBoundsException, and a non-facade entry throws ClassCastException.
        int controllerIdx = action.getControllerIdx();
        RemoteControllerFacade remoteControllerFacade =
                (RemoteControllerFacade) RemoteControllers.getInstance().getRemoteControllerList().get(controllerIdx);

        remoteControllerFacade.selectedLayerProperty().removeListener(weakListener);
    }

    /**
     * This method remove an action of {@link FadeAction} type from an action list of a trigger.
     *
     * @param action for remove.
     */
    @Override
    public void visit(FadeAction action) {
        // Uses get rather than remove, and the strong listener map is not touched. Both entries
        // for this trigger stay in place after this call.
        WeakChangeListener<Number> weakListener = (WeakChangeListener<Number>) actionData.getSendBackWeakListeners().get(triggerID);
        if (weakListener == null || isNotBidirectional(action))
            return;

        ChannelFX channelFX = getChannelFX(action);
        channelFX.fadeProperty().removeListener(weakListener);
    }
}
