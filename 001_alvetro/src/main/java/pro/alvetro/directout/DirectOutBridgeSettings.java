/*
 * Plugin extension that supplies a new BridgeCompactControl as its compact control each time it is
 * asked, and reports ordinal 1.
 */
package pro.alvetro.directout;

import javafx.scene.Node;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.CompactControlExtension;
import pro.alvetro.directout.bridge.BridgeCompactControl;

@Extension
public class DirectOutBridgeSettings implements CompactControlExtension {

	@Override
	public Node getCompactControl() {
		return new BridgeCompactControl();
	}

	@Override
	public int ordinal() {
		return 1;
	}

}
