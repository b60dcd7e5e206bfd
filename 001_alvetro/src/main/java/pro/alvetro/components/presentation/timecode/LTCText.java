/*
 * Label showing a device's LTC timecode in large bold, centered Arial text, grey while LTC is
 * disabled and darker green while enabled. setup binds the text to a TimeCodeString.
 * linkToProperties looks up the enableLTC property that updateStatus reads, so updateStatus works
 * only after linkToProperties has run.
 */
package pro.alvetro.components.presentation.timecode;

import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LTCText extends DefaultLabel {

	/**
	 * Null until linkToProperties assigns it; updateStatus dereferences it.
	 */
	private PropertyFX enableLTC;

	public LTCText(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) { super(virtualDeviceFX, parameters); }

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);

		setFont(FontManager.getFont("Arial Bold", 50));
		setTextAlignment(TextAlignment.CENTER);

		// After this bind the text can no longer be set directly; it follows the four LTC values.
		textProperty().bind(new TimeCodeString(virtualDeviceFX));
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		enableLTC = virtualDeviceFX.getGuiProperty("enableLTC");
	}

	@Override
	public void updateStatus() {
		// The enableLTC value is read as a Boolean; false gives grey text and true gives green
		// derived 20% darker.
		if(!enableLTC.getValue(Boolean.class)) setStyle("-fx-text-fill: gray;");
		else setStyle("-fx-text-fill: derive(green, -20%);");
	}
}
