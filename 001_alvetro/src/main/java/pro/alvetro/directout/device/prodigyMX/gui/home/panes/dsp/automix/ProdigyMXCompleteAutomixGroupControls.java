/*
 * Builds the full-size control strip for one automix group by adding to the compact controls. It
 * puts a name label and an external-window icon first in the content row and a column of gain,
 * contribution and priority mode LEDs last. init runs the superclass layout before inserting these
 * nodes, so the compact content already exists when index 0 is used. changeBindings rebinds the
 * superclass, then points the label and icon at the new group. The click handler reads the group
 * facade when clicked rather than when created, so rebinding needs no new handler.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.automix;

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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.automix.button.ProdigyMXAutomixContributionModeLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.automix.button.ProdigyMXAutomixGainModeLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.automix.button.ProdigyMXAutomixPriorityModeLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.automix.label.ProdigyMXAutomixGroupNameLabel;
import pro.alvetro.directout.device.prodigyMX.gui.stage.automix.ProdigyMXAutomixGroupSpillBuildingElement;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXCompleteAutomixGroupControls extends ProdigyMXCompactAutomixGroupControls {
    /**
     * Loaded once for the class from the classpath; requireNonNull makes a missing icon resource
     * throw during class initialization instead of yielding an empty image.
     */
    private static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(ProdigyMXCompleteAutomixGroupControls.class.getClassLoader().getResourceAsStream("images/small/external.png")));

    /**
     * Width and height in pixels of the external-window icon; both fit sizes use this value, so
     * the icon stays square.
     */
    public static final double SIZE_TO_EXTENAL = 19.0;

    private ProdigyMXAutomixGroupNameLabel nameLabel;
    private ImageView toExternal;

    public ProdigyMXCompleteAutomixGroupControls(VirtualDeviceFX virtualDeviceFX, double spacing) {
        super(virtualDeviceFX, spacing);
    }

    @Override
    protected void init() {
        super.init();

        nameLabel = new ProdigyMXAutomixGroupNameLabel(virtualDeviceFX);

        toExternal = new ImageView(TO_EXTERNAL);
        toExternal.setFitWidth(SIZE_TO_EXTENAL);
        toExternal.setFitHeight(SIZE_TO_EXTENAL);

        // Opens the spill window of the current group
        toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            int groupOrdinal = groupFacade.getNumber();
            ProdigyMXAutomixGroupSpillBuildingElement buildingElement = new ProdigyMXAutomixGroupSpillBuildingElement(virtualDeviceFX, groupOrdinal);
            Window window = getScene().getWindow();
            // A scene that is not yet attached to a window gives no owner to open the spill window
            // against, so the click is ignored.
            if (window == null) {
                return;
            }
            LayoutManager.openWindow(buildingElement, window);
        });

        VBox nameBox = new VBox(2.5, nameLabel, toExternal);
        nameBox.setAlignment(Pos.CENTER);
        // Inserted at index 0 so the name and icon come before the nodes the superclass already
        // added to the content.
        content.getChildren().add(0, nameBox);

        VBox modeBox = new VBox(12.5,
                new ProdigyMXAutomixGainModeLed(virtualDeviceFX),
                new ProdigyMXAutomixContributionModeLed(virtualDeviceFX),
                new ProdigyMXAutomixPriorityModeLed(virtualDeviceFX)
        );
        modeBox.setAlignment(Pos.CENTER);
        content.getChildren().add(modeBox);

        setPadding(new Insets(0.0));
    }

    @Override
    public void changeBindings(AutomixGroupFacade groupFacade) {
        super.changeBindings(groupFacade);

        // With a null facade the superclass still runs, but the label and icon keep their bindings
        // from the previous group.
        if (groupFacade != null) {
            int groupOrdinal = groupFacade.getNumber();
            ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            AutomixGroupsFacade groupsFacade = mxFacade.getDspFacade().getAutomixGroupsFacade();
            ObservableList<ProdigyMXFlexChannelFX> channels = groupsFacade.getChannelsFromGroupOrdinal(groupOrdinal);

            // Tracks the live size of the group's channel list. For a group holding three channels
            // the size is 3, the binding is false, and the icon is enabled at opacity 1.0. When
            // the last channel leaves, it turns true, which disables the icon and dims it to 0.25.
            BooleanBinding noChannelsInGroup = Bindings.size(channels).isEqualTo(0);
            // Old bindings are released first, so the icon follows only the channel list of the
            // group now shown.
            toExternal.disableProperty().unbind();
            toExternal.disableProperty().bind(noChannelsInGroup);
            toExternal.opacityProperty().unbind();
            toExternal.opacityProperty().bind(Bindings.when(noChannelsInGroup).then(0.25).otherwise(1.0));
            nameLabel.changeBindings(groupFacade);

            // The label is first rebound to the group, then wrapped with the group's label domain
            // element taken from the same facade.
            ComponentDomainElementFX<?> labelElement = groupFacade.getLabelComponentDomainElementFX();
            nameLabel.wrap(virtualDeviceFX, labelElement);
        }
    }
}
