/*
 * Tracks whether a channel is selected by writing or reading its label-scope boolean property,
 * fetched afresh on every call. If a channel has no such property, include and exclude do nothing
 * and isIncluded reports true. Channels without the property therefore always count as selected,
 * and toggle on them calls exclude, which changes nothing.
 */
package pro.alvetro.components.presentation.patchgrid.colselection;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class ChannelLabelSelectionService<T extends ChannelFX> implements SelectionService<T> {
	
	@Override
	public void include(T el) {
		final BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(el);
		if (booleanPropertyForChannelOut == null) {
			return;
		}
		booleanPropertyForChannelOut.set(true);
	}

	@Override
	public void exclude(T el) {
		final BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(el);
		if (booleanPropertyForChannelOut == null) {
			return;
		}
		booleanPropertyForChannelOut.set(false);
	}

	@Override
	public boolean isIncluded(T el) {
		final BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(el);
		if (booleanPropertyForChannelOut == null) {
			return true; // default
		}
		return booleanPropertyForChannelOut.get();
	}

	private BooleanProperty getBooleanProperty(T el) {
		return el.getLabelScopeSetProperty();
	}

}
