/*
 * Plugin extension that exposes DONet in two roles. It is a settings category whose panel is built
 * with the DONET_NAME constant, also returned by getPanelName, and a compact control that returns
 * a new DONetCompactControl per call.
 */
package pro.alvetro.directout;

import javafx.scene.Node;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.CompactControlExtension;
import pro.alvetro.directout.settings.donet.DONetPreferencesCategoryPanel;
import pro.alvetro.directout.settings.util.DirectOutSettings;

@Extension
public class DirectOutDONetSettings implements DirectOutSettings, CompactControlExtension {

	public static final String DONET_NAME = "DONet";


	@Override
	public Node getCompactControl() {
		return new DONetCompactControl();
	}


	@Override
	public String getPanelName() {
		return DONET_NAME;
	}


	@Override
	public Object buildCategory() {
		// Passing getPanelName rather than a literal keeps the panel's name tied to the constant.
		return new DONetPreferencesCategoryPanel(getPanelName());
	}

}
