package pro.alvetro.homes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FxToolkit;

/**
 * Each device type of the Andiamo (Andiamo 3 too), ExBox, M1k2, Montone42, MADI, RAV/MILAN.IO, Ma2chBox,
 * Smaart, ProSight3, Digiface, WebView, Bridge Manager, Prodigy, Maven and Ace (DirectOut and RCF
 * NEXCORE ONE) plugins as a user adds it: the virtual device is made, its rack is built, its home
 * opens and every tab it offers (none for the one-pane homes) is selected, with no error logged.
 */
class DeviceHomesTest {

    @ParameterizedTest
    @ValueSource(strings = {"Andiamo", "Andiamo.MC", "Andiamo.XT", "Andiamo.XT SRC", "Andiamo2", "Andiamo2.AD",
            "Andiamo2.DA", "Andiamo2.XT", "Andiamo2.XT SRC", "Andiamo.AES", "Andiamo.AES SRC", "ExBox.MD", "ExBox.RAV",
            "ExBox.SG", "M1k2", "Montone42", "MADI.BRIDGE", "MADI.SRC", "RAV.IO", "MILAN.IO", "Ma2chBox.XL", "Smaart",
            "ProSight3", "Digiface Ravenna", "WebView", "Bridge Manager", "Prodigy.MIDI", "Prodigy.MP", "Prodigy.MX",
            "Prodigy.MC", "Maven.A", "Ace", "Nexcore One", "ANDIAMO3"})
    void rackHomeAndEveryTabOpenWithoutErrors(String deviceType) throws Exception {
        boolean tabs = !Set.of("Montone42", "RAV.IO", "MILAN.IO", "ProSight3", "Digiface Ravenna", "WebView", "Bridge Manager").contains(deviceType);
        assertEquals(tabs, !DeviceHomes.openEveryTab(deviceType).openedTabs().isEmpty(), deviceType + " home offers tabs");
    }

    /** In the home's Snapshot tab, New stores a snapshot of the device and Recall recalls it. */
    @ParameterizedTest
    @ValueSource(strings = {"Andiamo2", "ExBox.SG", "MADI.BRIDGE", "Ma2chBox.XL"})
    void snapshotStoredInTheHomeIsRecalled(String deviceType) throws Exception {
        DeviceHomes.OpenedHome opened = DeviceHomes.openEveryTab(deviceType);
        opened.home().getTabSelector().selectTabFromKey(DeviceTabNames.SNAPSHOT).get(30, TimeUnit.SECONDS);
        FxToolkit.drain();
        Parent root = opened.home().getScene().getRoot();
        DirectOutDevices.runOnFx(() -> find(root, Button.class, "New").fire());
        for (int i = 0; i < 50 && opened.device().getObservableSnapshotList().isEmpty(); i++) {
            Thread.sleep(100);
        }
        FxToolkit.drain();
        TableView<?> table = DirectOutDevices.onFx(() -> find(root, TableView.class, null));
        assertEquals(1, table.getItems().size(), deviceType);
        DirectOutDevices.runOnFx(() -> {
            table.getSelectionModel().select(0);
            find(root, Button.class, "Recall").fire();
        });
        for (int i = 0; i < 50 && opened.device().getSnapshotService().lastRecalledSnapshotProperty().get() == null; i++) {
            Thread.sleep(100);
        }
        assertSame(opened.device().getObservableSnapshotList().get(0), opened.device().getSnapshotService().lastRecalledSnapshotProperty().get(), deviceType);
        DeviceHomes.assertNoErrors();
    }

    private static <T> T find(Node node, Class<T> type, String text) {
        if (type.isInstance(node) && (text == null || node instanceof Button button && text.equals(button.getText()))) {
            return type.cast(node);
        }
        if (node instanceof Parent parent) {
            for (Node child : parent.getChildrenUnmodifiable()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
