/*
 * Counterpart of `DomainFXVisitor` for the plain data model, with a no-op default for each type
 * and for the parameterless `visit()`. Unlike the FX interface, none of these overloads declares a
 * checked exception. The two staging visitors shown implement this interface. Their `visit()`
 * loads the network-side data and looks up the staged virtual device by id. It then passes that
 * device to the typed overload, which walks from there.
 */
package pro.alvetro.domain.data.visitor;

import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.GlobalSnapshot;
import pro.alvetro.domain.data.Layout;
import pro.alvetro.domain.data.Project;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.StoredWindow;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;

public interface DomainVisitor {

    default void visit(Project project) {};

    default void visit(GlobalSnapshot globalSnapshot) {};

    default void visit(Device device) {};

    default void visit(VirtualDevice virtualDevice) {};

    default void visit(DirectOut directOut) {};

    default void visit(ChannelTypeIn channelTypeIn) {};

    default void visit(ChannelIn channelIn) {};

    default void visit(ChannelTypeOut channelTypeOut) {};

    default void visit(ChannelOut channelOut) {};

    default void visit(Layout layout) {};

    default void visit(StoredWindow storedWindow) {};

    default void visit(Property property) {};

    default void visit(Value value) {};

    /**
     * Entry point used by implementations that resolve their own root, so callers need no domain
     * object in hand.
     */
    default void visit() {};

}
