/*
 * Makes the panel name a read-only observable property; the default getName returns its current
 * value.
 */
package pro.alvetro.components.presentation.custompanels;

import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.api.panels.CustomPanelExtension;

public interface ObservableCustomPanelExtension extends CustomPanelExtension {

	ReadOnlyStringProperty nameProperty();

	@Override
	default String getName() {
		return nameProperty().get();
	}

}
