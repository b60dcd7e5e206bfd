/*
 * Builds the automix settings tab: the first sixteen automix groups of the DSP facade are split
 * into two grids of eight rows, and each row holds a one-based number label, a name field, a
 * members button, a speed combo box and a bias spinner under a shared header row. The members
 * button gets a click-and-hold pop-over that lists the channels of its group, rebuilt on the FX
 * thread on each press and hidden at once on release. A license overlay bound to the automix
 * license property is stacked above the whole layout. The constructor resolves the facade before
 * init runs, because init and both helpers read it.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.setting;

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
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.btn.automix.MavenAutomixGroupMembersButton;
import pro.alvetro.directout.gui.maven.cmb.automix.MavenAutomixGroupSpeedComboBox;
import pro.alvetro.directout.gui.maven.spinner.automix.MavenAutomixBiasSpinner;
import pro.alvetro.directout.gui.maven.textfield.automix.MavenAutomixGroupNameTextField;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenDspAutomixSettingsTab extends TabStackPane {

    private final BasicMavenHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Resolved once in the constructor; init, buildMembersGrid and buildMembersPopOver all read
     * groups and channels through it.
     */
    private final AutomixGroupsFacade groupsFacade;
    /**
     * Added to the StackPane after the grid row, so it is drawn above the grids.
     */
    private LicenseDisablePane disablePane;
    private GridPane leftGrid;
    private GridPane rightGrid;

    public MavenDspAutomixSettingsTab(BasicMavenHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // Must be assigned before init is called, since init reads groupsFacade straight away.
        this.groupsFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX)
                .getDspFacade()
                .getAutomixGroupsFacade();
        init();
    }

    private void init(){
        setPadding(new Insets(15));

        leftGrid = buildGrid();
        rightGrid = buildGrid();

        HBox root = new HBox(30,
                leftGrid,
                new Separator(Orientation.VERTICAL),
                rightGrid);
        root.setAlignment(Pos.CENTER);

        // The grids go in first, so the license overlay added at the end of init sits on top of
        // them.
        getChildren().add(root);

        //===============================
        ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
        // Both sub-list calls need at least sixteen groups, or subList throws
        // IndexOutOfBoundsException. Offset 8 makes the right grid address groups 8 to 15 and show
        // numbers 9 to 16.
        List<AutomixGroupFacade> leftMembers = groupList.subList(0, 8);
        buildMembersGrid(leftGrid, leftMembers, 0);
        List<AutomixGroupFacade> rightMembers = groupList.subList(8, 16);
        buildMembersGrid(rightGrid, rightMembers, 8);
        //===============================

        //===============================
        disablePane = new LicenseDisablePane(virtualDeviceFX);
        MavenLicensesFacade licensesFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLicensesFacade();
        // The overlay's state follows the automix license property through changeBindings, so it
        // reacts to later license changes without rebuilding the tab.
        ReadOnlyBooleanProperty automixLicenseValid = licensesFacade.licenseValidProperty("license_automix");
        disablePane.changeBindings(automixLicenseValid);
        getChildren().add(disablePane);
        //===============================

    }

    private GridPane buildGrid() {
        GridPane grid = new GridPane();
        grid.setAlignment(Pos.CENTER);
        grid.setHgap(10);
        grid.setVgap(10);
        return grid;
    }

    /**
     * Writes headers into row 0, columns 1 to 4, and leaves column 0 for the row numbers. Entry i
     * goes to row i + 1, and indexOffset turns the local position into the global group index. For
     * example, i = 2 in the right grid gives index 10, the label "11 - " and row 3. Only the
     * list's size is used; every control is created from the global index.
     */
    private void buildMembersGrid(final GridPane grid, List<AutomixGroupFacade> list, int indexOffset) {
        //Headers
        StackPane nameLabeled = new StackPane(new Label("Name"));
        GUIHelper.setPrefHeight(nameLabeled, 40);
        GridPaneUtilities.replaceNode(grid, nameLabeled, 1, 0);

        StackPane membersLabeled = new StackPane(new Label("Members"));
        GUIHelper.setPrefHeight(membersLabeled, 40);
        GridPaneUtilities.replaceNode(grid, membersLabeled, 2, 0);

        StackPane behaviorLabeled = new StackPane(new Label("Behavior"));
        GUIHelper.setPrefHeight(behaviorLabeled, 40);
        GridPaneUtilities.replaceNode(grid, behaviorLabeled, 3, 0);

        StackPane biasLabeled = new StackPane(new Label("Hush Wizard"));
        GUIHelper.setPrefHeight(biasLabeled, 40);
        GridPaneUtilities.replaceNode(grid, biasLabeled, 4, 0);

        for (int i = 0; i < list.size(); i++) {
            int index = i + indexOffset;

            String placeholder = (index + 1) + " - ";
            StackPane labeled = new StackPane(new Label(placeholder));
            labeled.setAlignment(Pos.CENTER_RIGHT);
            HBox.setHgrow(labeled, Priority.ALWAYS);

            MavenAutomixGroupNameTextField textField = new MavenAutomixGroupNameTextField(virtualDeviceFX, index);
            MavenAutomixGroupMembersButton membersButton = new MavenAutomixGroupMembersButton(virtualDeviceFX, index);
            this.buildMembersPopOver(index, membersButton);

            MavenAutomixGroupSpeedComboBox releaseTimeCmb = new MavenAutomixGroupSpeedComboBox(virtualDeviceFX, index);
            // Same object as list.get(i), because list is a sub-list view of this group list
            // starting at indexOffset.
            AutomixGroupFacade automixGroupFacade = groupsFacade.getGroupList().get(index);
            MavenAutomixBiasSpinner automixBiasSpinner = new MavenAutomixBiasSpinner(virtualDeviceFX, automixGroupFacade);

            int row = i + 1;
            GridPaneUtilities.replaceNode(grid, labeled, 0, row);
            GridPaneUtilities.replaceNode(grid, textField, 1, row);
            GridPaneUtilities.replaceNode(grid, membersButton, 2, row);
            GridPaneUtilities.replaceNode(grid, releaseTimeCmb, 3, row);
            GridPaneUtilities.replaceNode(grid, automixBiasSpinner, 4, row);
        }

    }

    /**
     * The channel list is captured once per button, and its contents are read fresh on each press.
     * A null or empty list means the press shows nothing, while the release handler still calls
     * hide, which does no harm.
     */
    private void buildMembersPopOver(int groupOrdinal, Node owner){
        ObservableList<MavenFlexChannelFX> channels = groupsFacade.getChannelsFromGroupOrdinal(groupOrdinal);

        Label title = new Label("AutoMix");
        title.setFont(FontManager.getFont("Arial Bold", 15));
        VBox content = new VBox(2.5);

        VBox root = new VBox(10, title, content);
        root.setPadding(new Insets(4, 10, 4, 10));
        root.setAlignment(Pos.CENTER);

        PopOver popOver = GUIHelper.createAlvetroPopOver(root);
        popOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

        GUIHelper.setClickAndHold(owner, mouseEvent -> {
            if (channels != null && !channels.isEmpty()) {
                ThreadHelper.moveToFXThread(() -> {
                    List<Node> items = new ArrayList<>();
                    for (ChannelFX channel : channels) {
                        String sourceLabel = channel.getLabel();
                        String systemLabel = channel.getSystemLabel();
                        // Shows the channel label followed by its system label in brackets, so the
                        // source label "Kick" and the system label "In 1" give "Kick - (In 1)".
                        String theLabel = sourceLabel + " - (" + systemLabel + ")";
                        Label label = new Label(theLabel);
                        items.add(label);
                    }
                    // setAll replaces the labels from the previous press, so reopening the
                    // pop-over never piles up duplicate entries.
                    content.getChildren().setAll(items);

                    popOver.show(owner);
                });
             }
        }, mouseEvent -> popOver.hide(Duration.ZERO));
    }

}
