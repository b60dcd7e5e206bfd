/*
 * Shows a phase button for one fader, or a fixed-size blank region in its place, depending on two
 * values: a device property read as a Boolean and the channel's own phase flag. Each observed
 * change goes through a weakly held listener into updateStatus, which picks the single child of
 * the stack and whether the button is enabled. changeBindings swaps in a new channel and property
 * pair by detaching the old listeners, storing the pair, rebinding the button and attaching again.
 */
package pro.alvetro.directout.gui.prodigy.phase;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.scene.layout.Region;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * this container wraps faderPhaseButton in order to show only if phase is avaialble (so internal phase on the device is active)
 * or if channel has a phase.
 */
public class FaderPhaseContainer extends RefsStackPane
{
  protected final FaderPhaseButton phaseButton;
  /**
   * Placeholder shown instead of the button; the same instance is reused on every switch.
   */
  protected final Region           blank = GUIHelper.createSpacing( 36.90625, 20 );

  protected PropertyFX phaseProperty;
  protected ChannelFX  channelFX;


  public FaderPhaseContainer( final ChannelFX channelFX, final PropertyFX phaseProperty )
  {
    // The device is looked up from the channel's device ID, so channelFX must be non-null here.
    this( VirtualDeviceFX.find( channelFX.getVirtualDeviceID() ) );
    changeBindings( channelFX, phaseProperty );
  }

  public FaderPhaseContainer( final VirtualDeviceFX virtualDeviceFX )
  {
    phaseButton = new FaderPhaseButton( virtualDeviceFX );

    // Each lambda is handed to storeStrongReference before being wrapped, because a
    // WeakInvalidationListener alone lets its target be garbage collected and the listener would
    // stop firing.
    InvalidationListener phsListener = observable -> updateStatus();
    storeStrongReference( phsListener );
    phaseListener = new WeakInvalidationListener( phsListener );

    InvalidationListener fdrListener = observable -> updateStatus();
    storeStrongReference( fdrListener );
    faderListener = new WeakInvalidationListener( fdrListener );

  }

  protected final WeakInvalidationListener phaseListener;
  protected final WeakInvalidationListener faderListener;

  /**
   * Must run before the fields are overwritten, otherwise the old property and channel keep
   * notifying this container.
   */
  private void removeListeners()
  {
    if ( phaseProperty != null )
    {
      phaseProperty.valueProperty().removeListener( phaseListener );
    }

    if ( channelFX != null )
    {
      channelFX.phaseProperty().removeListener( faderListener );
    }
  }

  protected void initListeners()
  {
    if ( phaseProperty == null || channelFX == null )
    {
      return;
    }

    phaseProperty.valueProperty().addListener( phaseListener );
    channelFX.phaseProperty().addListener( faderListener );
    updateStatus();
  }


  protected void updateStatus()
  {
    if ( phaseProperty == null || channelFX == null )
    {
      phaseButton.setDisable( true );
      getChildren().setAll( blank );
      return;
    }


    //default should be false: if not known, device is offLine and button should appear disabled
    phaseButton.setDisable( false );
    Boolean isPhase = phaseProperty.getValue( Boolean.class );
    // Device phase true shows the enabled button; false with the channel phase set shows the
    // button disabled; false with no channel phase shows the blank region.
    if ( isPhase )
    {
      phaseButton.setDisable( false );
      getChildren().setAll( phaseButton );
    }
    else
    {
      phaseButton.setDisable( true );
      if ( channelFX.isPhase() )
      {
        getChildren().setAll( phaseButton );
      }
      else
      {
        getChildren().setAll( blank );
      }
    }
  }

  public void changeBindings( final ChannelFX channelFX, final PropertyFX phaseProperty )
  {
    removeListeners();

    this.phaseProperty = phaseProperty;
    this.channelFX = channelFX;

    phaseButton.changeBindings( channelFX );
    initListeners();

    // Runs even when initListeners returned early, so a null channel or property still ends as the
    // disabled blank.
    updateStatus();
  }

  public FaderPhaseButton getPhaseButton()
  {
    return phaseButton;
  }
}
