/*
 * Column of two read-only 140x25 buttons, each labelled with the slot description, the one-based
 * module number and "#1" or "#2". When a label is longer than CHAR_MAX characters, not counting
 * spaces and dots, its Arial font is scaled down in proportion to that length.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.madi2src;

import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2SrcButtonBox extends VBox {

	protected static final int CHAR_MAX = 8 * 2 - (8 - 6);										// above this many characters the font size shrinks so the text keeps fitting the button
	protected static final double FONT_SIZE_MAX = 12.8;
	protected int module;
	protected final ProdigyData.NetworkSlot slot;

	public Madi2SrcButtonBox(VirtualDeviceFX virtualDeviceFX, int module, ProdigyData.NetworkSlot slot) {
		super(5.0);
		
		this.module = module;
		this.slot = slot;
		// setup runs inside the constructor, after module and slot are assigned, because it reads
		// both.
		setup(virtualDeviceFX);
	}

	public void setup(VirtualDeviceFX virtualDeviceFX) {
		// module is zero-based, so module 0 is shown as 1 in the label.
		String text = slot.getDescription() + " " + (module + 1) + " #1";
		ReadOnlyButton btn1 = new ReadOnlyButton(virtualDeviceFX, text, 140., 25.);
		String tmpText = text.trim().replaceAll(" ", "").replaceAll("\\.", "");		// spaces and dots are not counted
		int currentLength = tmpText.length();
		if (currentLength > CHAR_MAX) {
			// Size falls in inverse proportion to length; for example, 16 counted characters give
			// 12.8 * 14 / 16 = 11.2.
			double fontSize = FONT_SIZE_MAX * CHAR_MAX / currentLength;
			btn1.setFont(FontManager.getFont("Arial", fontSize));
		}
		text = slot.getDescription() + " " + (module + 1) + " #2";
		ReadOnlyButton btn2 = new ReadOnlyButton(virtualDeviceFX, text, 140., 25.);
		tmpText = text.trim().replaceAll(" ", "").replaceAll("\\.", "");		// spaces and dots are not counted
		currentLength = tmpText.length();
		if (currentLength > CHAR_MAX) {
			double fontSize = FONT_SIZE_MAX * CHAR_MAX / currentLength;
			btn2.setFont(FontManager.getFont("Arial", fontSize));
		}
		setAlignment(Pos.CENTER);
		getChildren().addAll(btn1, btn2);
	}
}
