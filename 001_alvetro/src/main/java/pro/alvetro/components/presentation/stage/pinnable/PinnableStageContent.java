/*
 * Adds a pin toggle to a child window's title bar and keeps a pinned flag that the window can bind
 * to. The flag drives the background style directly through a binding. Its invalidated hook shows
 * or hides the recall-home and minimize buttons and swaps the pin icon. init builds the icon, and
 * clicking it with the primary button flips the flag.
 */
package pro.alvetro.components.presentation.stage.pinnable;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;

public abstract class PinnableStageContent<T extends ChildWindowComponent> extends ChildStageContent<T> {
		
	/**
	 * The icon is fitted to this width and keeps its aspect ratio.
	 */
	private static final double IMG_SIZE = 15.0;
	/**
	 * Both icons are loaded once, when the class is first used; requireNonNull makes a missing
	 * resource fail at that point.
	 */
	private static final Image PIN = new Image(Objects.requireNonNull(PinnableStageContent.class.getClassLoader()
			.getResourceAsStream("images/small/pin.png")));
	private static final Image UNPIN = new Image(Objects.requireNonNull(PinnableStageContent.class.getClassLoader()
			.getResourceAsStream("images/small/unpin.png")));	
	private static final String BACKGROUND_SOLID = "-fx-background-color: -back-like-color;";
	private static final String BACKGROUND_TRANSPARENT = "-fx-background-color: -fx-transparent-background;";	
	
	/**
	 * The flag is never replaced, so anything bound to it stays bound for the life of the content.
	 */
	private final BooleanProperty pinned;		
	private ImageView pin;
		
	public PinnableStageContent(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
		// It starts true so that the setPinned(false) below is a real change, which runs
		// invalidated() and the handler. The same applies in the other constructor.
		this.pinned = new SimpleBooleanProperty(true) {
			@Override
			protected void invalidated() {
				PinnableStageContent.this.onPinnedChanged();						
			}
		};						
		// Because style is bound, setting it elsewhere would fail; it follows the flag as solid
		// when pinned and transparent otherwise.
		this.styleProperty().bind(
				Bindings.when(pinnedProperty()).then(BACKGROUND_SOLID).otherwise(BACKGROUND_TRANSPARENT));
		setPinned(false);
	}
	
	public PinnableStageContent(T childWindowComponent) {
		super(childWindowComponent);
		this.pinned = new SimpleBooleanProperty(true) {
			@Override
			protected void invalidated() {
				PinnableStageContent.this.onPinnedChanged();						
			}
		};						
		this.styleProperty().bind(
				Bindings.when(pinnedProperty()).then(BACKGROUND_SOLID).otherwise(BACKGROUND_TRANSPARENT));
		setPinned(false);
	}
	
	@Override
	protected void init() {					
        pin = new ImageView();    
        GUIHelper.addStyleClass(pin, GUIHelper.AlvetroStyleClass.TITLE_BAR_ICON);
        pin.setPreserveRatio(true);          
        pin.setFitWidth(IMG_SIZE);             
        pin.setPickOnBounds(true);
        // Only primary-button clicks toggle the flag; other buttons are ignored.
        pin.setOnMouseClicked(event -> {
						if(event.getButton().equals(MouseButton.PRIMARY)) {
							setPinned(!isPinned());				
						}
					});					
        // A 15-pixel spacer separates the icon from the existing title buttons.
        this.buttonTitleBox.getChildren().addAll(GUIHelper.createSpacingH(15), pin);
	}		
	
	public BooleanProperty pinnedProperty() {        
        return this.pinned;
    }

    public void setPinned(boolean pinned) {        
        this.pinned.set(pinned);
    }

    public boolean isPinned() {
        return this.pinned.get();
    }		
    
    public ImageView getPin() {
		return pin;
	}			

	/**
	 * A pinned window shows the unpin icon plus the recall-home and minimize buttons; an unpinned
	 * one hides both buttons and shows the pin icon.
	 */
	private void onPinnedChanged() {						
		boolean isPinned = isPinned();			
		this.btnRecallHome.setVisible(isPinned);
		this.btnMinimize.setVisible(isPinned);	
		if(isPinned()) {
			pin.setImage(UNPIN);	
		} else {
			pin.setImage(PIN);	
		}			
	}
	
}
