package pro.alvetro.components.actions.visitor;

import pro.alvetro.components.actions.command.AdjustGainAction;
import pro.alvetro.components.actions.command.EARSForceAction;
import pro.alvetro.components.actions.command.EARSOnOffAction;
import pro.alvetro.components.actions.command.EARSPriorityAction;
import pro.alvetro.components.actions.command.FadeAction;
import pro.alvetro.components.actions.command.GlobalSnapshotRecallAction;
import pro.alvetro.components.actions.command.MultiChannelAction;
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
import pro.alvetro.domain.FX.modelFX.ChannelFX;

/**
 * The {@link ActionVisitor} interface declares a visit method for every action type, each with an empty
 * default implementation, so implementations only override the ones they need.
 * One such implementation is {@link ActionRemovingVisitor}.
 */
public interface ActionVisitor {

    /**
     * Just declares the {@link ActionVisitor#visit(MuteAction)} method.
     *
     * @param action {@link MuteAction} class.
     */
    default void visit(MuteAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(SoloAction)} method.
     *
     * @param action {@link SoloAction} class.
     */
    default void visit(SoloAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(PadAction)} method.
     *
     * @param action {@link PadAction} class.
     */
    default void visit(PadAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(PhantomAction)} method.
     *
     * @param action {@link PhantomAction} class.
     */
    default void visit(PhantomAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(AdjustGainAction)} method.
     *
     * @param action {@link AdjustGainAction} class.
     */
    default void visit(AdjustGainAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(PanAction)} method.
     *
     * @param action {@link PanAction} class.
     */
    default void visit(PanAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(RecallLayoutAction)} method.
     *
     * @param action {@link RecallLayoutAction} class.
     */
    default void visit(RecallLayoutAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(SmaartAction)} method.
     *
     * @param action {@link SmaartAction} class.
     */
    default void visit(SmaartAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(RecallSnapshotAction)} method.
     *
     * @param action {@link RecallSnapshotAction} class.
     */
    default void visit(RecallSnapshotAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(GlobalSnapshotRecallAction)} method.
     *
     * @param action {@link GlobalSnapshotRecallAction} class.
     */
    default void visit(GlobalSnapshotRecallAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(SoloClearAction)} method.
     *
     * @param action {@link SoloClearAction} class.
     */
    default void visit(SoloClearAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(RemoteGenericAction)} method.
     *
     * @param action {@link RemoteGenericAction} class.
     */
    default void visit(RemoteGenericAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(RemoteNavigationAction)} method.
     *
     * @param action {@link RemoteNavigationAction} class.
     */
    default void visit(RemoteNavigationAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(RemoteSpillAction)} method.
     *
     * @param action {@link RemoteSpillAction} class.
     */
    default void visit(RemoteSpillAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(SoloModeAction)} method.
     *
     * @param action {@link SoloModeAction} class.
     */
    default void visit(SoloModeAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(RemoteLayerAction)} method.
     *
     * @param action {@link RemoteLayerAction} class.
     */
    default void visit(RemoteLayerAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(FadeAction)} method.
     *
     * @param action {@link FadeAction} class.
     */
    default void visit(FadeAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(EARSForceAction)} method.
     *
     * @param action {@link EARSForceAction} class
     */
    default void visit(EARSForceAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(EARSPriorityAction)} method.
     *
     * @param action {@link EARSPriorityAction} class.
     */
    default void visit(EARSPriorityAction action) {
    }

    /**
     * Just declares the {@link ActionVisitor#visit(EARSOnOffAction)} method.
     *
     * @param action {@link EARSOnOffAction} class.
     */
    default void visit(EARSOnOffAction action) {
    }

    /**
     * Check if an action is not bidirectional, i.e. it has no channel or more than two channels.
     *
     * @param action object of the {@link MultiChannelAction} class.
     * @return true if the action is not bidirectional, false if it is.
     */
    default boolean isNotBidirectional(MultiChannelAction action) {
        // A size of 1 or 2 counts as bidirectional. For example, 0 channels gives true, 2 gives
        // false and 3 gives true. Callers rely on a false result to know that getChannelFX has a
        // first element to read.
        return action.getChannels().size() < 1 || action.getChannels().size() > 2;
    }

    /**
     * Get the first channel of an action.
     *
     * @param action object of the {@link MultiChannelAction} class.
     * @return the first channel of the action.
     */
    default ChannelFX getChannelFX(MultiChannelAction action) {
        // Throws IndexOutOfBoundsException on an empty channel list, so callers test
        // isNotBidirectional first. The cast fails if the first element is not a ChannelFX. Any
        // second channel is ignored.
        return (ChannelFX) action.getChannels().get(0);
    }

}
