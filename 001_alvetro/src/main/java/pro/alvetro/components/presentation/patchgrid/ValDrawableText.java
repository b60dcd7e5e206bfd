/*
 * Draws the header text for one value of a PatchPane and colours it by whether that value is
 * patched. bind attaches the text to either the user label or the system label of the value,
 * switched live by the controls' userSystemLabel toggle. A listener on the patch map recolours the
 * text when a change involves currentVal. A primary click does one of three things: in label-edit
 * mode it opens a label editor that knows the neighbouring values; with the shortcut key held it
 * jumps to the next key patched to this value; otherwise it shows the input popover.
 */
package pro.alvetro.components.presentation.patchgrid;

import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.MapChangeListener;
import javafx.event.Event;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.util.Pair;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.patchgrid.patch.InternalPatchService;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;

public class ValDrawableText<K, V> extends DrawableText {
	
	private final PatchPane<K, V> patchPane;
	private V currentVal = null;
	private ShowInputPopOver<K, V> showInputPopOver;

	private ObjectProperty<Color> keyDrawableTextFillProperty;
	private ObjectProperty<Color> componentTextFillProperty;

	ValDrawableText(PatchPane<K, V> patchPane) {
		this.patchPane = patchPane;
		setTextAlignment(TextAlignment.CENTER);
		setTextBaseline(VPos.CENTER);
		showInputPopOver = new ShowInputPopOver<>(patchPane);

		// Only the value half of the changed pair is compared. Before the first bind, currentVal
		// is null, so no change triggers a recolour.
		patchPane.getInternalPatchService().getPatches().addListener(((MapChangeListener<Pair<K, V>, PatchState>) change -> {
			Pair<K, V> key = change.getKey();
			V value = key.getValue();
			if (value.equals(currentVal)) {
				onPatchChanged();
			}
		}));

		initialize();
	}

	public void bind(V newVal) {
		// Drops the binding to the previous value's labels before rebinding to the new value.
		textProperty().unbind();
		currentVal = newVal;
		final PatchPaneLabelManager<K, V> patchPaneLabelManager = patchPane.getPatchPaneLabelManager();
		final ObservableStringValue externalUserStringValue = patchPaneLabelManager.getValToHeader().apply(newVal);
		final ObservableStringValue externalSystemStringValue = patchPaneLabelManager.getValToSystemHeader().apply(newVal);
		final SimpleStringProperty userStringValue = new SimpleStringProperty();
		final SimpleStringProperty systemStringValue = new SimpleStringProperty();
		userStringValue.bind(externalUserStringValue);
		systemStringValue.bind(externalSystemStringValue);
		// The shown text follows the userSystemLabel toggle: true shows the user label, false
		// shows the system label.
		StringBinding binding = Bindings
				.when(patchPane.getControls().userSystemLabel())
				.then(userStringValue)
				.otherwise(systemStringValue);
		textProperty().bind(binding);
		// Recolours right away, because the patch state of the new value may differ from the old
		// one.
		onPatchChanged();
	}

	private void initialize() {

		addEventHandler(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD, event -> {
			// This handler reacts only to events aimed at this text's events target; that is the
			// target used when the event is fired from the mouse handler below.
			if (event.getTarget() != getEventsTarget()) {
				return;
			}
			List<V> showedVal = patchPane.getShowedVal();
			// Example: shown values [a, b, c] with currentVal b give i=1, next c and prev a. If
			// currentVal is absent, i=-1: next is the first element and prev is null. An empty
			// list leaves both null.
			int i = showedVal.indexOf(currentVal);
			V nextVal = null;
			V prevVal = null;
			if (i < showedVal.size() - 1){
				nextVal = showedVal.get(i + 1);
			}
			if (i > 0){
				prevVal = showedVal.get(i - 1);
			}
			// The neighbours' texts are handed to the editor so it can reach the adjacent labels.
			Map<V, Text> leftDrawableTextsMap = patchPane.getLeftDrawableTextsMap();
			EditLabelPopOver<V> editLabelPopOver = new EditLabelPopOver<>(
					currentVal,
					patchPane.getPatchPaneLabelManager().getValToSystemHeader(),
					patchPane.getPatchPaneLabelManager().getValToHeader(),
					patchPane.getPatchPaneLabelManager().getSetUserVal(),
					leftDrawableTextsMap.get(nextVal),
					leftDrawableTextsMap.get(prevVal));
			// After an edit, the current value is shown again so the new label is displayed.
			editLabelPopOver.setOnLabelChanged(s -> patchPane.showVal(currentVal));

			editLabelPopOver.show(getEventsTarget());
		});

		addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
			// Presses outside this text's drawn bounds are ignored.
			if (!intersectsEvent(event)) {
				return;
			}
			if (event.getButton() == MouseButton.PRIMARY) {

				final Node eventsTarget = getEventsTarget();

				if (patchPane.getControls().editLabels().get()) {
					Event.fireEvent(eventsTarget, new Event(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD));
				} else {
					if (event.isShortcutDown()){
						InternalPatchService<K, V> internalPatchService = patchPane.getInternalPatchService();
						// getNextKey may return null, in which case the click does nothing.
						K nextKey = internalPatchService.getNextKey(currentVal);
						if (nextKey != null) {
							patchPane.showKeyVal(nextKey, currentVal);
						}
					}else {
						showInputPopOver.show(this, currentVal);
					}
				}
			}
		});

		textProperty().addListener((observable, oldValue, newValue) -> {
			// The container may not be set yet, so each refresh request is guarded.
			if (getContainer() != null) {
				getContainer().requestBackgroundRefresh();
			}
		});

		// These colour properties are filled here, and the constructor calls initialize before any
		// bind, so onPatchChanged always finds them set.
		keyDrawableTextFillProperty = CSSHelper.getInstance().accentColorProperty();
		componentTextFillProperty = CSSHelper.getInstance().highContrastTextFillProperty();
	}

	private void onPatchChanged() {
		if (patchPane.getInternalPatchService().isPatchedVal(currentVal)) {
			// A binding that mirrors the accent colour drives both fill and stroke, so theme
			// changes propagate.
			final ObjectBinding<Color> brighterBinding = Bindings.createObjectBinding(() -> keyDrawableTextFillProperty.get(), keyDrawableTextFillProperty);
			fillProperty().bind(brighterBinding);
			strokeProperty().bind(brighterBinding);
		} else {
			fillProperty().bind(componentTextFillProperty);
			// The stroke is unbound before setStroke, because JavaFX rejects setting a bound
			// property.
			strokeProperty().unbind();
			setStroke(null);
		}
		if (getContainer() != null) {
			getContainer().requestBackgroundRefresh();
		}
	}

}
