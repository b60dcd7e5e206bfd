/*
 * Builds the automix settings view: sixteen automix groups are laid out as two grids of eight
 * rows. Each row holds a number label, a name field, a members button, a speed combo box and a
 * bias spinner, all addressed by the group's zero-based index. Each members button gets a
 * click-and-hold popup listing the channels assigned to that group. A license overlay bound to the
 * "license_automix" validity property is stacked over the whole layout, and everything is built
 * once from the constructor.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.settings;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.automix.button.AutomixGroupMembersButton;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.automix.cmb.AutomixGroupSpeedComboBox;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.automix.spinner.AutomixBiasSpinner;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.automix.textfield.AutomixGroupNameTextField;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMXDspAutomixSettingsPane extends TabStackPane {

    private final ProdigyHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Automix group facade for this device; its group list supplies the rows and its per-ordinal
     * channel lists feed the members popups.
     */
    private final AutomixGroupsFacade groupsFacade;

    private LicenseDisablePane disablePane;
    private GridPane leftGrid;
    private GridPane rightGrid;

    public ProdigyMXDspAutomixSettingsPane(ProdigyHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        this.groupsFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX).getDspFacade().getAutomixGroupsFacade();

        // groupsFacade must be assigned before init(), which reads the group list from it.
        this.init();
    }

    private void init() {
        this.setPadding(new Insets(15f));

        this.leftGrid = this.buildGrid();
        this.rightGrid = this.buildGrid();

        HBox root = new HBox(30d, this.leftGrid, new Separator(Orientation.VERTICAL), this.rightGrid);
        root.setAlignment(Pos.CENTER);
        this.getChildren().add(root);

        ObservableList<AutomixGroupFacade> groupList = this.groupsFacade.getGroupList();

        // Groups 0-7 go left and 8-15 right; the offset passed along makes the right grid's
        // controls address groups 8-15 instead of 0-7. The group list must hold at least sixteen
        // entries, or subList throws IndexOutOfBoundsException.
        List<AutomixGroupFacade> leftMembers = groupList.subList(0, 8);
        buildMembersGrid(this.leftGrid, leftMembers, 0);

        List<AutomixGroupFacade> rightMembers = groupList.subList(8, 16);
        buildMembersGrid(this.rightGrid, rightMembers, 8);

        // The overlay is added after the layout, so it sits later in the child list and is drawn
        // above the controls; changeBindings ties it to the automix license validity.
        this.disablePane = new LicenseDisablePane(this.virtualDeviceFX);
        ASMLicensesFacade licensesFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX).getLicenseFacade();
        ReadOnlyBooleanProperty automixLicenseValid = licensesFacade.licenseValidProperty("license_automix");
        this.disablePane.changeBindings(automixLicenseValid);
        this.getChildren().add(this.disablePane);
    }

    private GridPane buildGrid() {
        GridPane grid = new GridPane();
        grid.setAlignment(Pos.CENTER);
        grid.setHgap(10f);
        grid.setVgap(10f);
        return grid;
    }

    /**
     * Fills one grid: row 0 carries the column headers in columns 1-4 (column 0 has none), and
     * each group in list takes row i+1. indexOffset turns the local position i into the global
     * group index used by every control, e.g. the right grid's fourth entry (i=3, offset 8) is
     * group 11, labelled "12 - " in row 4.
     */
    private void buildMembersGrid(GridPane grid, List<AutomixGroupFacade> list, int indexOffset) {
        StackPane nameLabeled = new StackPane(new Label("Name"));
        GUIHelper.setPrefHeight(nameLabeled, 40d);
        GridPaneUtilities.replaceNode(grid, nameLabeled, 1, 0);

        StackPane membersLabeled = new StackPane(new Label("Members"));
        GUIHelper.setPrefHeight(membersLabeled, 40d);
        GridPaneUtilities.replaceNode(grid, membersLabeled, 2, 0);

        StackPane behaviorLabeled = new StackPane(new Label("Behavior"));
        GUIHelper.setPrefHeight(behaviorLabeled, 40d);
        GridPaneUtilities.replaceNode(grid, behaviorLabeled, 3, 0);

        StackPane biasLabeled = new StackPane(new Label("Hush Wizard"));
        GUIHelper.setPrefHeight(biasLabeled, 40d);
        GridPaneUtilities.replaceNode(grid, biasLabeled, 4, 0);

        for (int i = 0; i < list.size(); i++) {
            int index = i + indexOffset;
            String placeholder = (index + 1) + " - ";
            StackPane labeled = new StackPane(new Label(placeholder));
            labeled.setAlignment(Pos.CENTER_RIGHT);
            HBox.setHgrow(labeled, Priority.ALWAYS);

            AutomixGroupNameTextField textField = new AutomixGroupNameTextField(this.virtualDeviceFX, index);
            AutomixGroupMembersButton membersButton = new AutomixGroupMembersButton(this.virtualDeviceFX, index);
            this.buildMembersPopOver(index, membersButton);
            AutomixGroupSpeedComboBox releaseTimeCmb = new AutomixGroupSpeedComboBox(this.virtualDeviceFX, index);
            AutomixGroupFacade automixGroupFacade = this.groupsFacade.getGroupList().get(index);
            AutomixBiasSpinner automixBiasSpinner = new AutomixBiasSpinner(this.virtualDeviceFX, automixGroupFacade);

            int row = i + 1;
            GridPaneUtilities.replaceNode(grid, labeled, 0, row);
            GridPaneUtilities.replaceNode(grid, textField, 1, row);
            GridPaneUtilities.replaceNode(grid, membersButton, 2, row);
            GridPaneUtilities.replaceNode(grid, releaseTimeCmb, 3, row);
            GridPaneUtilities.replaceNode(grid, automixBiasSpinner, 4, row);
        }
    }

    /**
     * Prepares one popup per group: the channel list, the popup and its VBox are created once
     * here, while the labels inside are rebuilt on every press from the list's contents at that
     * moment, so later changes held in that list show up without rebuilding the popup.
     */
    private void buildMembersPopOver(int groupOrdinal, Node owner) {
        ObservableList<ProdigyMXFlexChannelFX> channels = this.groupsFacade.getChannelsFromGroupOrdinal(groupOrdinal);

        Label title = new Label("AutoMix");
        title.setFont(FontManager.getFont("Arial Bold", 15d));

        VBox content = new VBox(2.5);
        VBox root = new VBox(10d, title, content);
        root.setPadding(new Insets(4, 10, 4, 10));
        root.setAlignment(Pos.CENTER);

        PopOver popOver = GUIHelper.createAlvetroPopOver(root);
        popOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

        GUIHelper.setClickAndHold(
                owner,
                mouseEvent -> {
                    // A null or empty channel list shows nothing at all, so a group without
                    // members never opens an empty popup.
                    if (channels != null && !channels.isEmpty()) {
                        // The rebuild and show go through ThreadHelper.moveToFXThread because
                        // JavaFX requires scene-graph changes on the application thread.
                        ThreadHelper.moveToFXThread(() -> {
                            List<Node> items = new ArrayList<>();
                            for (ChannelFX channel : channels) {
                                String sourceLabel = channel.getLabel();
                                String systemLabel = channel.getSystemLabel();
                                // Each entry reads "label - (system label)", e.g. a channel
                                // labelled Vox with system label In 3 gives "Vox - (In 3)".
                                String theLabel = sourceLabel + " - (" + systemLabel + ")";
                                Label label = new Label(theLabel);
                                items.add(label);
                            }

                            // setAll replaces the labels from the previous press instead of
                            // appending to them.
                            content.getChildren().setAll(items);
                            popOver.show(owner);
                        });
                    }
                },
                mouseEvent -> popOver.hide(Duration.ZERO)
        );

    }

}
