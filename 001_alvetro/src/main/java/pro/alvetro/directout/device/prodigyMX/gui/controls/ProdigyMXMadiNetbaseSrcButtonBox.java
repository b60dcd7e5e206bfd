/*
 * After the base setup has built its own content, adds read-only label buttons for ports #3 and #4
 * of a Prodigy MX network module, but only when the slot is a MADI4 Netbase card. Each label's
 * font is reduced when its text is long.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls;

import javafx.geometry.Pos;

import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcButtonBox;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadiNetbaseSrcButtonBox extends Madi2SrcButtonBox {

    public ProdigyMXMadiNetbaseSrcButtonBox(VirtualDeviceFX virtualDeviceFX, int module, ProdigyData.NetworkSlot slot) {
        super(virtualDeviceFX, module, slot);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        if (!slot.isMadi4Netbase())
            return;

        // The label is the slot description plus the one-based module number; for example, module
        // 0 gives "<description> 1 #3".
        final String text = slot.getDescription() + " " + (module + 1) + " #3";
        final ReadOnlyButton btn3 = new ReadOnlyButton(virtualDeviceFX, text, 140, 25);
        final String tmpText = text.trim()
                .replaceAll(" ", "")
                .replaceAll("\\.", "");
        // Spaces and dots are not counted. Above 14 remaining characters, the font size is 179.2
        // divided by the count, so 16 characters give 11.2.
        final int currentLength = tmpText.length();
        if (currentLength > 14) {
            final double fontSize = 179.20000000000002d / currentLength;
            btn3.setFont(FontManager.getFont("Arial", fontSize));
        }

        final String text1 = slot.getDescription() + " " + (module + 1) + " #4";
        final ReadOnlyButton btn4 = new ReadOnlyButton(virtualDeviceFX, text1, 140, 25);
        final String tmpText1 = text1.trim()
                .replaceAll(" ", "")
                .replaceAll("\\.", "");
        final int currentLength1 = tmpText1.length();
        if (currentLength1 > 14) {
            final double fontSize = 179.20000000000002d / currentLength1;
            btn4.setFont(FontManager.getFont("Arial", fontSize));
        }

        // Centres both the base content and the two new buttons within this box.
        setAlignment(Pos.CENTER);
        getChildren().addAll(btn3, btn4);
    }
}
