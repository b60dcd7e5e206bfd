/*
 * Extends the base delay panel with an on/off button, total and group readouts, millisecond and
 * meter spinners with their own on/off buttons, a slider and a disable overlay, all bound to the
 * DelayFacade held in one observable property. Setting that property rebinds every base pane and
 * control through onDelayFacadeChanged. When the window holding the panel gains focus, keyboard
 * focus moves to the on/off button. dispose removes that focus listener, clears the peer facades
 * and sets the facade to null.
 */
package pro.alvetro.components.presentation.delay;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;

import org.reactfx.value.Val;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.presentation.delay.controls.DelayDisablePane;
import pro.alvetro.components.presentation.delay.controls.DelayOnOffButton;
import pro.alvetro.components.presentation.delay.controls.DelayPluginSlider;
import pro.alvetro.components.presentation.delay.controls.GroupsHeader;
import pro.alvetro.components.presentation.delay.controls.GroupsLabel;
import pro.alvetro.components.presentation.delay.controls.MetersDelaySpinner;
import pro.alvetro.components.presentation.delay.controls.MetersOnOffButton;
import pro.alvetro.components.presentation.delay.controls.MillisecondsDelaySpinner;
import pro.alvetro.components.presentation.delay.controls.MillisecondsOnOffButton;
import pro.alvetro.components.presentation.delay.controls.TotalHeader;
import pro.alvetro.components.presentation.delay.controls.TotalLabel;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class PluginDelayPanel extends BasicDelayPanel {
	/**
	 * invalidated runs only when set receives a different reference, so setting the same facade
	 * again does not rebind. This field is initialized after BasicDelayPanel's constructor, and so
	 * after initialize has built every control it touches.
	 */
	protected ObjectProperty<DelayFacade> delayFacade = new SimpleObjectProperty<>() {
		@Override
		protected void invalidated() {
			onDelayFacadeChanged();
		}
	};
	protected DelayOnOffButton delayOnOffButton;
	protected TotalHeader totalHeader;
	protected TotalLabel totalLabel;
	protected GroupsHeader groupsHeader;
	protected GroupsLabel groupsLabel;

	protected MillisecondsOnOffButton millisecondsOnOffButton;
	protected MillisecondsDelaySpinner millisecondsDelaySpinner;

	protected MetersOnOffButton metersOnOffButton;
	protected MetersDelaySpinner metersDelaySpinner;

	protected DelayPluginSlider delayPluginSlider;
	protected DelayDisablePane delayDisablePane;

	private Val<Boolean> focused;
	private ChangeListener<Boolean> focusedListener;

	public PluginDelayPanel(VirtualDeviceFX virtualDeviceFX, DelayFacade delayFacade) {
		this(virtualDeviceFX);
		// Runs after the whole constructor chain, so the first rebind reaches fully built
		// controls.
		setDelayFacade(delayFacade);
	}

	public PluginDelayPanel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	/**
	 * Called by the FXML loader from BasicDelayPanel's constructor, before this class's field
	 * initializers run; fields assigned here must therefore have no initializer in their
	 * declaration, or it would overwrite them.
	 */
	@Override
	@FXML
	protected void initialize() {
		// Runs first because onDelayFacadeChanged also rebinds the base panes created there.
		super.initialize();
		delayOnOffButton = new DelayOnOffButton(virtualDeviceFX);
		StackPane onOffPane = new StackPane(delayOnOffButton);
		onOffPane.setAlignment(Pos.TOP_CENTER);
		onOffPane.setPadding(new Insets(5));
		GridPaneUtilities.replaceNode(mainGrid, onOffPane, 0, 0, 4, 1);

		totalHeader = new TotalHeader(virtualDeviceFX);
		GridPaneUtilities.replaceNode(mainGrid, new StackPane(totalHeader), 0, 1, 2, 1);
		totalLabel = new TotalLabel(virtualDeviceFX);
		GridPaneUtilities.replaceNode(mainGrid, new StackPane(totalLabel), 0, 2, 2, 1);
		groupsHeader = new GroupsHeader(virtualDeviceFX);
		GridPaneUtilities.replaceNode(mainGrid, new StackPane(groupsHeader), 0, 3, 2, 1);
		groupsLabel = new GroupsLabel(virtualDeviceFX);
		GridPaneUtilities.replaceNode(mainGrid, new StackPane(groupsLabel), 0, 4, 2, 1);

		// Replaces the text of u2Label from the layout; u3Label is set below and u1Label keeps its
		// loaded text.
		u2Label.setText("Millisecs");
		millisecondsOnOffButton = new MillisecondsOnOffButton(virtualDeviceFX);
		GridPaneUtilities.replaceNode(mainGrid, new StackPane(millisecondsOnOffButton), 1, 7);
		millisecondsDelaySpinner = new MillisecondsDelaySpinner(virtualDeviceFX);
		GridPaneUtilities.replaceNode(mainGrid, new StackPane(millisecondsDelaySpinner), 0, 8, 2, 1);

		u3Label.setText("Meters");
		metersOnOffButton = new MetersOnOffButton(virtualDeviceFX);
		GridPaneUtilities.replaceNode(mainGrid, new StackPane(metersOnOffButton), 1, 9);
		metersDelaySpinner = new MetersDelaySpinner(virtualDeviceFX);
		GridPaneUtilities.replaceNode(mainGrid, new StackPane(metersDelaySpinner), 0, 10, 2, 1);

		delayPluginSlider = new DelayPluginSlider(virtualDeviceFX);
		GridPaneUtilities.replaceNode(mainGrid, new StackPane(delayPluginSlider), 3, 1, 1, 10);

		delayDisablePane = new DelayDisablePane(virtualDeviceFX);
		GridPaneUtilities.replaceNode(disableGrid, delayDisablePane, 0, 1, 4, 10);

		// The chain is empty while the panel has no scene or the scene has no window, and the
		// listener then receives null, hence the null check below.
		focused = Val.flatMap(sceneProperty(), Scene::windowProperty).flatMap(Window::focusedProperty);
		focusedListener = (observable, oldValue, newValue) -> {
			if (!Objects.isNull(newValue) && newValue) {
				delayOnOffButton.requestFocus();
			}
		};
		// Kept in fields so dispose can detach it.
		focused.addListener(focusedListener);
	}

	protected void onDelayFacadeChanged() {
		// The value may be null, which each control receives as is.
		DelayFacade delayFacade = getDelayFacade();
		darkGrayPane.changeBindings(delayFacade);
		grayPane1.changeBindings(delayFacade);
		lightGrayPane1.changeBindings(delayFacade);
		grayPane2.changeBindings(delayFacade);
		lightGrayPane2.changeBindings(delayFacade);
		delayOnOffButton.changeBindings(delayFacade);
		totalHeader.changeBindings(delayFacade);
		totalLabel.changeBindings(delayFacade);
		groupsHeader.changeBindings(delayFacade);
		groupsLabel.changeBindings(delayFacade);
		millisecondsOnOffButton.changeBindings(delayFacade);
		millisecondsDelaySpinner.changeBindings(delayFacade);
		metersOnOffButton.changeBindings(delayFacade);
		metersDelaySpinner.changeBindings(delayFacade);
		delayPluginSlider.changeBindings(delayFacade);
		delayDisablePane.changeBindings(delayFacade);
	}

	public ObjectProperty<DelayFacade> delayFacadeProperty() {
		return delayFacade;
	}

	public void setDelayFacade(DelayFacade delayFacade) {
		this.delayFacade.set(delayFacade);
	}

	public DelayFacade getDelayFacade() {
		return delayFacade.get();
	}

	/**
	 * Only the two on/off buttons for milliseconds and meters receive the peers; null clears them,
	 * as dispose does.
	 */
	public void setPeerFacades(DelayFacade[] peerFacades) {
		millisecondsOnOffButton.setPeerFacades(peerFacades);
		metersOnOffButton.setPeerFacades(peerFacades);
	}

	@Override
	public void dispose() {
		// Clearing both fields makes a second dispose skip the removal.
		if (focused != null && focusedListener != null) {
			focused.removeListener(focusedListener);
			focusedListener = null;
			focused = null;
		}

		millisecondsOnOffButton.setPeerFacades(null);
		metersOnOffButton.setPeerFacades(null);
		// Set last so the null reaches the five base panes and every control through
		// onDelayFacadeChanged; when the facade is already null, no rebind happens.
		setDelayFacade(null);
	}

}
