/*
 * Builds the automix settings page: sixteen automix groups laid out as two grids of eight rows,
 * with a license pane stacked over them. For each group, one row holds its number label, name
 * field, members button, behavior combo box and bias spinner, and each control is tied to the
 * group's absolute index. Group data comes from the shared automix groups facade of the device.
 * Pressing a members button builds a pop-over listing that group's channels, and releasing it
 * hides the pop-over.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.setting;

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
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.btn.automix.AceAutomixGroupMembersButton;
import pro.alvetro.directout.gui.ace.controls.cmb.automix.AceAutomixGroupSpeedComboBox;
import pro.alvetro.directout.gui.ace.controls.spinner.automix.AceAutomixBiasSpinner;
import pro.alvetro.directout.gui.ace.controls.textfield.automix.AceAutomixGroupNameTextField;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceDspAutomixSettingsTab extends TabStackPane {
  private final AceHome home;
  private final VirtualDeviceFX virtualDeviceFX;
  /**
   * Source of the automix groups; init slices its list for the two grids, and each row looks its
   * group up again by absolute index.
   */
  private final AutomixGroupsFacade groupsFacade;

  /**
   * Bound to the automix license flag and added after the grids, so it sits above them in this
   * StackPane.
   */
  private LicenseDisablePane disablePane;
  private GridPane leftGrid;
  private GridPane rightGrid;

  public AceDspAutomixSettingsTab(final AceHome home) {
    this.home = home;
    this.virtualDeviceFX = home.getVirtualDeviceFX();
    final AceFacade theFacade = AceFacade.getInstance(this.virtualDeviceFX);
    final AceDspFacade dspFacade = theFacade.getDspFacade();
    this.groupsFacade = dspFacade.getAutomixGroupsFacade();

    init();
  }

  private void init() {
    setPadding(new Insets(15.0));

    this.leftGrid = buildGrid();
    this.rightGrid = buildGrid();

    // The separator between the two grids is the only divider; the license pane is not part of
    // this HBox.
    final HBox root = new HBox(30.0, this.leftGrid, new Separator(Orientation.VERTICAL), this.rightGrid);
    root.setAlignment(Pos.CENTER);

    getChildren().add(root);

    final ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();

    // subList needs at least 16 groups, or it throws IndexOutOfBoundsException; the returned list
    // is a view of the facade's list.
    final List<AutomixGroupFacade> leftMembers = groupList.subList(0, 8);
    buildMembersGrid(this.leftGrid, leftMembers, 0);

    // Offset 8 makes the right grid's first row stand for group index 8, shown as "9 - ".
    final List<AutomixGroupFacade> rightMembers = groupList.subList(8, 16);
    buildMembersGrid(this.rightGrid, rightMembers, 8);

    this.disablePane = new LicenseDisablePane(this.virtualDeviceFX);
    final AceFacade theFacade = AceFacade.getInstance(this.virtualDeviceFX);
    final AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
    final ReadOnlyBooleanProperty automixLicenseValid = licensesFacade.licenseValidProperty("license_automix");
    // The license validity is read under the key "license_automix" and handed to the pane through
    // changeBindings.
    this.disablePane.changeBindings(automixLicenseValid);

    // Added after root, so StackPane draws it on top of both grids.
    getChildren().add(this.disablePane);
  }

  private GridPane buildGrid() {
    final GridPane grid = new GridPane();
    grid.setAlignment(Pos.CENTER);
    grid.setHgap(10.0);
    grid.setVgap(10.0);
    return grid;
  }

  /**
   * The list is used only for its size, which sets the number of rows; each control is built from
   * indexOffset + i, and the group facade is fetched again from groupsFacade by that index.
   */
  private void buildMembersGrid(final GridPane grid, final List<AutomixGroupFacade> list, final int indexOffset) {
    // Row 0 holds the column headers in columns 1 to 4; column 0 is left free for the group number
    // labels.
    final StackPane nameLabeled = new StackPane(new Label("Name"));
    GUIHelper.setPrefHeight(nameLabeled, 40.0);
    GridPaneUtilities.replaceNode(grid, nameLabeled, 1, 0);
    
    final StackPane membersLabeled = new StackPane(new Label("Members"));
    GUIHelper.setPrefHeight(membersLabeled, 40.0);
    GridPaneUtilities.replaceNode(grid, membersLabeled, 2, 0);

    final StackPane behaviorLabeled = new StackPane(new Label("Behavior"));
    GUIHelper.setPrefHeight(behaviorLabeled, 40.0);
    GridPaneUtilities.replaceNode(grid, behaviorLabeled, 3, 0);

    final StackPane biasLabeled = new StackPane(new Label("Hush Wizard"));
    GUIHelper.setPrefHeight(biasLabeled, 40.0);
    GridPaneUtilities.replaceNode(grid, biasLabeled, 4, 0);

    for (int i = 0; i < list.size(); i++) {
      // Absolute group index, e.g. right grid with i = 3 gives 3 + 8 = 11.
      final int index = i + indexOffset;

      // Java evaluates left to right, so index + 1 is added as numbers before the concatenation;
      // index 11 yields "12 - " and not "111 - ".
      final String placeholder = index + 1 + " - ";
      final StackPane labeled = new StackPane(new Label(placeholder));
      labeled.setAlignment(Pos.CENTER_RIGHT);
      HBox.setHgrow(labeled, Priority.ALWAYS);

      final AceAutomixGroupNameTextField textField = new AceAutomixGroupNameTextField(this.virtualDeviceFX, index);
      final AceAutomixGroupMembersButton membersButton = new AceAutomixGroupMembersButton(this.virtualDeviceFX, index);
      // Each button gets its own pop-over, bound to this group's channel list.
      buildMembersPopOver(index, membersButton);

      final AceAutomixGroupSpeedComboBox releaseTimeCmb = new AceAutomixGroupSpeedComboBox(this.virtualDeviceFX, index);
      final AutomixGroupFacade automixGroupFacade = groupsFacade.getGroupList().get(index);
      final AceAutomixBiasSpinner automixBiasSpinner = new AceAutomixBiasSpinner(this.virtualDeviceFX, automixGroupFacade);

      // Group rows start at 1 because row 0 holds the headers.
      final int row = i + 1;
      GridPaneUtilities.replaceNode(grid, labeled, 0, row);
      GridPaneUtilities.replaceNode(grid, textField, 1, row);
      GridPaneUtilities.replaceNode(grid, membersButton, 2, row);
      GridPaneUtilities.replaceNode(grid, releaseTimeCmb, 3, row);
      GridPaneUtilities.replaceNode(grid, automixBiasSpinner, 4, row);
    }
  }

  /**
   * Wires a click-and-hold pop-over onto owner that lists the channels of the group at
   * groupOrdinal, using each channel's label and system label.
   */
  private void buildMembersPopOver(final int groupOrdinal, final Node owner) {
    // Fetched once, when the page is built; because the list is observable, each press reads
    // whatever channels it holds at that moment.
    final ObservableList<AceFlexChannelFX> channels = this.groupsFacade.getChannelsFromGroupOrdinal(groupOrdinal);

    final Label title = new Label("AutoMix");
    title.setFont(FontManager.getFont("Arial Bold", 15.0));

    final VBox content = new VBox(2.5);

    final VBox root = new VBox(10.0, title, content);
    root.setPadding(new Insets(4.0, 10.0, 4.0, 10.0));
    root.setAlignment(Pos.CENTER);

    final PopOver popOver = GUIHelper.createAlvetroPopOver(root);
    popOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

    // The first handler runs on press and the second on release, so the pop-over stays open only
    // while the button is held.
    GUIHelper.setClickAndHold(owner,
        mouseEvent -> {
          // A null or empty channel list shows nothing, so a group with no members opens no
          // pop-over.
          if (channels != null && !channels.isEmpty()) {
            // The labels are rebuilt on every press and replace the previous content with setAll,
            // so the list matches the current members.
            ThreadHelper.moveToFXThread(() -> {
              final List<Node> items = new ArrayList<>();
              
              for (final ChannelFX channel : channels) {
                final String sourceLabel = channel.getLabel();
                final String systemLabel = channel.getSystemLabel();
                // For example, label "Vox" with system label "Ch 3" gives "Vox - (Ch 3)".
                final String theLabel = sourceLabel + " - (" + systemLabel + ")";
                final Label label = new Label(theLabel);
                items.add(label);
              }
              
              content.getChildren().setAll(items);
              popOver.show(owner);
            });
          }
        },
        mouseEvent -> {
          // Duration.ZERO hides the pop-over at once, with no fade.
          popOver.hide(Duration.ZERO);
        });
  }

}
