/*
 * Display-only button telling which MADI input is active under redundancy and whether that choice
 * is forced. updateStatus resets blinking and colour, then either shows a dash for redundancy off,
 * or names the active input and colours it green. It blinks when a force source is set. Both
 * device properties are looked up in linkToProperties.
 */
package pro.alvetro.directout.redundancy;

import java.util.Objects;

import javafx.geometry.Insets;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.redundancy.controls.EARSStatusBtn;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ASMRedundancyStatusBtn extends EARSStatusBtn {
    private PropertyFX madiRedundancyStatus;
    private PropertyFX madiRedundancyForceSource;

    public ASMRedundancyStatusBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefWidth(this, 150);
        setTextAlignment(TextAlignment.CENTER);
        setPadding(new Insets(0));
        // Clicks pass through, so the button only reports state.
        setMouseTransparent(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiRedundancyStatus = virtualDeviceFX.getStatusProperty("redundancyState");
        madiRedundancyForceSource = virtualDeviceFX.getProperty("madiRedundancyForceSource");
    }

    @Override
    public void updateStatus() {
        String text = "Now Active: ";

        String activeText;
        // With no redundancy state property linked, only the dash is shown and the colours are
        // left as they were.
        if (madiRedundancyStatus == null) {
            setText(text + "-");
            return;
        }

        Integer currentActive = madiRedundancyStatus.getValue(Integer.class);

        // Default colors
        GUIHelper.stopBlinking(this);
        removeColor();

        // Codes 1 and 2 name MADI #1 and #2. Any other code shows a dash but still gets the green
        // colouring below.
        if (Objects.equals(currentActive, ASMData.MadiRedundancy.PRIORITY_OFF.getCode())) {
            setText(text + "-");
            removeColor();
            return;
        } else {
            activeText = switch (currentActive) {
                case 1 -> "MADI #1";
                case 2 -> "MADI #2";
                default -> "-";
            };
        }
        setText(text + activeText);

        Integer forceStatus = madiRedundancyForceSource.getValue(Integer.class);

        // Any value other than the FORCE_OFF code makes the button blink green. For active code 2
        // with FORCE_OFF, the button reads Now Active: MADI #2 in steady green.
        boolean forceEnabled = !Objects.equals(forceStatus, ASMData.ForceMadiRedundancy.FORCE_OFF.getCode());

        if (forceEnabled)
            GUIHelper.setBlinking(this, GUIHelper.HighlightColor.GREEN);
        else
            setGreen();
    }
}
