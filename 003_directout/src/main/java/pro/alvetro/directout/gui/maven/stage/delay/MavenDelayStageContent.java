/*
 * Child window content for one delay. It places the Maven delay panel above down and up step
 * buttons, puts a preset button in the aux bar and shows a rotated label on the left. When the
 * facade changes, it passes the facade to the panel and the buttons and binds the label text. For
 * group delays, it finds the group channel matching the delay's number and disables the step
 * buttons while that group has no assigned delays.
 */
package pro.alvetro.directout.gui.maven.stage.delay;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.IntegerBinding;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.presentation.delay.controls.DelayDownButton;
import pro.alvetro.components.presentation.delay.controls.DelayUpButton;
import pro.alvetro.components.presentation.util.layout.stage.delay.DelayStageContent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.preset.PluginPresetButton;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenGroupContent;
import pro.alvetro.directout.facade.maven.MavenGroupsAssignmentFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.facade.maven.delay.MavenDelayFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDelayStageContent extends DelayStageContent {

  private MavenDelayPanel delayPanel;

  private Label label;

  protected DelayUpButton upButton;

  protected DelayDownButton downButton;

  public MavenDelayStageContent(DelayFacade delayFacade) {
    super(delayFacade);
  }

  @Override
  protected void init() {

    super.init();

    // Both title boxes size to their content instead of a fixed preferred width.
    buttonTitleBox.setPrefWidth(Region.USE_COMPUTED_SIZE);
    labelTitleBox.setPrefWidth(Region.USE_COMPUTED_SIZE);

    delayPanel = new MavenDelayPanel(getVirtualDeviceFX());

    // The label title box leaves the button bar; the delay's label appears in the left content
    // slot instead.
    buttonBar.getChildren().remove(labelTitleBox);

    auxHBox.getChildren().add(new PluginPresetButton(this));

    upButton = new DelayUpButton(getVirtualDeviceFX());
    downButton = new DelayDownButton(getVirtualDeviceFX());

    final HBox upDownBox = new HBox();
    upDownBox.setSpacing(5);
    upDownBox.setPadding(new Insets(3, 2, 5, 2));
    // The down button is added before the up button.
    upDownBox.getChildren().addAll(downButton, upButton);

    final VBox delayBox = new VBox(
      delayPanel,
      upDownBox
    );

    setContent(delayBox, ContentPos.CENTER);

    label = new Label();
    // The label is rotated to read bottom to top. The Group around it makes the StackPane lay it
    // out by its rotated bounds.
    label.setRotate(-90);
    label.setFont(FontManager.getFont("arial-monospaced", 20));

    final StackPane stackPane = new StackPane(new Group(label));
    stackPane.setAlignment(Pos.BOTTOM_CENTER);
    stackPane.setPadding(new Insets(5));
    setContent(stackPane, ContentPos.LEFT);

    ProdigyColorHelper.apply(this);

  }

  @Override
  protected void onChildWindowComponentChanged(
    final DelayFacade oldValue, final DelayFacade newValue
  ) {

    super.onChildWindowComponentChanged(oldValue, newValue);

    delayPanel.setDelayFacade(newValue);
    label.textProperty().bind(newValue.labelProperty());

    upButton.changeBindings(newValue);
    downButton.changeBindings(newValue);

    if (
      Objects.nonNull(newValue)
        && newValue.isGroup()
    ) {

      final MavenDelayFacade castFacade = (MavenDelayFacade) newValue;
      final VirtualDeviceFX virtualDeviceFX = castFacade.getVirtualDeviceFX();

      final BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
      final MavenDspFacade dspFacade = theFacade.getDspFacade();

      final List<MavenGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
      final int number = castFacade.getNumber();
      // The delay's number is used as an index into the group channel list, so it must be in
      // range.
      final MavenGroupChannelFX myChannel = groupChannels.get(number);

      final MavenGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
      final MavenGroupContent groupContent = groupsAssignmentFacade.getGroupContent(myChannel);
      final ObservableList<MavenDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();

      // The size binding tracks the group's delay list. With 0 delays, inactive is true and both
      // buttons turn mouse-transparent, drop out of focus traversal and fade to 0.3. Adding one
      // delay restores them.
      final IntegerBinding subscribed = Bindings.size(delaysUnmodifiable);
      final BooleanBinding inactive = subscribed.isEqualTo(0);

      upButton.mouseTransparentProperty().bind(inactive);
      upButton.focusTraversableProperty().bind(inactive.not());
      upButton.opacityProperty().bind(
        Bindings.when(inactive)
          .then(0.3)
          .otherwise(1.0)
      );

      downButton.mouseTransparentProperty().bind(inactive);
      downButton.focusTraversableProperty().bind(inactive.not());
      downButton.opacityProperty().bind(
        Bindings.when(inactive)
          .then(0.3)
          .otherwise(1.0)
      );

    }

  }

  @Override
  public void dispose() {
    super.dispose();
    // The panel is disposed after the base content, which releases its own bindings.
    delayPanel.dispose();
  }

}
