/*
 * Registers a pf4j extension that gives the host a compact JavaFX control for this device type and
 * builds a new SmaartCompactControl node on every call.
 */
package pro.alvetro.rationalacoustics.device.smaart;

import javafx.scene.Node;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.CompactControlExtension;
import pro.alvetro.rationalacoustics.device.smaart.discovery.SmaartCompactControl;

@Extension
public class SmaartCompactControlExtension  implements CompactControlExtension {
    @Override
    public Node getCompactControl() {
        return new SmaartCompactControl();
    }
}
