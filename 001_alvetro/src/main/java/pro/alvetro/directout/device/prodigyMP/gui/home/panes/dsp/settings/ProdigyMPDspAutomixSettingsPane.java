/*
 * Builds the automix settings tab: sixteen automix groups laid out in two grids of eight, with a
 * vertical separator between them and a license overlay over both. The constructor resolves the
 * device and the group facade before init runs. init builds both grids and adds the overlay only
 * afterwards, so the overlay is the later child. Each row made by buildMembersGrid holds a name
 * field, a members button, a speed combo box and a bias spinner, all addressed by the same
 * absolute group index. buildMembersPopOver attaches a click-and-hold popup to the members button
 * that lists that group's channels.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.settings;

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
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.licenses.ProdigyMPLicensesFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.button.AutomixGroupMembersButton;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.cmb.AutomixGroupSpeedComboBox;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.spinner.AutomixBiasSpinner;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.textfield.AutomixGroupNameTextField;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMPDspAutomixSettingsPane extends TabStackPane {

    private final ProdigyHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    private final AutomixGroupsFacade groupsFacade;
    private LicenseDisablePane disablePane;
    private GridPane leftGrid;
    private GridPane rightGrid;

    public ProdigyMPDspAutomixSettingsPane(ProdigyHome home) {
        this.home = home;
        virtualDeviceFX = home.getVirtualDeviceFX();
        groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
        init();
    }

    private void init() {
        setPadding(new Insets(15));

        leftGrid = buildGrid();
        rightGrid = buildGrid();

        final HBox root = new HBox(30, leftGrid, new Separator(Orientation.VERTICAL), rightGrid);
        root.setAlignment(Pos.CENTER);
        getChildren().add(root);

        final ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();

        // subList needs the group list to hold at least 16 entries; with fewer it throws
        // IndexOutOfBoundsException and the pane is never built.
        final List<AutomixGroupFacade> leftMembers = groupList.subList(0, 8);
        buildMembersGrid(leftGrid, leftMembers, 0);

        // The offset 8 passed with this sublist makes the right grid's controls address groups 8
        // to 15.
        final List<AutomixGroupFacade> rightMembers = groupList.subList(8, 16);
        buildMembersGrid(rightGrid, rightMembers, 8);

        // This pane will block all the groups in the left and right columns
        disablePane = new LicenseDisablePane(virtualDeviceFX);
        final ASMLicensesFacade licensesFacade = ProdigyMPLicensesFacade.getInstance(virtualDeviceFX);
        // The overlay is bound to the validity property that the license facade returns for the
        // automix license key.
        final ReadOnlyBooleanProperty automixLicenseValid = licensesFacade.licenseValidProperty("license_automix");
        disablePane.changeBindings(automixLicenseValid);
        // Added after root, so it is the later child and sits above both grids.
        getChildren().add(disablePane);
    }

    private GridPane buildGrid() {
        final GridPane grid = new GridPane();
        grid.setAlignment(Pos.CENTER);
        grid.setHgap(10);
        grid.setVgap(10);
        return grid;
    }

    /**
     * Row 0 gets column headers in columns 1 to 4, leaving column 0 empty above the number labels,
     * and rows 1 to 8 get one group each. The list is read only for its size. Every control is
     * addressed by i + indexOffset, so the offset must equal the position where the sublist starts
     * in the full group list.
     */
    private void buildMembersGrid(final GridPane grid, final List<AutomixGroupFacade> list, final int indexOffset) {
        final StackPane nameLabeled = new StackPane(new Label("Name"));
        GUIHelper.setPrefHeight(nameLabeled, 40);
        GridPaneUtilities.replaceNode(grid, nameLabeled, 1, 0);

        final StackPane membersLabeled = new StackPane(new Label("Members"));
        GUIHelper.setPrefHeight(membersLabeled, 40);
        GridPaneUtilities.replaceNode(grid, membersLabeled, 2, 0);

        final StackPane behaviorLabeled = new StackPane(new Label("Behavior"));
        GUIHelper.setPrefHeight(behaviorLabeled, 40);
        GridPaneUtilities.replaceNode(grid, behaviorLabeled, 3, 0);

        final StackPane biasLabeled = new StackPane(new Label("Hush Wizard"));
        GUIHelper.setPrefHeight(biasLabeled, 40);
        GridPaneUtilities.replaceNode(grid, biasLabeled, 4, 0);

        for (int i = 0; i < list.size(); i++) {
            final int index = i + indexOffset;

            // Example: in the right grid (offset 8) at i = 0, index is 8, the label reads "9 - "
            // and the controls go into row 1.
            final String placeholder = (index + 1) + " - ";
            final StackPane labeled = new StackPane(new Label(placeholder));
            labeled.setAlignment(Pos.CENTER_RIGHT);
            HBox.setHgrow(labeled, Priority.ALWAYS);

            final AutomixGroupNameTextField textField = new AutomixGroupNameTextField(virtualDeviceFX, index);
            final AutomixGroupMembersButton membersButton = new AutomixGroupMembersButton(virtualDeviceFX, index);
            buildMembersPopOver(index, membersButton);
            final AutomixGroupSpeedComboBox releaseTimeCmb = new AutomixGroupSpeedComboBox(virtualDeviceFX, index);

            // The facade is looked up again in the full group list by absolute index rather than
            // taken from the sublist; both give the same element as long as the offset matches the
            // sublist start.
            final AutomixGroupFacade automixGroupFacade = groupsFacade.getGroupList().get(index);
            final AutomixBiasSpinner automixBiasSpinner = new AutomixBiasSpinner(virtualDeviceFX, automixGroupFacade);

            final int row = i + 1;
            GridPaneUtilities.replaceNode(grid, labeled, 0, row);
            GridPaneUtilities.replaceNode(grid, textField, 1, row);
            GridPaneUtilities.replaceNode(grid, membersButton, 2, row);
            GridPaneUtilities.replaceNode(grid, releaseTimeCmb, 3, row);
            GridPaneUtilities.replaceNode(grid, automixBiasSpinner, 4, row);
        }
    }

    private void buildMembersPopOver(final int groupOrdinal, final Node owner) {
        // The channel list is fetched once, when the row is built, and read again on every press,
        // so the popup shows whatever the list holds at that moment.
        final ObservableList<ProdigyMPFlexChannelFX> channels = groupsFacade.getChannelsFromGroupOrdinal(groupOrdinal);
        final Label title = new Label("AutoMix");
        title.setFont(FontManager.getFont("Arial Bold", 15));

        final VBox content = new VBox(2.5);
        final VBox root = new VBox(10, title, content);
        root.setPadding(new Insets(4, 10, 4, 10));
        root.setAlignment(Pos.CENTER);

        final PopOver popOver = GUIHelper.createAlvetroPopOver(root);
        popOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

        // The first handler fills and shows the popup; the second hides it with Duration.ZERO, so
        // it closes with no fade-out.
        GUIHelper.setClickAndHold(owner, mouseEvent -> {
            // With a null or empty channel list nothing opens at all, not even the title.
            if (channels == null || channels.isEmpty()) {
                return;
            }

            // Rebuilding the labels and showing the popup both happen inside the block handed to
            // ThreadHelper.moveToFXThread, since JavaFX nodes in a showing scene must be changed
            // on the FX application thread.
            ThreadHelper.moveToFXThread(() -> {
                final List<Node> items = new ArrayList<>();

                for (final ChannelFX channel : channels) {
                    final String sourceLabel = channel.getLabel();
                    final String systemLabel = channel.getSystemLabel();
                    // Example: a channel labelled "Vox" with system label "In 3" is listed as "Vox
                    // - (In 3)".
                    final String theLabel = sourceLabel + " - (" + systemLabel + ")";
                    final Label label = new Label(theLabel);
                    items.add(label);
                }

                // setAll replaces the labels from the previous press instead of appending, so
                // repeated presses never duplicate entries.
                content.getChildren().setAll(items);

                popOver.show(owner);
            });

        }, (mouseEvent) -> popOver.hide(Duration.ZERO));
    }
}
