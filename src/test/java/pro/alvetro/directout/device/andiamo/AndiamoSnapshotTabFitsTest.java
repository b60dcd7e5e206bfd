package pro.alvetro.directout.device.andiamo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import javafx.scene.control.ScrollPane;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FxToolkit;

/**
 * Each Andiamo home's Snapshot tab, snapshot list and scope panel side by side, fits the
 * home's width: the window does not scroll sideways. So does the same shared tab in the
 * Prodigy, Maven, Ace and ExBox homes.
 */
class AndiamoSnapshotTabFitsTest {

    @ParameterizedTest
    @ValueSource(strings = {"Andiamo", "Andiamo.MC", "Andiamo.XT", "Andiamo.XT SRC", "Andiamo2", "Andiamo2.AD",
            "Andiamo2.DA", "Andiamo2.XT", "Andiamo2.XT SRC", "Andiamo.AES", "Andiamo.AES SRC",
            "Prodigy.MX", "Prodigy.MC", "Prodigy.MP", "Maven.A", "Ace", "ExBox.MD"})
    void snapshotTabFitsTheHomeWidth(String deviceType) throws Exception {
        DeviceHome home = DeviceHomes.openEveryTab(deviceType).home();
        home.getTabSelector().selectTabFromKey(DeviceTabNames.SNAPSHOT).get(30, TimeUnit.SECONDS);
        FxToolkit.drain();
        DirectOutDevices.runOnFx(() -> {
            home.applyCss();
            home.layout();
            ScrollPane content = (ScrollPane) home.lookup("#contentScrollPane");
            double needed = content.getContent().prefWidth(-1);
            double shown = content.getWidth() - content.getInsets().getLeft() - content.getInsets().getRight();
            assertTrue(needed <= shown + 1, deviceType + ": the Snapshot tab needs " + needed + " px, the home shows " + shown);
        });
    }
}
