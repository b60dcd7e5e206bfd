/*
 * Builds a centred column of two read-only labels for a two-slot network module. Each label names
 * the slot description, the one-based module index and the type of one of the module's first two
 * slot facades. Long labels get a smaller font so the text fits the fixed 140 by 25 buttons.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.madi2src;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlot;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;

public class ProdigyNetbaseDuoLabelsBox extends VBox {

    protected static final int CHAR_MAX = 14;
    protected static final double FONT_SIZE_MAX = 12.8;

    protected final ProdigyData.NetworkSlot slot;

    public ProdigyNetbaseDuoLabelsBox(BasicNetbaseDuoModuleFacade moduleFacade, ProdigyData.NetworkSlot slot) {
        super(5);

        // Assigned before setup is called, because setup reads it.
        this.slot = slot;
        setup(moduleFacade);
    }

    protected void setup(BasicNetbaseDuoModuleFacade moduleFacade) {
        List<NetbaseDuoSlotFacade> slotFacades = moduleFacade.getSlotFacades();
        NetbaseDuoSlotFacade slotFacade = slotFacades.get(0);
        NetbaseDuoSlot type = slotFacade.getTypeStatus();

        // With description "Slot", index 0 and type "MADI", the text is "Slot 1 - MADI", which
        // counts 10 characters after stripping.
        String text = slot.getDescription() + " " + (moduleFacade.getIdx() + 1) + " - " + type.getDescription();
        ReadOnlyButton btn1 = new ReadOnlyButton(null, text, 140, 25);

        // Spaces and dots are removed before counting, so only the remaining characters decide
        // whether the font shrinks.
        String tmpText = text.trim();
        tmpText = tmpText.replaceAll(" ", "");
        tmpText = tmpText.replaceAll("\\.", "");
        int currentLength = tmpText.length();
        // The font scales down in proportion to length: a count of 20 gives 12.8 * 14 / 20 = 8.96,
        // while 14 or fewer keeps the button's default font.
        if (currentLength > CHAR_MAX) {
            double fontSize = FONT_SIZE_MAX * CHAR_MAX / (double) currentLength;
            btn1.setFont(FontManager.getFont("Arial", fontSize));
        }

        // Assumes the module has at least two slot facades; List.get(1) throws if it has fewer.
        NetbaseDuoSlotFacade secondSlotFacade = slotFacades.get(1);
        NetbaseDuoSlot secondType = secondSlotFacade.getTypeStatus();

        String secondText = slot.getDescription() + " " + (moduleFacade.getIdx() + 1) + " - " + secondType.getDescription();
        ReadOnlyButton btn2 = new ReadOnlyButton(null, secondText, 140, 25);

        String secondTmpText = secondText.trim();
        secondTmpText = secondTmpText.replaceAll(" ", "");
        secondTmpText = secondTmpText.replaceAll("\\.", "");
        int secondLength = secondTmpText.length();
        if (secondLength > CHAR_MAX) {
            double fontSize = FONT_SIZE_MAX * CHAR_MAX / (double) secondLength;
            btn2.setFont(FontManager.getFont("Arial", fontSize));
        }

        this.setAlignment(Pos.CENTER);
        this.getChildren().addAll(btn1, btn2);
    }
}
