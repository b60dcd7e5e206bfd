/*
 * Builds a vertical column of read-only buttons. Each button is labelled with the slot's
 * description, the module number shown one-based, and a suffix from #1 to #4. Two buttons are
 * always added, and two more only when slot.isMadi4Netbase() is true. A label that is too long for
 * the fixed 140x25 button gets a smaller Arial font. The constructor stores the slot before it
 * calls init, because every label reads from it.
 */
package pro.alvetro.directout.gui.maven.home.pane.format.output.madi2src;

import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadi2SrcButtonBox extends VBox {

	/**
	 * Labels longer than this are shrunk, counting characters with spaces and dots removed. A
	 * label of exactly 14 counted characters keeps the button's default font.
	 */
	protected static final int CHAR_MAX = 14;
	protected static final double FONT_SIZE_MAX = 12.8;

	// ******************** MEMBERS BLOCK *******************************************************************************

	protected int module;

	protected final MavenData.NetworkSlot slot;

	// ******************** CONSTRUCTOR BLOCK ***************************************************************************

	public MavenMadi2SrcButtonBox(VirtualDeviceFX virtualDeviceFX, int slotNumber, MavenData.NetworkSlot slot) {
		super(5d);

		// slotNumber stays zero-based here, and each label adds one when it shows it.
		this.module = slotNumber;
		this.slot = slot;

		init(virtualDeviceFX);
	}

	// ******************** PUBLIC INTERFACE BLOCK **********************************************************************

	public void init(VirtualDeviceFX virtualDeviceFX) {
		// A slotNumber of 0 gives a label ending in " 1 #1", because the module is shown
		// one-based.
		String text = this.slot.getDescription() + " " + (this.module + 1) + " #1";
		ReadOnlyButton btn1 = new ReadOnlyButton(virtualDeviceFX, text, 140, 25);
		String tmpText = text.trim().replaceAll(" ", "").replaceAll("\\.", "");
		int currentLength = tmpText.length();
		if(currentLength > CHAR_MAX) {
			// The font size scales inversely with the counted length. For example, 20 characters
			// gives 12.8 * 14 / 20 = 8.96. The double constant comes first, so the division is
			// floating-point.
			double fontSize = FONT_SIZE_MAX * 14 /* char */ / currentLength;
			btn1.setFont(FontManager.getFont("Arial", fontSize));
		}

		text = this.slot.getDescription() + " " + (this.module + 1) + " #2";
		ReadOnlyButton btn2 = new ReadOnlyButton(virtualDeviceFX, text, 140, 25);
		tmpText = text.trim().replaceAll(" ", "").replaceAll("\\.", "");
		currentLength = tmpText.length();
		if(currentLength > CHAR_MAX) {
			double fontSize = FONT_SIZE_MAX * 14 /* char */ / currentLength;
			btn2.setFont(FontManager.getFont("Arial", fontSize));
		}
		getChildren().addAll(btn1, btn2);

		// Ports #3 and #4 exist only for this slot kind and are added after #1 and #2, so the
		// column order always runs #1 to #4.
		if(this.slot.isMadi4Netbase()) {
			text = this.slot.getDescription() + " " + (this.module + 1) + " #3";
			ReadOnlyButton btn3 = new ReadOnlyButton(virtualDeviceFX, text, 140, 25);
			tmpText = text.trim().replaceAll(" ", "").replaceAll("\\.", "");
			currentLength = tmpText.length();
			if(currentLength > CHAR_MAX) {
				double fontSize = FONT_SIZE_MAX * 14 /* char */ / currentLength;
				btn3.setFont(FontManager.getFont("Arial", fontSize));
			}

			text = this.slot.getDescription() + " " + (this.module + 1) + " #4";
			ReadOnlyButton btn4 = new ReadOnlyButton(virtualDeviceFX, text, 140, 25);
			tmpText = text.trim().replaceAll(" ", "").replaceAll("\\.", "");
			currentLength = tmpText.length();
			if(currentLength > CHAR_MAX) {
				double fontSize = FONT_SIZE_MAX * 14 /* char */ / currentLength;
				btn4.setFont(FontManager.getFont("Arial", fontSize));
			}
			getChildren().addAll(btn3, btn4);
		}

		setAlignment(Pos.CENTER);
	}}
