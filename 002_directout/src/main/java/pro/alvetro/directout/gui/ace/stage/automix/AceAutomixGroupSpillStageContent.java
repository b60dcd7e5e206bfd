/*
 * Fills the automix spill window with one fader per flex channel in a horizontally scrolling row,
 * next to compact controls for the selected group, and shows only the faders whose channel belongs
 * to that group. init builds the empty layout. When a building element is attached, the 64 faders
 * are created, the controls are rebound to the group, and each channel's automix group property is
 * watched through an extractor list, so any reassignment reruns updateFaders on the FX thread. The
 * stage is sized to its scene once, on first show, and dispose releases every fader.
 */
package pro.alvetro.directout.gui.ace.stage.automix;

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
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.reference.AceReferenceChannel;
import pro.alvetro.directout.gui.ace.fader.automix.AceAutomixFader;
import pro.alvetro.directout.gui.ace.home.pane.dsp.automix.AceCompactAutomixGroupControls;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceAutomixGroupSpillStageContent extends ChildStageContent<AceAutomixGroupSpillBuildingElement> {
    /**
     * Parallel arrays indexed by flex channel position 0 to 63; components[i] is the pane wrapping
     * faders[i].
     */
    private AceAutomixFader[] faders;
    private StackVirtualDeviceFXComponent<?>[] components;
    private HBox fadersPane;
    private ScrollPane scrollPane;
    private AceCompactAutomixGroupControls automixControls;
    private ObservableList<ReadOnlyIntegerWrapper> groupProperties;

    public AceAutomixGroupSpillStageContent(AceAutomixGroupSpillBuildingElement childWindowComponent) {
        super(childWindowComponent);

        ProdigyColorHelper.apply(this);
    }

    protected void init() {
        // The size 64 matches the loop in onChildWindowComponentChanged, which reads the first 64
        // flex channels; getFlexChannels must hold at least that many or get throws.
        faders = new AceAutomixFader[64];
        components = new StackVirtualDeviceFXComponent<?>[64];
        fadersPane = new HBox(5d);
        scrollPane = new ScrollPane(fadersPane);
        scrollPane.setFitToWidth(true);
        // Faders scroll sideways only; fitting to width lets the row stretch to fill the viewport.
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        HBox.setHgrow(scrollPane, Priority.ALWAYS);

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        automixControls = new AceCompactAutomixGroupControls(virtualDeviceFX, 15d);
        HBox content = new HBox(scrollPane, automixControls);
        setContent(content, ContentPos.CENTER);

        // Caps the content at 1000 pixels wide; wider fader rows scroll instead.
        setMaxWidth(1000d);
    }

    @Override
    protected void onChildWindowComponentChanged(AceAutomixGroupSpillBuildingElement oldValue, AceAutomixGroupSpillBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        List<AceFlexChannelFX> flexChannels = dspFacade.getFlexChannels();

        // newValue must carry an ordinal that indexes the group list; -1 or an out-of-range value
        // throws here before updateFaders can hide anything.
        int groupOrdinal = newValue.getGroupOrdinal();
        AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();
        ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
        AutomixGroupFacade groupFacade = groupList.get(groupOrdinal);
        automixControls.changeBindings(groupFacade);

        ReadOnlyIntegerWrapper[] groupProperties = new ReadOnlyIntegerWrapper[64];
        for (int i = 0; i < 64; i++) {
            AceFlexChannelFX channel = flexChannels.get(i);

            ReadOnlyIntegerWrapper groupProperty = channel.automixGroupProperty();
            groupProperties[i] = groupProperty;

            AceAutomixFader fader = new AceAutomixFader(channel);
            faders[i] = fader;

            StackVirtualDeviceFXComponent<AceAutomixFader> component = StackVirtualDeviceFXComponent.createPane(virtualDeviceFX, fader);
            component.setPrefSize(61.1d, 300d);
            components[i] = component;

            // Every fader is added regardless of its group; updateFaders decides which ones are
            // visible.
            fadersPane.getChildren().add(component);
        }

        // Each wrapper is an extractor dependency so group changes of any channel notify the list
        this.groupProperties = FXCollections.observableArrayList(theProperty -> new Observable[] { theProperty });
        this.groupProperties.setAll(groupProperties);
        // The listener runs updateFaders on the FX thread, since changing visibility touches the
        // scene graph and JavaFX expects that on its application thread.
        this.groupProperties.addListener((InvalidationListener) observable -> ThreadHelper.moveToFXThread(this::updateFaders));

        // Applies the current assignments right away, since the listener fires only on later
        // changes.
        updateFaders();
    }

    @Override
    protected void onStageChanged(ChildStage<?, ?> old, ChildStage<?, ?> stage) {
        super.onStageChanged(old, stage);

        if (stage != null) {
            stage.showingProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    if (newValue) {
                        // The listener removes itself on the first show, so the stage is fitted to
                        // its content once and later shows do not resize it here.
                        stage.showingProperty().removeListener(this);
                        resize();
                    }
                }
            });
        }
    }

    private void updateFaders() {
        AceAutomixGroupSpillBuildingElement childWindowComponent = getChildWindowComponent();
        int groupOrdinal = childWindowComponent.getGroupOrdinal();

        for (int i = 0; i < faders.length; i++) {
            StackVirtualDeviceFXComponent<?> component = components[i];
            // Hiding and unmanaging together keeps hidden faders from taking space in the HBox; an
            // ordinal of -1 hides all of them.
            if (groupOrdinal == -1) {
                component.setVisible(false);
                component.setManaged(false);
                continue;
            }

            AceAutomixFader fader = faders[i];
            FacadeChannelFX facadeChannel = (FacadeChannelFX) fader.getChannelFX();
            if (facadeChannel == null) {
                component.setVisible(false);
                component.setManaged(false);
                continue;
            }

            // The fader's channel is cast to AceReferenceChannel, and its flex channel's group
            // decides visibility: with groupOrdinal 2, a channel in group 2 is shown and one in
            // group 0 is hidden.
            AceReferenceChannel referenceChannel = (AceReferenceChannel) facadeChannel;
            AceFlexChannelFX flexChannel = referenceChannel.getTheFlex();
            int refGroup = flexChannel.getAutomixGroup();
            boolean assigned = Objects.equals(refGroup, groupOrdinal);
            component.setVisible(assigned);
            component.setManaged(assigned);
        }
    }

    @Override
    public void dispose() {
        super.dispose();

        // Releases each fader created in onChildWindowComponentChanged after the superclass
        // disposal.
        Arrays.stream(faders).forEach(RegularFader::dispose);
    }

    private void resize() {
        ChildStage<?, ?> stage = getStage();
        stage.sizeToScene();
    }
}
