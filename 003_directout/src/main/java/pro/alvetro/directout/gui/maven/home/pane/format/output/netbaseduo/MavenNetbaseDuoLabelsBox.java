/*
 * Builds a centred column of two read-only buttons that label the two slots of a NetbaseDuo
 * network module. It takes the module from the Maven facade of the given device, stops early if
 * that module is not a NetbaseDuo, and otherwise reads the type status of slot facades 0 and 1.
 * Each button text joins the slot description, the one-based module number and the slot type
 * description. The font of a button is shrunk in proportion when its text is too long for the
 * button.
 */
package pro.alvetro.directout.gui.maven.home.pane.format.output.netbaseduo;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlot;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoLabelsBox extends VBox {
    /**
     * Number of characters, not counting spaces and dots, that fits the 140-pixel button at full
     * font size.
     */
    protected static final int CHAR_MAX = 14;
    /**
     * Font size used for a text of up to CHAR_MAX counted characters.
     */
    protected static final double FONT_SIZE_MAX = 12.8;

    /**
     * Zero-based module index; it is set before setup runs because setup reads it.
     */
    protected int module;

    public MavenNetbaseDuoLabelsBox(VirtualDeviceFX virtualDeviceFX, int module) {
        super(5);
        this.module = module;
        setup(virtualDeviceFX);
    }

    protected void setup(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(module);
        MavenData.NetworkSlot slot = (MavenData.NetworkSlot) networkFacade.getModule();
        // A module that is not a NetbaseDuo leaves the box empty, with no buttons.
        if (!slot.isNetbaseDuo()) {
            return;
        }
        BasicNetbaseDuoModuleFacade moduleFacade = networkFacade.getNetbaseDuoModuleFacade();
        List<NetbaseDuoSlotFacade> slotFacades = moduleFacade.getSlotFacades();

        // The module must offer at least two slot facades, because indexes 0 and 1 are read.
        NetbaseDuoSlotFacade slotFacade = slotFacades.get(0);
        NetbaseDuoSlot type = slotFacade.getTypeStatus();
        // The module index is shown one-based, so module 0 appears as 1.
        String text = slot.getDescription() + " " + (module + 1) + " - " + type.getDescription();
        ReadOnlyButton btn1 = new ReadOnlyButton(virtualDeviceFX, text, 140, 25);

        // Spaces and dots are left out of the count.
        String tmpText = text.trim().replaceAll(" ", "").replaceAll("\\.", "");
        int currentLength = tmpText.length();
        if (currentLength > CHAR_MAX) {
            // The size scales down in proportion to length: a 20-character text gets 14 × 12.8 /
            // 20 = 8.96.
            double fontSize = CHAR_MAX * FONT_SIZE_MAX / currentLength;
            btn1.setFont(FontManager.getFont("Arial", fontSize));
        }

        slotFacade = slotFacades.get(1);
        type = slotFacade.getTypeStatus();
        text = slot.getDescription() + " " + (module + 1) + " - " + type.getDescription();
        ReadOnlyButton btn2 = new ReadOnlyButton(virtualDeviceFX, text, 140, 25);

        tmpText = text.trim().replaceAll(" ", "").replaceAll("\\.", "");
        currentLength = tmpText.length();
        if (currentLength > CHAR_MAX) {
            double fontSize = CHAR_MAX * FONT_SIZE_MAX / currentLength;
            btn2.setFont(FontManager.getFont("Arial", fontSize));
        }

        setAlignment(Pos.CENTER);
        getChildren().addAll(btn1, btn2);
    }
}
