/*
 * Vertical box that stacks two output-dark LEDs, each centred in its own StackPane, with every
 * child set to grow vertically so they share the height equally. Subclasses create the LEDs in
 * initControls.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.madi2src;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcOutDarkBox extends VBox {

	protected Madi2SrcOutDarkOnOffLed onOffLed;
	protected Madi2SrcOutDarkOnOffLed onOffLed1;
	protected int module;

	public Madi2SrcOutDarkBox(VirtualDeviceFX virtualDeviceFX, int module) {
		this.setPrefHeight(60);
		this.module = module;
		setup(virtualDeviceFX);
	}

	public void setup(VirtualDeviceFX virtualDeviceFX) {
		// initControls runs from the constructor, before any subclass field initializers, and must
		// assign onOffLed and onOffLed1 before they are added below.
		initControls(virtualDeviceFX);

		this.setAlignment(Pos.CENTER);
		this.getChildren().addAll(new StackPane(onOffLed),
				new StackPane(onOffLed1));

		for (Node child: this.getChildren()) {
			VBox.setVgrow(child, Priority.ALWAYS);
		}
	}

	protected abstract void initControls (VirtualDeviceFX virtualDeviceFX);

	public BooleanProperty led1SelectedProperty () {
		// Returns null when the subclass did not create this LED.
		if (onOffLed == null) return null;
		return onOffLed.selectedProperty();
	}

	public BooleanProperty led2SelectedProperty () {
		if (onOffLed1 == null) return null;
		return onOffLed1.selectedProperty();
	}
}
