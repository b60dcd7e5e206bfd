/*
 * Read-only button that shows one of three colour states through CSS pseudo-classes named red,
 * yellow and green, with at most one of them switched on at a time. The colour property is created
 * in setup, so setRed, setYellow, setGreen and removeColor may be called only after setup.
 */
package pro.alvetro.directout.redundancy.controls;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.css.PseudoClass;
import javafx.scene.Node;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class EARSStatusBtn extends DefaultReadOnlyButton {

	enum Color {
		RED("red"), YELLOW("yellow"), GREEN("green");

		private final String description;

		Color(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}
	}

	private ObjectProperty<Color> color;

	public EARSStatusBtn(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
		super(virtualDeviceFX, parameters);
	}

	public EARSStatusBtn(VirtualDeviceFX virtualDeviceFX, String text, DefaultControlParameter... parameters) {
		super(virtualDeviceFX, text, parameters);
	}

	public EARSStatusBtn(VirtualDeviceFX virtualDeviceFX, String text, Node graphic,
			DefaultControlParameter... parameters) {
		super(virtualDeviceFX, text, graphic, parameters);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
		color = new SimpleObjectProperty<Color>() {
			@Override
			protected void invalidated() {
				super.invalidated();
				Color newColor = getValue();
				// A null value, as set by removeColor, leaves every colour pseudo-class off,
				// because set has already cleared the previous one.
				if (newColor != null) {
					pseudoClassStateChanged(PseudoClass.getPseudoClass(newColor.getDescription()), true);
				}
			}

			@Override
			public void set(Color newColor) {
				Color oldColor = getValue();
				if (Objects.equals(oldColor, newColor)) {
					return;
				}
				if (oldColor != null) {
					pseudoClassStateChanged(PseudoClass.getPseudoClass(oldColor.getDescription()), false);
				}
				super.set(newColor);
			}
		};
	}

	public void setRed() {
		color.set(Color.RED);
	}

	public void setYellow() {
		color.set(Color.YELLOW);
	}

	public void setGreen() {
		color.set(Color.GREEN);
	}

	public void removeColor() {
		color.set(null);
	}
}
