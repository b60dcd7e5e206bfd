/*
 * For each device and DeviceTabNames field name, opens the home, reads that constant by reflection
 * and selects it. It then walks the selected tab's nodes on the FX thread. Any visible labeled
 * control whose non-empty text differs from the text its rendered Text node shows, as when the
 * text is shortened with an ellipsis, is listed. The test expects the list to be empty.
 */
package pro.alvetro.homes;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Labeled;
import javafx.scene.text.Text;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.tab.TabKey;

/**
 * A home tab as the user sees it: every button, label, box and switch on it shows its text whole,
 * not cut short ("Syst…", "1 …", "44.1k…").
 */
class HomeTextsShownWholeTest {

    @ParameterizedTest
    @CsvSource({"ExBox.MD,HOME", "ExBox.MD,SYNC", "ExBox.RAV,SYNC", "ExBox.SG,SYNC", "MADI.SRC,SYNC", "MADI.SRC,SETTINGS", "Ma2chBox.XL,HOME", "Ma2chBox.XL,SYNC", "Ma2chBox.XL,SETTINGS"})
    void theTabShowsItsTextsWhole(String deviceType, String tab) throws Exception {
        DeviceHomes.OpenedHome opened = DeviceHomes.openEveryTab(deviceType);
        // getField needs a public field of that exact name, or it throws NoSuchFieldException;
        // get(null) works because the field is static.
        opened.home().getTabSelector().selectTabFromKey((TabKey) DeviceTabNames.class.getField(tab).get(null)).get(30, TimeUnit.SECONDS);
        FxToolkit.drain();
        String cut = DirectOutDevices.onFx(() -> cutTexts(opened.home().getTabSelector().getSelectedTab(), new StringBuilder()).toString());
        assertTrue(cut.isEmpty(), deviceType + " " + tab + ":\n" + cut);
    }

    private static StringBuilder cutTexts(Node node, StringBuilder out) {
        // lookup(".text") finds the Text node drawn for the label; a label with no such node fails
        // the instanceof and is skipped.
        if (node instanceof Labeled labeled && labeled.isVisible() && labeled.getText() != null && !labeled.getText().isEmpty()
                && labeled.lookup(".text") instanceof Text shown && !labeled.getText().equals(shown.getText())) {
            out.append(labeled.getText()).append(" shows ").append(shown.getText()).append('\n');
        }
        // The walk goes on into the children of labeled controls too, so nested labels are
        // checked.
        if (node instanceof Parent parent) {
            parent.getChildrenUnmodifiable().forEach(child -> cutTexts(child, out));
        }
        return out;
    }
}
