/*
 * Shows the faders of the flex channels assigned to one automix group, next to compact controls
 * for that group. init builds the empty, sideways-scrolling fader row and the controls once. Each
 * time the child window element changes, one fader pane is created for each of the first 64 flex
 * channels and the controls are rebound to the selected group. Every channel's automix group
 * property is also watched, and any change reruns updateFaders, which shows only the faders whose
 * channel belongs to the element's group. The window is sized to its scene once, the first time it
 * is shown.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.automix;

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
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.reference.ProdigyMPReferenceChannel;
import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.automix.ProdigyMPAutomixFader;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.automix.ProdigyMPCompactAutomixGroupControls;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class AutomixGroupSpillStageContent extends ChildStageContent<AutomixGroupSpillBuildingElement> {

    /**
     * Parallel to components: index i holds the fader for flex channel i, and components[i] holds
     * the pane that wraps it.
     */
    private ProdigyMPAutomixFader[] faders;
    private StackVirtualDeviceFXComponent<?>[] components;
    /**
     * List backed by an extractor over the 64 channels' automix group properties; it is the single
     * source of change events that drives updateFaders.
     */
    private ObservableList<ReadOnlyIntegerWrapper> groupProperties;
    private HBox fadersPane;
    private ScrollPane scrollPane;
    private ProdigyMPCompactAutomixGroupControls automixControls;

    // region constructor
    public AutomixGroupSpillStageContent( AutomixGroupSpillBuildingElement childWindowComponent ) {
        super( childWindowComponent );
        ProdigyColorHelper.apply(this);
    }
    // end region

    // region overrides
    @Override
    protected void init() {
        // Fixed at 64 slots, matching the 64 flex channels read in onChildWindowComponentChanged;
        // updateFaders loops over this length.
        faders = new ProdigyMPAutomixFader[64];
        components = new StackVirtualDeviceFXComponent[64];
        fadersPane = new HBox( 5 );

        // fitToWidth stretches the fader row to the viewport width. The horizontal bar is always
        // shown and the vertical bar never is, so the faders scroll sideways only, and the pane
        // takes the spare width beside the controls.
        scrollPane = new ScrollPane( fadersPane );
        scrollPane.setFitToWidth( true );
        GUIHelper.addCustomTableStyle( scrollPane );
        scrollPane.setHbarPolicy( ScrollPane.ScrollBarPolicy.ALWAYS );
        scrollPane.setVbarPolicy( ScrollPane.ScrollBarPolicy.NEVER );
        HBox.setHgrow( scrollPane, Priority.ALWAYS );

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // Built once here; onChildWindowComponentChanged rebinds it to the chosen group instead of
        // recreating it.
        this.automixControls = new ProdigyMPCompactAutomixGroupControls( virtualDeviceFX, 15 );
        HBox content = new HBox( scrollPane, automixControls );
        setContent( content, ContentPos.CENTER);
        setMaxWidth(1000);
    }
    
    @Override
    protected void onChildWindowComponentChanged( AutomixGroupSpillBuildingElement oldValue, AutomixGroupSpillBuildingElement newValue ) {
        super.onChildWindowComponentChanged( oldValue, newValue );
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance( virtualDeviceFX );
        List<ProdigyMPFlexChannelFX> flexChannels = dspFacade.getFlexChannels();

        // The ordinal is used directly as an index into the facade's group list, so it must lie
        // within that list's bounds.
        int groupOrdinal = newValue.getGroupOrdinal();

        AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
        ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
        AutomixGroupFacade groupFacade = groupList.get( groupOrdinal );
        automixControls.changeBindings( groupFacade );

        // This local array shadows the field; it collects each channel's group property for the
        // extractor list built below.
        ReadOnlyIntegerWrapper[] groupProperties = new ReadOnlyIntegerWrapper[64];
        for( int i = 0; i < 64; i++ ) {
            ProdigyMPFlexChannelFX channel = flexChannels.get( i );
            ReadOnlyIntegerWrapper groupProperty = channel.automixGroupProperty();
            groupProperties[i] = groupProperty;

            ProdigyMPAutomixFader fader = new ProdigyMPAutomixFader( channel );
            faders[i] = fader;
            // Each fader is wrapped in a virtual device pane with a fixed preferred size of 61.1
            // by 300, so the row has uniform columns.
            StackVirtualDeviceFXComponent<ProdigyMPAutomixFader> component = StackVirtualDeviceFXComponent.createPane( virtualDeviceFX, fader );
            component.setPrefSize( 61.1, 300 );
            components[i] = component;

            fadersPane.getChildren().add( component );
        }
        // the extractor makes the list fire when any channel's automix group assignment changes
        this.groupProperties = FXCollections.observableArrayList( groupProperty -> new Observable[]{ groupProperty } );
        this.groupProperties.setAll( groupProperties );
        // The listener hands updateFaders to ThreadHelper.moveToFXThread instead of calling it
        // directly, because node visibility changes belong on the JavaFX application thread.
        this.groupProperties.addListener( (InvalidationListener) observable -> ThreadHelper.moveToFXThread( (Runnable) this::updateFaders ) );
        // Called once now, because the invalidation listener fires only on later changes to group
        // assignments.
        updateFaders();
    }

    @Override
    protected void onStageChanged( ChildStage<?, ?> old, ChildStage<?, ?> stage ) {
        super.onStageChanged( old, stage );
        if( stage != null ) {
            // One-shot listener: on the first change to showing, it removes itself and sizes the
            // stage to its scene, so later hide and show cycles do not resize the window.
            stage.showingProperty().addListener( new ChangeListener<Boolean>() {
                @Override
                public void changed( ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue ) {
                    if( newValue ) {
                        stage.showingProperty().removeListener( this );
                        resize();
                    }
                }
            } );
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Disposes each fader in the array after the base content has been disposed.
        Arrays.stream( faders ).forEach( RegularFader::dispose );
    }
    // endregion

    private void resize() {
        ChildStage<?, ?> stage = getStage();
        // sizeToScene makes the window match the scene's preferred size, within the minimums set
        // by AutomixGroupSpillStage.
        stage.sizeToScene();
    }

    private void updateFaders() {
        AutomixGroupSpillBuildingElement childWindowComponent = getChildWindowComponent();
        int groupOrdinal = childWindowComponent.getGroupOrdinal();
        for( int i = 0; i < faders.length; i++ ) {
            StackVirtualDeviceFXComponent<?> component = components[i];
            // An ordinal of -1 hides every fader. setManaged(false) alongside setVisible(false)
            // also takes the pane out of the HBox layout, so hidden faders leave no gap.
            if( groupOrdinal == -1 ) {
                component.setVisible( false );
                component.setManaged( false );
            } else {
                ProdigyMPAutomixFader fader = faders[i];
                FacadeChannelFX facadeChannel = fader.getChannelFX();
                // A fader without a channel cannot belong to a group, so its pane is hidden and
                // the loop moves on.
                if( facadeChannel == null ) {
                    component.setVisible( false );
                    component.setManaged( false );
                    continue;
                }
                // The cast requires each fader's channel to be a ProdigyMPReferenceChannel; any
                // other type throws ClassCastException.
                ProdigyMPReferenceChannel referenceChannel = (ProdigyMPReferenceChannel) facadeChannel;
                ProdigyMPFlexChannelFX flexChannel = referenceChannel.getTheFlex();
                int refGroup = flexChannel.getAutomixGroup();
                // Example: with groupOrdinal 2, a channel whose automix group reads 2 is shown and
                // managed, while one reading 0 is hidden. Objects.equals compares the boxed int
                // values here, which gives the same result as ==.
                boolean assigned = Objects.equals( refGroup, groupOrdinal );
                component.setVisible( assigned );
                component.setManaged( assigned );
            }
        }
    }

}
