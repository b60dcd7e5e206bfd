/*
 * Shows the faders of the 64 flex channels in a horizontally scrolling strip beside compact
 * controls for one automix group, and keeps visible only the channels assigned to that group. init
 * builds the empty layout. onChildWindowComponentChanged looks up the group, rebinds the controls,
 * creates a fader and a pane per channel, and watches every channel's automix-group property so
 * that any reassignment reruns updateFaders on the FX thread. The window sizes itself to its scene
 * the first time it is shown, and dispose releases the faders.
 */
package pro.alvetro.directout.gui.maven.stage.automix;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.reference.MavenReferenceChannel;
import pro.alvetro.directout.gui.maven.fader.automix.MavenAutomixFader;
import pro.alvetro.directout.gui.maven.home.pane.dsp.automix.MavenCompactAutomixGroupControls;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenAutomixGroupSpillStageContent extends ChildStageContent<MavenAutomixGroupSpillBuildingElement> {

  /**
   * Index i of faders and components belongs to flex channel i; entries stay null until
   * onChildWindowComponentChanged fills them.
   */
  private MavenAutomixFader[] faders;

  private StackVirtualDeviceFXComponent<?>[] components;

  private HBox fadersPane;

  private ScrollPane scrollPane;

  private MavenCompactAutomixGroupControls automixControls;

  /**
   * The extractor makes the list invalidate when any element's value changes, not only when
   * elements are added or removed.
   */
  private ObservableList<ReadOnlyIntegerWrapper> groupProperties;

  public MavenAutomixGroupSpillStageContent(
    final MavenAutomixGroupSpillBuildingElement childWindowComponent
  ) {
    super(childWindowComponent);
    ProdigyColorHelper.apply(this);
  }

  @Override
  protected void init() {

    // Both arrays have 64 slots, matching the loop bound in onChildWindowComponentChanged.
    this.faders = new MavenAutomixFader[64];
    this.components = new StackVirtualDeviceFXComponent[64];

    fadersPane = new HBox(5);
    scrollPane = new ScrollPane(fadersPane);
    // The strip fits the viewport width and scrolls only horizontally, because the faders sit side
    // by side.
    scrollPane.setFitToWidth(true);
    scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
    scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
    // The scroll pane takes all extra width, so the automix controls keep their preferred width.
    HBox.setHgrow(scrollPane, Priority.ALWAYS);

    // Setup automix controls

    final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
    final double controlsH = 15;
    automixControls = new MavenCompactAutomixGroupControls(virtualDeviceFX, controlsH);

    // Adding everything

    HBox content = new HBox(
      scrollPane, automixControls
    );

    setContent(content, ContentPos.CENTER);

    setMaxWidth(1000);

  }

  @Override
  protected void onChildWindowComponentChanged(
    final MavenAutomixGroupSpillBuildingElement oldValue,
    final MavenAutomixGroupSpillBuildingElement newValue
  ) {

    super.onChildWindowComponentChanged(oldValue, newValue);

    final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
    final BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
    final MavenDspFacade dspFacade = theFacade.getDspFacade();
    final List<MavenFlexChannelFX> flexChannels = dspFacade.getFlexChannels();
    final int groupOrdinal = newValue.getGroupOrdinal();

    final AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();
    final ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
    // The ordinal must index the group list here. updateFaders separately hides every pane when
    // the ordinal is -1.
    final AutomixGroupFacade groupFacade = groupList.get(groupOrdinal);

    automixControls.changeBindings(groupFacade);

    final ReadOnlyIntegerWrapper[] groupProperties = new ReadOnlyIntegerWrapper[64];

    for (
      int i = 0;
      i < 64;
      i++
    ) {

      // The flex channel list must hold at least 64 entries. Channel i drives fader i and supplies
      // the group property watched in slot i.
      final MavenFlexChannelFX channel = flexChannels.get(i);
      final ReadOnlyIntegerWrapper groupProperty = channel.automixGroupProperty();
      groupProperties[i] = groupProperty;

      final MavenAutomixFader fader = new MavenAutomixFader(channel);
      faders[i] = fader;

      final StackVirtualDeviceFXComponent<MavenAutomixFader> component =
        StackVirtualDeviceFXComponent.createPane(virtualDeviceFX, fader);
      // Each pane's preferred size is 61.1 by 300.
      component.setPrefSize(61.1, 300);

      components[i] = component;
      fadersPane.getChildren().add(component);
    }

    // The extractor returns each property itself, so a change to any channel's automix group
    // invalidates the whole list.
    this.groupProperties = FXCollections.observableArrayList(
      property -> new Observable[] { property }
    );
    this.groupProperties.setAll(groupProperties);
    // updateFaders changes scene nodes, so the listener routes it to the FX thread.
    this.groupProperties.addListener((InvalidationListener) observable -> {
      ThreadHelper.moveToFXThread(this::updateFaders);
    });

    // The first pass runs directly so visibility is correct before any change arrives.
    updateFaders();
  }

  @Override
  protected void onStageChanged(ChildStage<?, ?> old, ChildStage<?, ?> stage) {
    super.onStageChanged(old, stage);

    if (!Objects.isNull(stage)) {
      // A one-shot listener: the first time the stage shows, it removes itself and sizes the
      // window to the scene. Later shows do not resize it.
      stage.showingProperty().addListener(new ChangeListener<Boolean>() {
        @Override
        public void changed(
          ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue
        ) {
          if (newValue) {
            stage.showingProperty().removeListener(this);
            resize();
          }
        }
      });
    }

  }

  /**
   * For each slot, hides the pane and unmanages it so the HBox leaves no gap, either when the
   * ordinal is -1 or when the fader has no channel. Otherwise it shows the pane only when the
   * referenced flex channel's automix group equals the ordinal. For example, with ordinal 1, a
   * channel in group 1 is shown and a channel in group 0 is hidden.
   */
  private void updateFaders() {

    final MavenAutomixGroupSpillBuildingElement childWindowComponent = getChildWindowComponent();
    final int groupOrdinal = childWindowComponent.getGroupOrdinal();

    for (
      int i = 0;
      i < faders.length;
      i++
    ) {

      final StackVirtualDeviceFXComponent<?> component = components[i];

      if (groupOrdinal == -1) {
        component.setVisible(false);
        component.setManaged(false);
        continue;
      }

      final MavenAutomixFader fader = faders[i];
      final FacadeChannelFX facadeChannel = fader.getChannelFX();

      if (
        Objects.isNull(facadeChannel)
      ) {
        component.setVisible(false);
        component.setManaged(false);
        continue;
      }

      // The fader's channel is expected to be a MavenReferenceChannel; any other type would fail
      // this cast with ClassCastException.
      final MavenReferenceChannel referenceChannel = (MavenReferenceChannel) facadeChannel;
      final MavenFlexChannelFX flexChannel = referenceChannel.getTheFlex();
      final int refGroup = flexChannel.getAutomixGroup();
      final boolean assigned = Objects.equals(refGroup, groupOrdinal);
      component.setVisible(assigned);
      component.setManaged(assigned);

    }

  }

  @Override
  public void dispose() {
    super.dispose();
    // Every slot must hold a fader by now, because each entry is disposed.
    Arrays
      .stream(faders)
      .forEach(RegularFader::dispose);
  }

  private void resize() {
    final ChildStage<?, ?> stage = getStage();
    stage.sizeToScene();
  }

}
