/*
 * Declares a visitor over the FX model with one no-op `visit` overload per model type and a
 * parameterless `visit()`. Implementers override only the overloads they need. Which overload runs
 * is chosen from the argument's compile-time type. The overloads for the virtual device, the
 * channel types and the channels declare `throws Exception`, so a caller holding this interface
 * type must handle a checked exception even though the defaults do nothing. In the implementations
 * shown, `visit()` is the entry point: it starts the walk from a root the visitor was built with,
 * and each node visit calls the visits of its children.
 */
package pro.alvetro.domain.data.visitor;

import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.modelFX.GlobalViewGroupFX;
import pro.alvetro.domain.FX.modelFX.LayoutFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StoredWindowFX;

public interface DomainFXVisitor {

    default void visit(ProjectFX project) {}

    default void visit(GlobalSnapshotFX globalSnapshotFX) {}

    default void visit(DeviceFX device) {}

    /**
     * An override may drop the `throws` clause, as `ReplaceStaginsLabelsWithDefaultLabelsVisitor`
     * does; calls made through that class's own type then need no handler.
     */
    default void visit(VirtualDeviceFX virtualDevice) throws Exception {}

    default void visit(DirectOutFX directOutFX) {}

    default void visit(ChannelTypeInFX channelTypeInFX) throws Exception {}

    default void visit(ChannelInFX channelInFX) throws Exception {}

    default void visit(ChannelTypeOutFX channelTypeOutFX) throws Exception {}

    default void visit(ChannelOutFX channelOutFX) throws Exception {}

    /**
     * This takes the `ChannelFX` type itself. Passing an object whose declared type is `ChannelFX`
     * selects this overload, not a more specific channel overload.
     */
    default void visit(ChannelFX channelFX) throws Exception {}

    default void visit(LayoutFX layoutFX) {}

    default void visit(StoredWindowFX storedWindowFX) {}

    default void visit(PropertyFX propertyFX) {}

    default void visit(GlobalViewGroupFX globalViewGroupFX) {}

    default void visit(CustomPanelFX customPanelFX) {}

    default void visit(CustomPanelChildFX customPanelChildFX) {}

    default void visit(ValueFX valueFX) {}

    default void visit(SnapshotFX snapshotFX) {}

    /**
     * Parameterless entry point for visitors that hold their own root. The default does nothing,
     * so a visitor that overrides only typed overloads must be driven by calling those overloads
     * directly.
     */
    default void visit() {}

}
