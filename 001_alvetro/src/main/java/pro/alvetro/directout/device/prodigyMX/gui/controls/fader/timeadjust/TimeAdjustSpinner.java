/*
 * Integer spinner from 0 to 511 samples, step 1, that writes a flex channel's time adjust. Enter
 * commits the value and closes a surrounding PopOver.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.fader.timeadjust;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Window;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultIntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class TimeAdjustSpinner extends DefaultIntegerSpinner {

	private ProdigyMXFlexChannelFX channelFX;

	@DefaultListenable
	private ReadOnlyIntegerProperty timeAdjustProperty;
	
	public TimeAdjustSpinner(ProdigyMXFlexChannelFX channelFX) {
		
		// 511 is max time adjust value in samples
		// -511 is not possible.
		
		super(channelFX.getVirtualDeviceFX(), 0, 511, 0, 1, new DefaultControlParameter("channelFX", channelFX) );
	}
	
	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
		GUIHelper.setPrefWidth(this, 70d);
		setOnAction(() -> channelFX.setTimeAdjust(getValue()));
		// An event filter runs in the capture phase, before the editor's own key handlers see
		// Enter.
		addEventFilter(KeyEvent.KEY_PRESSED, event -> {
	        Window window = getScene().getWindow();
	        // The check applies only when the spinner sits in a PopOver window; in any other
	        // window Enter keeps its default handling.
	        if (window instanceof PopOver && event.getCode().equals(KeyCode.ENTER))  {
	        	// The action handler runs before hide(), so the typed value is committed before
	        	// the popup closes.
	        	getActionKeyHandler().handle(event);
	            window.hide();
	            // Consuming the event stops Enter from reaching the editor again and committing
	            // twice.
	            event.consume();
	        }
      });		
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		channelFX = (ProdigyMXFlexChannelFX) getParameters().get("channelFX");
		timeAdjustProperty = channelFX.timeAdjustProperty();
	}

	@Override
	public void updateStatus() {
		// Shows the channel's stored value without sending it back to the device.
		setValue(timeAdjustProperty.get());
	}
	
}
