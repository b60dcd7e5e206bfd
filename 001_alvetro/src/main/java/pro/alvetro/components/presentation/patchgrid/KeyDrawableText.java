/*
 * Draws the header text of one PatchPane key; bind points it at a key and ties its text to the
 * user or system header, chosen by the pane's userSystemLabel control. A listener on the patch map
 * recolours it when an entry for the current key changes: accent colour when the key is patched,
 * high-contrast text fill otherwise. A primary press opens the label editor, reveals the patch
 * source or shows an output pop-over, and a secondary press on a patched key opens a context menu.
 * Text and colour changes both request a background refresh of the container.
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
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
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
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;

public class KeyDrawableText<K, V> extends DrawableText {
	private final PatchPane<K,V> patchPane;
	private K currentKey = null;
	/**
	 * Both fill properties come from the CSSHelper singleton in initialize, and onPatchChanged
	 * binds to them.
	 */
	private ObjectProperty<Color> keyDrawableTextFillProperty;
	private ObjectProperty<Color> componentTextFillProperty;

	KeyDrawableText(PatchPane<K, V> patchPane) {
		this.patchPane = patchPane;
		setTextAlignment(TextAlignment.CENTER);
		setTextBaseline(VPos.CENTER);
		// The map key is a key/value Pair, so only changes whose pair key equals the current key
		// trigger a recolour.
		patchPane.getInternalPatchService().getPatches().addListener((MapChangeListener<? super Pair<K, V>, ? super PatchState>) change -> {
			if (change.getKey().getKey().equals(currentKey))
				onPatchChanged();
		});
		initialize();
	}

	/**
	 * Drops the previous key's text binding, wraps the label manager's observables in local
	 * properties and recolours at once, so a reused text matches its new key straight away.
	 */
	public void bind(K newKey) {
		textProperty().unbind();
		currentKey = newKey;
		PatchPaneLabelManager<K, V> patchPaneLabelManager =
				patchPane.getPatchPaneLabelManager();
		ObservableStringValue externalUserStringValue = patchPaneLabelManager.getKeyToHeader()
				.apply(newKey);
		ObservableStringValue externalSystemStringValue = patchPaneLabelManager.getKeyToSystemHeader()
				.apply(newKey);
		SimpleStringProperty userStringValue =
				new SimpleStringProperty();
		SimpleStringProperty systemStringValue =
				new SimpleStringProperty();
		userStringValue.bind(externalUserStringValue);
		systemStringValue.bind(externalSystemStringValue);
		StringBinding binding =
				Bindings.when(patchPane.getControls().userSystemLabel()).then(userStringValue).otherwise(systemStringValue);
		textProperty().bind(binding);
		onPatchChanged();
	}

	private void initialize() {
		addEventHandler(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD, event -> {
			// Reacts only when the event was fired at this text's own events target.
			if (event.getTarget() != getEventsTarget())
				return;
			// Neighbours for the label editor come from the shown keys: with [a, b, c] and current
			// b, next is c and previous is a; at either end the neighbour stays null and the map
			// lookup passes null to the pop-over.
			List<K> showedKey = patchPane.getShowedKey();
			int idx = showedKey.indexOf(currentKey);
			K nextKey = null;
			K prevKey = null;
			if (idx < showedKey.size() - 1) {
				nextKey = showedKey.get(idx + 1);
			}
			if (idx > 0) {
				prevKey = showedKey.get(idx - 1);
			}
			Map<K, Text> topDrawableTextsMap = patchPane.getTopDrawableTextsMap();
			EditLabelPopOver<K> editLabelPopOver =
					new EditLabelPopOver<>(currentKey,
							patchPane.getPatchPaneLabelManager().getKeyToSystemHeader(),
							patchPane.getPatchPaneLabelManager().getKeyToHeader(),
							patchPane.getPatchPaneLabelManager().getSetUserKey(),
							topDrawableTextsMap.get(nextKey), topDrawableTextsMap.get(prevKey));
			editLabelPopOver.setOnLabelChanged(s -> patchPane.showKey(currentKey));
			editLabelPopOver.show(getEventsTarget());
		});
		addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
			// Presses outside the drawn text are ignored.
			if (!intersectsEvent(event))
				return;
			if (event.getButton()== MouseButton.PRIMARY) {
				Node eventsTarget = getEventsTarget();
				// Label-edit mode wins over shortcut-click, which wins over the output pop-over.
				if (patchPane.getControls().editLabels().get())
					Event.fireEvent(eventsTarget, new Event(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD));
				else if (event.isShortcutDown())
					revealSource();
				else {
					ShowOutputPopOver<K, V> showOutputPopOver = new ShowOutputPopOver<>(patchPane, currentKey);
					showOutputPopOver.show(this);
				}

			}
			// The bundle is read on every press but only used by the context menu below.
			MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
			if (event.getButton() == MouseButton.SECONDARY) {
				// Unpatched keys get no context menu.
				if(!patchPane.getInternalPatchService().isPatchedKey(currentKey))
					return;
				MenuItem unpatch = new MenuItem(componentsBundle.getString("unpatch"));
				InvalidAreaService<K, V> invalidAreaService =
						patchPane.getInvalidAreaService();
				// Disabled keys can be neither unpatched nor have their label copied.
				unpatch.setDisable(invalidAreaService.isDisabledKey(currentKey));
				unpatch.setOnAction(event1 -> {
					PatchStrategy<K, V> patchStrategy =
							patchPane.getPatchStrategy();
					patchStrategy.unpatchCol(currentKey);
					patchStrategy.update();
				});
				MenuItem revealSource =
						new MenuItem(componentsBundle.getString("rev_source"));
				revealSource.setOnAction(event1 -> {
					revealSource();
				});
				MenuItem copyLabelFromSource =
						new MenuItem(componentsBundle.getString("label_from_source"));
				// Recomputed only when the controls' visibility changes; the disabled-key state is
				// read at those moments, not tracked.
				copyLabelFromSource.disableProperty().bind(Bindings.createBooleanBinding(()-> {
					boolean isVisible = patchPane.getControls()
							.isVisible();
					return !isVisible || invalidAreaService.isDisabledKey(currentKey);
				}, patchPane.getControls().visibleProperty()));
				copyLabelFromSource.setOnAction(actionEvent -> {
					List<V> pVal =
							patchPane.getInternalPatchService().getVal(this.currentKey);
					// The label is copied only when exactly one value is patched to the key; zero
					// or several values do nothing.
					if (pVal.size()!=1)
						return;
					patchPane.getPatchPaneLabelManager().copyLabelFromSource(currentKey, pVal.get(0));
				});
				ContextMenu contextMenu =
						new ContextMenu(unpatch,
								revealSource, copyLabelFromSource);
				contextMenu.setHideOnEscape(true);
				contextMenu.setAutoHide(true);
				contextMenu.show(getEventsTarget().getScene().getWindow(),
						event.getScreenX(), event.getScreenY());
			}
		});
		this.textProperty().addListener((observable, oldValue, newValue) -> {
			if (this.getContainer()!=null)
				this.getContainer().requestBackgroundRefresh();
		});
		keyDrawableTextFillProperty =
				CSSHelper.getInstance().accentColorProperty();
		componentTextFillProperty =
				CSSHelper.getInstance().highContrastTextFillProperty();
	}
	private void onPatchChanged() {
		// A patched key gets fill and stroke both bound to the accent colour; an unpatched key
		// gets the high-contrast fill, and its stroke is unbound before being cleared, since a
		// bound property cannot be set.
		if(patchPane.getInternalPatchService().isPatchedKey(currentKey)) {
			ObjectBinding<Color> brighterBinding =
					Bindings.createObjectBinding(() -> keyDrawableTextFillProperty.get(), keyDrawableTextFillProperty);
			this.fillProperty().bind(brighterBinding);
			this.strokeProperty().bind(brighterBinding);
		} else {
			this.fillProperty().bind(componentTextFillProperty);
			this.strokeProperty().unbind();
			this.setStroke(null);
		}
		if (this.getContainer()!=null)
			this.getContainer().requestBackgroundRefresh();
	}

	private void revealSource() {
		InternalPatchService<K, V> internalPatchService =
				patchPane.getInternalPatchService();
		// A null next value means there is no source to show, so nothing happens.
		V nextVal = internalPatchService.getNextVal(currentKey);
		if (nextVal != null)
			patchPane.showKeyVal(currentKey, nextVal);
	}

}
