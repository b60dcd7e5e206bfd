/*
 * Registers an Ethernet compact control as a plug-in extension, returning a new instance per
 * request, at ordinal 2.
 */
package pro.alvetro.components.ethernet;

import javafx.scene.Node;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.CompactControlExtension;

@Extension
public class EthernetSettings implements CompactControlExtension {

    @Override
    public Node getCompactControl() {
        return new EthernetCompactControl();
    }

    @Override
    public int ordinal() {
        return 2;
    }
}
