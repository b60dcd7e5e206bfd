/*
 * Lays out the monitoring window: init places a monitoring selector for the device in the centre
 * at a preferred size of 718 by 581. Each change of the building element rebuilds a title-bar
 * context menu whose items add that element to one of twelve custom panels. A secondary click on
 * the title bar shows the menu at the pointer, and dispose deletes the selector if it was created.
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.monitoring;

import java.util.Collections;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stage.pinnable.PinnableStageContent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMC.gui.controls.monitoring.ProdigyMCMonitoringSelector;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMonitoringStageContent extends PinnableStageContent<ProdigyMCMonitoringBuildingElement> {

	private ProdigyMCMonitoringSelector content;
	/**
	 * Replaced on every building-element change; the title-bar handler reads this field at click
	 * time, so it shows the most recently built menu.
	 */
	private ContextMenu contextMenu;

	/** @formatter:off **/
	public ProdigyMCMonitoringStageContent( ProdigyMCMonitoringBuildingElement monitoringBuildingElement ) { super( monitoringBuildingElement ); ProdigyColorHelper.apply( this ); }
	/** @formatter:on **/

	@Override
	protected void init() {
		super.init();
		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		content = new ProdigyMCMonitoringSelector( virtualDeviceFX );
		setContent( content, ChildStageContent.ContentPos.CENTER );
		GUIHelper.setPrefSize( this, 718, 581 );
	}

	@Override
	protected void onChildWindowComponentChanged( ProdigyMCMonitoringBuildingElement oldValue, ProdigyMCMonitoringBuildingElement newValue ) {
		super.onChildWindowComponentChanged( oldValue, newValue );

		// one "Add to" entry per custom panel
		Menu customPanelsMenu = new Menu( "Custom Panels" );
		// Panel indices 0 to 11 are shown one-based, so index 0 reads "Add to <label> (#1)". The
		// binding re-renders the text whenever the panel's label changes.
		for ( int idx = 0; idx < 12; idx++ ) {
			MenuItem menuItem = new MenuItem();
			CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX( idx );
			int finalIdx = idx;
			menuItem.textProperty().bind( Bindings.createStringBinding(
					() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")",
					customPanelFX.labelProperty()
			) );
			menuItem.setOnAction( event -> {
				// newValue is captured here, so the item adds the element that was current when
				// the menu was built, wrapped as a single custom-panel child.
				CustomPanelChildFX child = CustomPanelChildFX.create( newValue );
				customPanelFX.addTo( Collections.singletonList( child ) );
			} );
			customPanelsMenu.getItems().add( menuItem );
		}
		contextMenu = new ContextMenu();
		contextMenu.getItems().add( customPanelsMenu );

		getTitleBar().addEventHandler( MouseEvent.MOUSE_CLICKED, event -> {
			// Only the secondary button opens the menu. The menu needs a window to anchor to, so
			// clicks while the content has no scene or the scene has no window are ignored.
			if ( !Objects.equals( event.getButton(), MouseButton.SECONDARY ) )
				return;
			Scene scene = getScene();
			if ( scene == null ) {
				return;
			}
			Window window = scene.getWindow();
			if ( window == null ) {
				return;
			}
			contextMenu.show( window, event.getScreenX(), event.getScreenY() );
			event.consume();
		} );
	}

	@Override
	public void dispose() {
		super.dispose();
		if ( content != null ) {
			content.delete();
		}
	}
}
