/*
 * Extends the compact automix group controls with a column holding the group name label and a
 * clickable icon that opens a separate spill window for the group, plus a column of gain,
 * contribution and priority mode LEDs. init builds these nodes around the superclass content, and
 * changeBindings later points them at a particular group. changeBindings uses nameLabel and
 * toExternal, which exist only once init has run.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.automix;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.button.AutomixContributionModeLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.button.AutomixGainModeLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.button.AutomixPriorityModeLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.automix.label.AutomixGroupNameLabel;
import pro.alvetro.directout.device.prodigyMP.gui.stage.automix.AutomixGroupSpillBuildingElement;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPCompleteAutomixGroupControls extends ProdigyMPCompactAutomixGroupControls {
    /**
     * Loaded once per class from the classpath; requireNonNull makes class initialization fail
     * when the image resource is missing.
     */
    private static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(ProdigyMPCompleteAutomixGroupControls.class.getClassLoader().getResourceAsStream("images/small/external.png")));
    public static final double SIZE_TO_EXTENAL = 19;

    private AutomixGroupNameLabel nameLabel;
    private ImageView toExternal;

    public ProdigyMPCompleteAutomixGroupControls(VirtualDeviceFX virtualDeviceFX, double spacing) {
        super(virtualDeviceFX, spacing);
    }

    @Override
    protected void init() {
        super.init();

        nameLabel = new AutomixGroupNameLabel(virtualDeviceFX);

        toExternal = new ImageView(TO_EXTERNAL);
        toExternal.setFitWidth(SIZE_TO_EXTENAL);
        toExternal.setFitHeight(SIZE_TO_EXTENAL);
        toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // The group number is read when the click happens, so the window opens for whichever
            // group the latest changeBindings call attached, not the group present when init ran.
            int groupOrdinal = groupFacade.getNumber();

            AutomixGroupSpillBuildingElement buildingElement = new AutomixGroupSpillBuildingElement(virtualDeviceFX, groupOrdinal);

            Window window = getScene().getWindow();

            // A control that is not shown in any window has no owner for the new window, so the
            // click does nothing.
            if (window == null) {
                return;
            }

            LayoutManager.openWindow(buildingElement, window);

        });


        VBox nameBox = new VBox(2.5, nameLabel, toExternal);
        nameBox.setAlignment(Pos.CENTER);

        // Index 0 places the name and icon column before the nodes the superclass already put into
        // content, while the mode LEDs below are appended after them.
        content.getChildren().add(0, nameBox);

        VBox modeBox = new VBox(12.5, new AutomixGainModeLed(virtualDeviceFX), new AutomixContributionModeLed(virtualDeviceFX), new AutomixPriorityModeLed(virtualDeviceFX));
        modeBox.setAlignment(Pos.CENTER);


        content.getChildren().add(modeBox);

        setPadding(new Insets(0));

    }

    @Override
    public void changeBindings(AutomixGroupFacade groupFacade) {
        super.changeBindings(groupFacade);

        // A null facade still reaches the superclass, but the icon bindings and label wrapping
        // from the previous group stay as they were.
        if (groupFacade != null){

            int groupOrdinal = groupFacade.getNumber();

            AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
            ObservableList<ProdigyMPFlexChannelFX> channels = groupsFacade.getChannelsFromGroupOrdinal(groupOrdinal);

            // The binding follows the size of the live list. If a group goes from 3 channels to 0,
            // the icon becomes disabled and fades to 0.25 opacity without another call.
            BooleanBinding noChannelsInGroup = Bindings.size(channels).isEqualTo(0);

            // Drops the binding to the previous group's channel list before binding to this
            // group's list.
            toExternal.disableProperty().unbind();
            toExternal.disableProperty().bind(noChannelsInGroup);

            toExternal.opacityProperty().unbind();
            toExternal.opacityProperty().bind(Bindings.when(noChannelsInGroup).then(0.25).otherwise(1));


            nameLabel.changeBindings(groupFacade);
            ComponentDomainElementFX<?> labelElement = groupFacade.getLabelComponentDomainElementFX();

            nameLabel.wrap(virtualDeviceFX, labelElement);

        }

    }
}
