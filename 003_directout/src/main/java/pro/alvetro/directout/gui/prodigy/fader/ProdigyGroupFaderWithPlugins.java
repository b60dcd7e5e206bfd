/*
 * Group fader with plugins that adds a "Group Members" menu item and a view mode property to the
 * wrapped fader. On each channel change, the item's disabled state is rebound to whether the new
 * channel's group is empty. The view mode is bound to CLASSIC when the fader is not in an external
 * window, and to the channel's own view mode otherwise. Subclasses supply the group assignment
 * facade and can react to mode changes through onViewModeChanged. applyScopeSetGroup gives every
 * fader in one scope set the same shared array.
 */
package pro.alvetro.directout.gui.prodigy.fader;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.ObservableList;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.facade.group.GroupAssignmentFacade;
import pro.alvetro.components.facade.group.IGroupContent;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.FaderWithPlugins;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyGroupFaderWithPlugins<C extends ProdigyGroupChannelFX> extends FaderWithPlugins<C> {

    protected MenuItem groupAssign;
    /**
     * Array holding all faders of the same scope set, this one included.
     */
    protected ProdigyGroupFaderWithPlugins<C>[] scopeSetGroup;
    protected ReadOnlyObjectWrapper<GroupFaderViewMode> viewMode;

    public ProdigyGroupFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, int pluginsNumber, RegularFader<C> fader) {
        super(virtualDeviceFX, pluginsNumber, fader);
    }

    public ProdigyGroupFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, int pluginsNumber, RegularFader<C> fader, C channelFX) {
        super(virtualDeviceFX, pluginsNumber, fader, channelFX);
    }

    @Override
    protected void init() {
        super.init();

        // Overriding invalidated calls onViewModeChanged each time the value is invalidated,
        // including changes that arrive through the binding set on channel change.
        viewMode = new ReadOnlyObjectWrapper<>() {
            @Override
            protected void invalidated() {
                super.invalidated();
                onViewModeChanged();
            }
        };

        groupAssign = new MenuItem("Group Members");
        // The item is added to the wrapped fader's extra menu items; its enabled state is managed
        // in onChannelFXChanged.
        fader.getAdditionalMenuItems().add(groupAssign);
    }

    @Override
    protected void initListeners() {
        // nothing to do here
    }

    public void setScopeSetGroup(ProdigyGroupFaderWithPlugins<?>[] scopeSetGroup) {
        this.scopeSetGroup = (ProdigyGroupFaderWithPlugins<C>[]) scopeSetGroup;
    }

    /**
     * Every fader passed in gets the same array, so each one sees the full set; for example, three
     * faders each receive the array of all three.
     */
    public static void applyScopeSetGroup(ProdigyGroupFaderWithPlugins<?>... groupFaders) {
        for (ProdigyGroupFaderWithPlugins<?> f : groupFaders) {
            f.setScopeSetGroup(groupFaders);
        }
    }

    @Override
    protected void onChannelFXChanged(C oldChannelFX, C newChannelFX) {
        super.onChannelFXChanged(oldChannelFX, newChannelFX);
        // Unbinding has to come before setDisable, because a bound property cannot be set; when
        // the new channel is null the item stays disabled.
        groupAssign.disableProperty().unbind();
        groupAssign.setDisable(true);

        if (newChannelFX != null) {
            GroupAssignmentFacade groupAssignmentFacade = getGroupAssignmentFacade();
            IGroupContent groupContent = groupAssignmentFacade.getGroupContent(newChannelFX);

            ObservableList<ChannelFX> channelsUnmodifiable = groupContent.getChannelsUnmodifiable();
            // The item is disabled only while the group holds no channels, and it follows members
            // as they are added or removed.
            BooleanBinding disable = Bindings.size(channelsUnmodifiable).isEqualTo(0);
            groupAssign.disableProperty().bind(disable);

            // The binding depends on the external-window flag and on the channel's view mode;
            // outside an external window the result is CLASSIC whatever the channel holds.
            viewModeProperty().bind(Bindings.createObjectBinding(() -> {
                boolean externalWindow = fader.isExternalWindow();
                if (!externalWindow) {
                    return GroupFaderViewMode.CLASSIC;
                }
                return newChannelFX.getViewMode();
            }, fader.externalWindowProperty(), newChannelFX.viewModeProperty()));
        }
    }

    /**
     * Hook for subclasses, empty by default.
     */
    protected void onViewModeChanged() {
        // nothing to do here
    }

    protected abstract GroupAssignmentFacade getGroupAssignmentFacade();

    public ReadOnlyObjectWrapper<GroupFaderViewMode> viewModeProperty() {
        return viewMode;
    }

    public GroupFaderViewMode getViewMode() {
        return viewMode.get();
    }

    public void setViewMode(GroupFaderViewMode viewMode) {
        this.viewMode.set(viewMode);
    }
}
