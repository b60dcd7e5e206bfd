/*
 * Shows and edits whether one EARS playback port is routed, as an LED whose color and text follow
 * the port's routing state. routingState follows the setup helper's per-destination state while
 * EARS setup is active, and the playback mode facade's state otherwise. The switch happens in
 * setupActive's invalidated hook. The LED is read-only while setup is inactive. A click flips the
 * port between routed and not routed through the helper.
 */
package pro.alvetro.directout.gui.ace.controls.led.playback;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeEARSSetupHelper;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSRoutingLed extends DefaultOnOffLed {
	public final static String PARAMETER_PORT = "destination";

	private ReadOnlyBooleanWrapper setupActive;

	@DefaultListenable
	private ReadOnlyObjectWrapper<AcePlaybackModeFacade.RoutingState> routingState;

	public AceEARSRoutingLed(final VirtualDeviceFX virtualDeviceFX,
		AcePlaybackModeFacade.Port port) {
		super(virtualDeviceFX, 90, 25, new DefaultControlParameter(PARAMETER_PORT, port));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		removeStandardTextListener();
		setShowText(true);

		setOnMouseClicked(event -> {
			if (isReadOnly()) return;

			final AcePlaybackModeFacade.Port port = (AcePlaybackModeFacade.Port) getParameters()
				.get(PARAMETER_PORT);
			int destination = port.getCode();

			final AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper
				.getInstance(virtualDeviceFX);

			// The current state is read from the helper on each click, not from the LED's bound
			// routingState.
			AcePlaybackModeFacade.RoutingState routingState = helper.getRoutingState(destination);

			// MIXED counts as routed, so a click on a ROUTED or MIXED port unroutes it, and a
			// click on a NOT_ROUTED port routes it.
			final boolean wasRouted = (routingState == AcePlaybackModeFacade.RoutingState.ROUTED)
				|| (routingState == AcePlaybackModeFacade.RoutingState.MIXED);
			final boolean isRouted = !wasRouted;

			helper.setRoutingState(port.getCode(), isRouted);
		});
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// The initial NOT_ROUTED value stays only until setupActive is bound below, which triggers
		// the first rebinding.
		routingState = new ReadOnlyObjectWrapper<>(AcePlaybackModeFacade.RoutingState.NOT_ROUTED);

		setupActive = new ReadOnlyBooleanWrapper(false) {

			@Override
			protected void invalidated() {
				super.invalidated();

				final AcePlaybackModeFacade.Port port = (AcePlaybackModeFacade.Port) getParameters()
					.get(PARAMETER_PORT);
				int destinationCode = port.getCode();

				// get() revalidates the wrapper, so later changes of the setup-active value
				// invalidate it again and re-run this hook.
				boolean setupActive = get();

				if (setupActive) {
					final AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper
						.getInstance(virtualDeviceFX);
					routingState.bind(helper.routingStateProperty(destinationCode));
				} else {
					final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
					final AcePlaybackModeFacade playbackModeFacade = theFacade
						.getPlaybackModeFacade();
					routingState.bind(playbackModeFacade.routingStateProperty(destinationCode));
				}
			}
		};

		// The LED is editable only while setup is active. setupActive starts false, so the LED is
		// read-only until the binding below reports otherwise.
		readOnlyProperty().bind(Bindings.not(setupActive));

		final AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper
			.getInstance(virtualDeviceFX);
		// This binding comes last because binding marks the wrapper invalid, which runs
		// invalidated and gives routingState its first real source. Both routingState and
		// readOnlyProperty must therefore already be set up.
		setupActive.bind(helper.setupActiveProperty());
	}

	public void updateStatus() {

		AcePlaybackModeFacade.RoutingState currentRoutingState = routingState.get();

		if (currentRoutingState == AcePlaybackModeFacade.RoutingState.ROUTED) {
			setBlue();
			setTextFill(Color.LIGHTGRAY);
		} else if (currentRoutingState == AcePlaybackModeFacade.RoutingState.MIXED) {
			setYellow();
			setTextFill(Color.DARKGRAY.darker().darker());
		} else {
			setGray();
			setTextFill(Color.DARKGRAY.darker().darker());
		}

		// The label is taken from the state's own description, so every state gets a label,
		// including ones that fall into the gray branch.
		setText(currentRoutingState.getDescription());
	}
}
