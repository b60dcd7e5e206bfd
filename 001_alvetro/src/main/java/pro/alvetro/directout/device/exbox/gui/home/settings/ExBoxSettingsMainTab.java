/*
 * Settings tab holding a tab selector with a General page, plus a Redundancy page only for
 * firmware that the regex accepts. The constructor must call checkFW before initialize, because
 * initialize reads the oldFWVersion flag that checkFW sets from the device's firmware status.
 */
package pro.alvetro.directout.device.exbox.gui.home.settings;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.gui.home.ExBoxTabNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxSettingsMainTab extends TabStackPane {

    private final DeviceHome home;

    /**
     * Set once by checkFW; true when the firmware string fits the accepted range for the device
     * type.
     */
    private boolean oldFWVersion;

    public ExBoxSettingsMainTab(DeviceHome home) {

        this.home = home;

        checkFW();

        initialize();
    }

    private void checkFW() {

        final VirtualDeviceFX virtualDeviceFX = this.home.getVirtualDeviceFX();

        String firmware = virtualDeviceFX.getStatusProperty("firmware").getValue(String.class);

        String regex;

        boolean isRav = Objects.equals(virtualDeviceFX.getDeviceType(), "ExBox.RAV");

        if (isRav) {

            // For the RAV type, the string checked is the firmware combined with its build by
            // ExBoxController, and this branch's regex also accepts a 1.7 alternative.
            firmware = ExBoxController.getFirmwareWithBuild(virtualDeviceFX);

            regex = "^(1\\.[3-6](\\.\\d+)*)|(1\\.7(\\.[0-8]+)*)$";     // от 1.3 до 1.6 и 1.7 со сборками из цифр 0-8
        } else {
            regex = "^(1\\.[3-6](\\.\\d+)*)$";  // от 1.3 до 1.6
        }

        Pattern pattern = Pattern.compile(regex);
        // matches() requires the whole string to fit. For example, 1.5.3 passes for any type and
        // 1.7.8 passes only for RAV, while 1.7.9, 1.8 and 1.10 fail.
        Matcher matcher = pattern.matcher(firmware);

        this.oldFWVersion = matcher.matches();

    }

    private void initialize() {

        VBox container = new VBox();
        setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        // tabSelector is the inherited field, and the selector receives the container that will
        // hold it.
        this.tabSelector = new DeviceTabSelector(this.home, container);

        this.tabSelector.addTab(TabInfo.create(ExBoxTabNames.Settings.GENERAL, ExBoxSettingsGeneralPane.class));

        if (this.oldFWVersion) {        // Проверка совместимости виджета с версией прошивки
            this.tabSelector.addTab(TabInfo.create(ExBoxTabNames.Settings.REDUNDANCY, ExBoxSettingsRedundancyPane.class));
        }

        // Called after all tabs are added, so the General page is the one selected first.
        this.tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(this.tabSelector);
        buttonOutputPane.setPadding(new Insets(10));
        // Index 0 places the padded selector at the top of the container.
        container.getChildren().add(0, buttonOutputPane);

        getChildren().addAll(container);
        setAlignment(Pos.CENTER);
    }
}
