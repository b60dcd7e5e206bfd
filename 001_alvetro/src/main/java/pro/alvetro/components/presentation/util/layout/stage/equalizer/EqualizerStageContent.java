/*
 * Builds the equalizer window's content: an Equalizer in the center, its controls tab as secondary
 * content, and a Filters toggle that opens a filters-list popup stage docked left of the owner
 * window. Focus drives the layout: stageFocused follows the hosting window's focus, and
 * totalFocused combines it with the popup's focus. Each focus change schedules an update that
 * shows or hides the controls and paints a blue border. The fixedGUI flag breaks this link and
 * keeps the controls shown. init must run before the filters panel or popup are used, and the
 * popup needs the content shown in an AlvetroStage.
 */
package pro.alvetro.components.presentation.util.layout.stage.equalizer;

import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import org.reactfx.value.Val;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.equalizer.EQPopupStage;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.filterslist.FiltersListPanel;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.OSValidator;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public abstract class EqualizerStageContent extends ChildStageContent<EqualizerFacade> {

	/**
	 * Vertical distance added to the owner window's Y when placing the filters popup; the static
	 * block below lowers it from 42 to 37 on macOS.
	 */
	protected static double POPUP_OFFSET = 42;

	static {
		if(OSValidator.isMac()) {
			POPUP_OFFSET -= 5; //Smaller popup offset on macOS
		}
	}
	
	protected Equalizer equalizer;
	
	/**
	 * True when the hosting window or the filters popup holds focus. Once initFiltersListPanel
	 * runs, it is bound to stageFocused OR filtersListFocused, and its invalidation triggers
	 * onFocusedChanged unless the GUI is fixed.
	 */
	protected ReadOnlyBooleanWrapper totalFocused;

	/**
	 * Mirrors the focus of whichever window currently hosts this content's scene, through the
	 * binding made in onFixedGUIChanged.
	 */
	protected ReadOnlyBooleanWrapper stageFocused;
	
    private ReadOnlyBooleanWrapper filtersListShowing;
    private ReadOnlyBooleanWrapper filtersListFocused;

	/**
	 * Last show value passed to changeLeftPopupContent; it is replayed whenever the window becomes
	 * showing, so the popup's open or closed state is restored.
	 */
	protected boolean oldFilters;

	/**
	 * These keep the popup against the owner's left edge; they are created once with the popup and
	 * attached to the owner's position properties only on Windows.
	 */
	protected InvalidationListener leftPopupXListener, leftPopupYListener;

	protected ToggleButton filtersBtn;
	protected EQPopupStage leftPopupStage;
	protected FiltersListPanel filtersListPanel;

	private BooleanProperty fixedGUI;

	public EqualizerStageContent(EqualizerFacade equalizerFacade) {
		super(equalizerFacade);
	}

	public EqualizerStageContent(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}
	
	@Override
	protected void init() {
		// Start with the controls detached; the showSecondaryContent call at the end of init
		// re-adds them only if fixedGUI or window focus allows.
		hideSecondaryContent();

		setBarlessEnabled(false);
		
		// Any change to fixedGUI re-runs onFixedGUIChanged, which rebinds or releases the focus
		// properties.
		fixedGUI = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				super.invalidated();
				onFixedGUIChanged();
			}
		};
		
		stageFocused = new ReadOnlyBooleanWrapper(false);
		totalFocused = new ReadOnlyBooleanWrapper(false) {
			@Override
			protected void invalidated() {
				super.invalidated();
				// While the GUI is fixed, focus changes are ignored, so losing focus never hides
				// the controls.
				if(isFixedGUI()) {
					return;
				}
				onFocusedChanged();
			}
		};

		// Called directly because constructing a property with an initial value does not fire
		// invalidated; this sets up the focus binding for the default unfixed case.
		onFixedGUIChanged();
		
		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		equalizer = buildEqualizer(virtualDeviceFX);
		

		setContent(equalizer, ContentPos.CENTER);
		// The equalizer's controls tab becomes the node that focus shows and hides.
		setSecondaryContentNode(equalizer.getControlsTab());

		initFiltersListPanel();

		showSecondaryContent();
	}

	@Override
	protected void onExpandableChanged() {
		super.onExpandableChanged();

		// A bound property cannot be set, so it is unbound first. The current expanded value is
		// copied in, and the binding is restored only for an expandable stage, leaving a
		// non-expandable one at a fixed value.
		equalizer.expandedProperty().unbind();
		equalizer.setExpanded(isExpanded());
		if(isExpandable()) {
			equalizer.expandedProperty().bind(expandedProperty());
		}
	}

	protected void initFiltersListPanel() {
		filtersBtn = new ToggleButton("Filters");
		filtersBtn.setPrefWidth(60);
		filtersBtn.setOnMouseClicked(getFiltersButtonAction());
		auxHBox.getChildren().add(filtersBtn);
		
		// The popup starts closed, so the first time the window shows,
		// changeLeftPopupContent(false) creates the popup stage without opening it.
		oldFilters = false;

        filtersListShowing = new ReadOnlyBooleanWrapper(false) {
			@Override
			protected void invalidated() {
				super.invalidated();

				// Keeps the toggle button's selected state in step with the popup's visibility.
				filtersBtn.setSelected(isFiltersListShowing());
			}
		};

        filtersListFocused = new ReadOnlyBooleanWrapper(false);

		// Replaces the stageFocused-only binding made by onFixedGUIChanged so that popup focus
		// also counts; a later onFixedGUIChanged call binds totalFocused to stageFocused alone
		// again.
		getInternalTotalFocusedProperty().unbind();
		getInternalTotalFocusedProperty().bind(stageFocusedProperty().or(filtersListFocusedProperty()));

		// Follows the showing state across scene and window changes; the value is null while
		// either link is missing, which the null check below skips.
		Val<Boolean> showing = Val.flatMap(sceneProperty(), Scene::windowProperty).flatMap(Window::showingProperty);
		showing.addListener((ChangeListener) (observable, wasShowing, isNowShowing) -> {
			if (!Objects.isNull(isNowShowing) && (Boolean) isNowShowing) {
				changeLeftPopupContent(oldFilters);
			}
		});

		filtersListPanel = buildFiltersListPanel();

		registerContent(filtersListPanel);
	}

	/**
	 * Creates the popup on the first call, then opens or closes it and records the choice in
	 * oldFilters. On Windows, show=true attaches the position listeners before showing, and
	 * show=false detaches them before closing.
	 */
	protected void changeLeftPopupContent(boolean show) {
		// Needs the content to be in a scene whose window is a AlvetroStage.
		AlvetroStage stage = (AlvetroStage) getScene().getWindow();
		
		if(leftPopupStage == null) {
			leftPopupStage = new EQPopupStage(filtersListPanel);
			// Popup focus feeds filtersListFocused, which is part of totalFocused, so clicking
			// into the popup keeps the controls shown.
			filtersListFocused.bind(leftPopupStage.focusedProperty());
			leftPopupStage.initOwner(stage);

			boolean focused = isStageFocused() || (leftPopupStage.isFocused());
			toggleLeftPopupBorder(focused);

			leftPopupStage.bindHighRefreshRateToStage(stage);

			// The popup's right edge overlaps the owner by 2 pixels, so an owner at x=500 with a
			// 300-wide popup gives 500-300+2=202. Y is the owner's Y plus POPUP_OFFSET, for
			// example 100+42=142.
			leftPopupXListener = (observable) -> leftPopupStage.setX(stage.getX() - leftPopupStage.getWidth() + 2);
			leftPopupYListener = (observable) -> leftPopupStage.setY(stage.getY() + POPUP_OFFSET);

			// On every show the listeners are run once to place the popup, including on systems
			// where they are never attached to the owner's position.
			leftPopupStage.setOnShown((event) -> initLeftPopupPosition());
		}
		
		if(show) {
			setFiltersListShowing(true);
			
			if(!leftPopupStage.isShowing()) {
				if(OSValidator.isWindows()) { //On Windows, move the popup along with the parent window
					stage.xProperty().addListener(leftPopupXListener);
					stage.yProperty().addListener(leftPopupYListener);
				}
				
				leftPopupStage.show();
			}
		} else {
			setFiltersListShowing(false);
			
			if(OSValidator.isWindows()) { //On Windows, stop moving the popup along with the parent window
				stage.xProperty().removeListener(leftPopupXListener);
				stage.yProperty().removeListener(leftPopupYListener);
			}
			
			leftPopupStage.close();
		}

		oldFilters = show;
	}

	/**
	 * Applies a blue border to the popup's root when focused and an empty style otherwise; it does
	 * nothing before the popup exists.
	 */
	protected void toggleLeftPopupBorder(boolean focused) {
		if(focused) {
			if(leftPopupStage != null) {
				leftPopupStage.getScene().getRoot().setStyle("-fx-border-color: #1E90FF"); //Apply a Dodger Blue border to the popup
			}
		} else {
			if(leftPopupStage != null) {
				leftPopupStage.getScene().getRoot().setStyle(""); //Remove the border
			}
		}
	}

	protected void initLeftPopupPosition() {
		if(leftPopupXListener != null && leftPopupYListener != null) {
			// Null is passed because both listeners ignore their argument and only read the stage
			// positions.
			leftPopupXListener.invalidated(null); //Trigger xListener onMoved to set the stage correctly
			leftPopupYListener.invalidated(null); //Trigger yListener onMoved to set the stage correctly
		}
	}
	
	protected abstract EventHandler<MouseEvent> getFiltersButtonAction();
	
	/**
	 * Called once from initFiltersListPanel; the result is registered as content and later wrapped
	 * by the popup stage.
	 */
	protected abstract FiltersListPanel buildFiltersListPanel();

	public FiltersListPanel getFiltersListPanel() {
		return filtersListPanel;
	}

	public ToggleButton getFiltersBtn() {
		return filtersBtn;
	}
	
	/**
	 * Called once from init with the hosting device; the result becomes the center content and
	 * supplies the controls tab via getControlsTab.
	 */
	protected abstract Equalizer buildEqualizer(VirtualDeviceFX virtualDeviceFX);
	
	@Override
	protected void onChildWindowComponentChanged(EqualizerFacade oldValue, EqualizerFacade newValue) {
		super.onChildWindowComponentChanged(oldValue, newValue);

		// Points the equalizer at the facade the child window now shows; equalizer is assigned in
		// init, so this expects init to have run.
		equalizer.setEqualizerFacade(newValue);
	}

	public ReadOnlyBooleanProperty stageFocusedProperty() {
		return stageFocused.getReadOnlyProperty();
	}

	public boolean isStageFocused() {
		return stageFocused.get();
	}

	protected ReadOnlyBooleanWrapper getInternalTotalFocusedProperty() {
		return totalFocused;
	}

	public ReadOnlyBooleanProperty totalFocusedProperty() {
		return totalFocused.getReadOnlyProperty();
	}

	public boolean isTotalFocused() {
		return totalFocused.get();
	}

    public boolean isFiltersListShowing() {
        return filtersListShowing.get();
    }

    public void setFiltersListShowing(boolean filtersListShowing) {
        this.filtersListShowing.set(filtersListShowing);
    }

    public ReadOnlyBooleanProperty filtersListShowingProperty() {
        return filtersListShowing.getReadOnlyProperty();
    }

    public boolean isFiltersListFocused() {
        return filtersListFocused.get();
    }

    public void setFiltersListFocused(boolean filtersListFocused) {
        this.filtersListFocused.set(filtersListFocused);
    }

    public ReadOnlyBooleanProperty filtersListFocusedProperty() {
        return filtersListFocused.getReadOnlyProperty();
    }
    
	/**
     * Invoked whenever the combined focus of the window or the filtersListPanel changes
     * This method shows/hides the secondary content (control panel) and the colored border when several conditions are met
     */
    protected void onFocusedChanged() {
    	// Captured now so the deferred task acts on the focus state at the moment of this change.
    	boolean totalFocused = isTotalFocused();

		// Without a stage there is no expanded state to query yet
		if (Objects.isNull(getStage())) {
			return;
		}

		// The work goes to the shared RunOnce with an id taken from this object's hashCode and an
		// argument of 100; the UI changes inside are posted with Platform.runLater so they run on
		// the JavaFX thread.
		RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
			
			@Override
			public Integer getRunOnceRunnableId() {
				return EqualizerStageContent.this.hashCode();
			}
			
			@Override
			public void run() {
				Platform.runLater(()->{
					toggleSecondaryContent(totalFocused);
					toggleLeftPopupBorder(totalFocused);
				});
			}
		}, 100);
    }

	/**
	 * This no-argument variant only tries to show the controls, and showSecondaryContent still
	 * returns early when neither fixedGUI nor window focus holds.
	 */
	public void toggleSecondaryContent() {
		showSecondaryContent();
	}
	
	/**
	 * An expanded window always drops the controls and only adds a border when focused, leaving
	 * any existing border in place otherwise. When not expanded, focus paints the border and shows
	 * the controls, and losing focus clears both.
	 */
	protected void toggleSecondaryContent(boolean focused) {
		//If the eq window is expanded
		if(getStage()!=null && getStage().isExpanded()) {

			//If the focus is on the eq window
			if(focused) {
				setSceneBorder("#1E90FF"); //Apply a Dodger Blue border
			}
			
			hideSecondaryContent();
			
			return;
		}
		
		if(focused) {
			setSceneBorder("#1E90FF"); //Apply a Dodger Blue border
			showSecondaryContent(); 
		} else {
			setSceneBorder(null);
			hideSecondaryContent();
		}
	}

	/**
	 * Does nothing when there is no scene or when the root's style property is bound.
	 */
	protected void setSceneBorder(String border) {
	
		Scene scene = getScene();
		
		if(scene==null) {
			return;
		}

		Parent root = scene.getRoot();
		if(root.styleProperty().isBound()) {
			//Don't override a bound style
			return;
		}
		
		if(border == null) {
			root.setStyle("");
		} else {
			if(!root.getStyle().equals(border)) {
				root.setStyle("-fx-border-color: "+border);
			}
		}
	}

	
	public Equalizer getEqualizer() {
		return equalizer;
	}
	
	public void showSecondaryContent() {
		// Requires either fixedGUI or focus on the hosting window; for example, an unfixed and
		// unfocused window returns without change.
		if(!isFixedGUI() && !isStageFocused()) {
			return;
		}
		
		if(!secondaryContent.getChildren().contains(secondaryContentNode) && secondaryContentNode!=null) {
			// Inserting at index 0 puts the controls first among secondaryContent's children, and
			// the window is then resized to fit.
			secondaryContent.getChildren().add(0, secondaryContentNode);
			doResizeIfNeeded();
		}
    }
	
    protected void hideSecondaryContent() {
    	if(secondaryContent.getChildren().contains(secondaryContentNode)) {
    		secondaryContent.getChildren().remove(secondaryContentNode);
    		doResizeIfNeeded();
    	}
    }

	
    @Override
	public void setSecondaryContentNode(Node secondaryContentNode) {
    	
		// If the old node is currently displayed, the new one is swapped in at once; otherwise
		// only the stored reference changes and the node appears on the next showSecondaryContent.
		if(secondaryContent.getChildren().contains(this.secondaryContentNode)) {
    		secondaryContent.getChildren().remove(this.secondaryContentNode);
    		secondaryContent.getChildren().add(secondaryContentNode);
    		doResizeIfNeeded();
    	}
    	
    	super.setSecondaryContentNode(secondaryContentNode);
	}
    
	public void doResizeIfNeeded() {
		if(isEqWindow()) {
			// Resizing happens only when a stage hosts this content, which isEqWindow checks.
			UndecoratedStage.resizeWindowFromNode(secondaryContent);
		}
	}
	
	public boolean isEqWindow() {
		return !Objects.isNull(getStage());
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		// The equalizer built in init is disposed after the parent's cleanup.
		equalizer.dispose();
	}

	public BooleanProperty fixedGUIProperty() {
		return fixedGUI;
	}
	
	public boolean isFixedGUI() {
		return fixedGUI.get();
	}

	public void setFixedGUI(boolean fixedGUI) {
		this.fixedGUI.set(fixedGUI);
	}
	
	/**
	 * Clears both focus bindings. When unfixed, it binds stageFocused to the hosting window's
	 * focus and totalFocused to stageFocused. When fixed, both keep their last values and the
	 * controls are shown.
	 */
	public void onFixedGUIChanged() {
		
		this.stageFocused.unbind();
		this.totalFocused.unbind();
		
		if(!isFixedGUI()) {
			Val<Boolean> stageFocused = Val.flatMap(sceneProperty(), scene -> scene.windowProperty()).flatMap(window -> window.focusedProperty());
			this.stageFocused.bind(stageFocused);
			this.totalFocused.bind(this.stageFocused);
		} else {
			showSecondaryContent();
		}
	}
	
}
