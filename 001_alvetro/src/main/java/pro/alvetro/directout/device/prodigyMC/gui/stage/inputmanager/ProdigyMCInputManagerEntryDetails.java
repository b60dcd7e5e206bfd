/*
 * Turns a double-click on an input-manager entry into navigation to the device home view. It opens
 * the input-manager tab that holds this entry's group of eight and selects the entry inside that
 * tab.
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.inputmanager;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerEntryDetails;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;

public class ProdigyMCInputManagerEntryDetails extends InputManagerEntryDetails {

	public ProdigyMCInputManagerEntryDetails( ProdigyInputManagerFacade inputManagerFacade ) {
		super( inputManagerFacade );
	}

	protected EventHandler<MouseEvent> buildOpenManagerAction() {
		return event -> {

			String name = ProdigyMCTabNames.Input.InputManager.INPUT_MANAGER_8.name();
			String[] split = name.split( "/" );
			// Only the last "/" segment of the template constant's name is used, and its first two
			// "_" parts become the prefix of the target tab name.
			String tabName = split[ split.length - 1 ];
			String[] names = tabName.split( "_" );
			int number = facade.getNumber();
			int group = number / 8;

			// input manager tabs hold 8 entries each; pick the tab of this entry's group
			String actualTabName = names[ 0 ] + "_" + names[ 1 ] + "_" + ((group + 1) * 8);
			TabKey field = TabNames.getField( ProdigyMCTabNames.Input.InputManager.class, actualTabName );

			// Example: number 13 gives group 1, tab suffix 16, relative 5 and second key 6. Number
			// 7 gives suffix 8 and relative 7, so the second key drops to 6 instead of 8.
			int relative = number % 8;
			GUIHelper.openHomeAtSpecificTabDoubleClick(
					event,
					facade.getVirtualDeviceFX(),
					DeviceTabNames.INPUT, ProdigyMCTabNames.Input.INPUT_MANAGER, field, new TabKey( String.valueOf( relative ) ), new TabKey( String.valueOf( relative == 7 ? ((relative - 1)) : (relative + 1)) )
			);
		};
	}
}
