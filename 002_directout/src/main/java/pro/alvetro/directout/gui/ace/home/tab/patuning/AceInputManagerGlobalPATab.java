/*
 * Shows a two-tab selector that switches between input managers 1–4 and 5–8 in PA tuning mode.
 * Each button's enablement follows the PA tuning status. A local status property is bound to the
 * facade's status, and bindings derived from it drive each button's disabled state and opacity.
 * delete releases the children and unbinds the status so the tab stops following the facade.
 */
package pro.alvetro.directout.gui.ace.home.tab.patuning;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;

public class AceInputManagerGlobalPATab extends RefsTabStackPane {

    /**
     * Mirrors the facade status; it is read only through the bindings built in init.
     */
    private final ObjectProperty<AcePATuningFacade.Status> status;

    public AceInputManagerGlobalPATab(AceHome aceHome) {
        // The PA8 initial value is replaced as soon as the bind below runs.
        this.status = new SimpleObjectProperty<>(AcePATuningFacade.Status.PA8);
        final AceFacade theFacade = AceFacade.getInstance(aceHome.getVirtualDeviceFX());
        final AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
        status.bind(paTuningFacade.statusProperty());
        setAlignment(Pos.CENTER);
        init(aceHome);
    }

    private void init(AceHome aceHome) {

        final VBox container = new VBox();
        setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(aceHome, container);

        // True only for OFF. The 1–4 tab stays usable in every other status.
        final BooleanBinding statusOff = Bindings.equal(status, AcePATuningFacade.Status.OFF);

        final TabInfo tabInfo = TabInfo.create(AceTabNames.AceMode.PATuningMode.InputManager.INPUT_MANAGERS_1_4,
                AceInputManagers1To4PATab.class);
        tabSelector.addTab(tabInfo);
        tabInfo.getButton().disableProperty().bind(statusOff);
        // Dims the disabled button to half opacity. It recomputes whenever statusOff changes.
        tabInfo.getButton().opacityProperty().bind(Bindings.createDoubleBinding(() -> statusOff.get() ? 0.5d : 1d, statusOff));

        // Only PA8 enables the 5–8 tab. OFF or any other status disables it.
        final BooleanBinding pa8ModeAvailable = Bindings.equal(status, AcePATuningFacade.Status.PA8);
        final TabInfo tabInfo1 = TabInfo.create(AceTabNames.AceMode.PATuningMode.InputManager.INPUT_MANAGERS_5_8,
                AceInputManagers5To8PATab.class);
        tabSelector.addTab(tabInfo1);
        tabInfo1.getButton().disableProperty().bind(pa8ModeAvailable.not());
        tabInfo1.getButton().opacityProperty().bind(Bindings.createDoubleBinding(() -> pa8ModeAvailable.get() ? 1d : 0.5d, pa8ModeAvailable));
        // Called after both tabs are added, so the first tab (1–4) is selected, even when its
        // button is disabled.
        tabSelector.selectFirstTab();

        final StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));
        // Inserting at index 0 keeps the button row above any nodes already in the container.
        container.getChildren().add(0, buttonOutputPane);

        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }

    @Override
    protected void delete() {
        super.delete();
        getChildren().clear();
        // Without this, the facade's status property would keep updating this removed tab.
        status.unbind();
    }
}
