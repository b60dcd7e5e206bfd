/*
 * A concrete discovery table for plain DiscoveredEthernetDevice rows. Every constructor delegates
 * to the base class, and the no-argument and size-only forms pass a null consumer, so
 * double-clicks on those tables do nothing.
 */
package pro.alvetro.components.presentation.deviceassignment.table;

import java.util.function.Consumer;

import pro.alvetro.components.ethernet.DiscoveredEthernetDevice;

public class EthernetResultTabView extends DiscoveryResultTabView<DiscoveredEthernetDevice> {

    public EthernetResultTabView(final Consumer<DiscoveredEthernetDevice> doubleClickConsumer) {
        super(doubleClickConsumer);
    }

    public EthernetResultTabView() {
        this(null);
    }

    public EthernetResultTabView(final double width, final double height, Consumer<DiscoveredEthernetDevice> doubleClickConsumer) {
        super(width, height, doubleClickConsumer);
    }

    public EthernetResultTabView(final double width, final double height) {
        this(width, height, null);
    }
}
