/*
 * Shows one insert point of a DSP channel as a small JavaFX tile and lets the user change what
 * sits in that slot through a context menu: insert a new plugin, bypass, remove, move to another
 * insert point, copy, cut and paste. The plugin view comes from AcePluginFactory; on top of it sit
 * two mouse-transparent snapshot panes and, when the slot is bypassed, a "BYPASSED" label. Every
 * edit goes through the channel's changePlugin and bypassPlugin and through the DSP and link
 * facades that AceFacade returns for the device. Removing an FIR or IIR equalizer, a delay or a
 * dynamic also publishes a reset message to the device. Both the channel style property and the
 * insert point's bypass property lead to onBypassChanged, which updates the tile's look.
 */
package pro.alvetro.directout.gui.ace.dsp.plugin.base;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringExpression;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;
import javafx.css.PseudoClass;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.insert.InsertFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.selector.dropdown.ContextMenuListView;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.domain.PluginBundle;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLinkFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceInsertPointFacade;
import pro.alvetro.directout.facade.ace.delay.AceDelayFacade;
import pro.alvetro.directout.facade.ace.eq.fir.AceFirEqualizerFacade;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.directout.facade.ace.insert.AceInsertFacade;
import pro.alvetro.directout.gui.ace.dsp.helper.AcePluginFactory;
import pro.alvetro.directout.gui.ace.util.AceClipboardManager;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCast;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.ColorManager;

/**
 * The parent class supplies storeStrongReference, which keeps alive the listeners that are
 * registered here only through weak wrappers, so they last as long as this pane.
 */
public class AceDspPluginContainer extends RefsStackPane {

	/**
	 * Sets the tile's colour scheme. Its invalidated override restyles the tile on every real
	 * change. The context menu and movePluginTo do not read this property; they read the channel's
	 * own style.
	 */
	private final ObjectProperty<FaderData.ChannelStyle> channelStyle;

	private final AceDspChannelFX channelFX;
	/**
	 * Index of this insert point in the channel's plugin list. The four move entries cover indices
	 * 0 to 3.
	 */
	private final int insertIdx;
	private final AceInsertPointFacade insertPointFacade;
	private final VirtualDeviceFX virtualDeviceFX;
	/**
	 * Passed unchanged to the plugin factory.
	 */
	private final boolean hasFloatingObject;

	/**
	 * May be null, in which case the plugin gets no double-click action. delete() clears it.
	 */
	private Consumer<PluginBundle> doubleClickConsumer;

	private ContextMenu contextMenu;
	private CheckMenuItem bypass;
	private MenuItem remove;
	private MenuItem copy, cut, paste, insertAndPaste;
	private AceDspPlugin plugin;
	private Text bypassLabel;
	private Pane patchScopePane;
	private Pane pluginScopePane;
	private Menu moveTo;
	private MenuItem ins1, ins2, ins3, ins4;

	public AceDspPluginContainer( AceDspChannelFX channelFX, int insertIdx,
								  AceInsertPointFacade insertPointFacade,
								  boolean hasFloatingObject,
	                              Consumer<PluginBundle> doubleClickConsumer ) {

		this.channelFX = channelFX;
		this.virtualDeviceFX = channelFX.getVirtualDeviceFX();
		this.insertIdx = insertIdx;
		this.insertPointFacade = insertPointFacade;
		this.hasFloatingObject = hasFloatingObject;

		this.doubleClickConsumer = doubleClickConsumer;

		// Overriding invalidated makes the tile restyle whenever the value changes, whether
		// through set or through a binding.
		this.channelStyle = new SimpleObjectProperty<>( ) {

			@Override
			protected void invalidated() {

				onChannelStyleChanged( );
			}
		};


		// The order matters. init creates plugin, bypassLabel and both scope panes.
		// initContextMenu creates the bypass, copy and paste items that initListeners puts in its
		// excluded list. initSnapshot then wraps the panes built by init.
		init( );
		initContextMenu( );
		initListeners( );
		initSnapshot( );
	}

	private void init() {

		GUIHelper.setPrefSize( this, 61.1, 35 );

		PluginReference theReference = insertPointFacade.getReference( );
		// The bundle is built once, so a double click always reports the reference this tile was
		// built with, even after the slot changes.
		PluginBundle bundle = PluginBundle.build( insertPointFacade.getReference(), channelFX );

		// A null consumer yields a null runnable, so the factory gets no click handler.
		Runnable clickRunnable = doubleClickConsumer != null ? () -> doubleClickConsumer.accept( bundle )
				: null;

		plugin = AcePluginFactory.createPlugin( virtualDeviceFX, theReference, false, false
				, hasFloatingObject, clickRunnable );

		int code = theReference.getType( );
		AceData.PluginType fromCode = AceData.PluginType.getFromCode( code );

		// By default the label is the plugin type's description plus "BYPASSED" on a second line.
		String label = fromCode.getDescription( ) + "\nBYPASSED";
		bypassLabel = new Text( label );

		// An external insert takes its name from the insert facade, found by the reference's idx
		// in the inserts list. Binding the label to that name lets renames show while the slot is
		// bypassed.
		if ( Objects.equals( fromCode, AceData.PluginType.EXTERNAL ) ) {
			AceFacade theFacade = AceFacade.getInstance( virtualDeviceFX );
			AceDspFacade dspFacade = theFacade.getDspFacade( );
			int idx = theReference.getIdx( );
			List<AceInsertFacade> inserts = dspFacade.getInserts( );
			AceInsertFacade insertFacade = inserts.get( idx );
			StringExpression labelBinding = Bindings.concat( insertFacade.nameProperty( ), "\nBYPASSED" );
			bypassLabel.textProperty( ).bind( labelBinding );
		}

		bypassLabel.setFill( ColorManager.white );
		bypassLabel.setTextAlignment( TextAlignment.CENTER );
		bypassLabel.setFont( FontManager.getFont( 10 ) );
		// The label sits above the plugin, so it must not take the mouse clicks meant for the
		// plugin underneath.
		bypassLabel.setMouseTransparent( true );

		patchScopePane = new Pane( );
		pluginScopePane = new Pane( );

		patchScopePane.setMouseTransparent( true );
		pluginScopePane.setMouseTransparent( true );

		// 46.1 by 20 is also the size of the rectangle used in initSnapshot, so this pane covers
		// the same area.
		GUIHelper.setPrefSize( pluginScopePane, 46.1, 20 );

		StackPane stackPane = new StackPane( patchScopePane, pluginScopePane );
		stackPane.setMouseTransparent( true );

		// The plugin is drawn first and the scope panes above it. onBypassChanged later appends
		// bypassLabel after both, so the label draws on top.
		getChildren( ).setAll( plugin, stackPane );

		// The tile is disabled exactly when the plugin view is.
		disableProperty( ).bind( plugin.disableProperty( ) );
	}

	private void initSnapshot() {

		ComponentDomainElementFX<?> elements =
				insertPointFacade.getBypassComponentDomainElementFX( );

		// Snapshot handling for the insert point's bypass element is drawn into patchScopePane.
		SnapshotFacade insertSnapshotFacade = SnapshotComponentWrapper.wrap( virtualDeviceFX, elements,
				this, patchScopePane );

		// special rectangle to cover only the internal patch label
		Rectangle rectangle = new Rectangle( 7.5, 7.5, 46.1, 20.0 );

		// The offsets come from centering: (61.1 − 46.1) / 2 = 7.5 and (35 − 20) / 2 = 7.5, so the
		// rectangle covers the centred 46.1 by 20 area of the tile.
		insertSnapshotFacade.setInternalRectangle( rectangle );

		PluginFacade<?> pluginFacade = plugin.getPluginFacade( );

		// Plugin-level snapshot wrapping is skipped when there is no plugin facade or when the
		// facade is a hardware insert. Such slots keep only the bypass wrapping above.
		if ( pluginFacade == null || ( pluginFacade instanceof InsertFacade ) )
			return;

		ComponentDomainElementFX<?>[] pluginElements = pluginFacade.getComponentDomainElementsFX( );

		SnapshotComponentWrapper.wrap( virtualDeviceFX, pluginElements, this, pluginScopePane );
	}

	/**
	 * Builds the menu once. initListeners later enables, disables, shows and hides its items each
	 * time the menu opens.
	 */
	private void initContextMenu() {

		contextMenu = new ContextMenu( );

		Menu insertPlugin = new Menu( "Insert" );
		bypass = new CheckMenuItem( "Bypass" );
		remove = new MenuItem( "Remove" );

		MenuItem firEqualizer = new MenuItem( "FIR Equalizer" );
		MenuItem iirEqualizer = new MenuItem( "IIR Equalizer" );
		MenuItem delay = new MenuItem( "Delay" );
		MenuItem limiter = new MenuItem( "Dynamic" );
		Menu insert = new Menu( "External" );

		// The hardware inserts are listed in a list view that lives inside the "External" submenu
		// through a CustomMenuItem.
		ContextMenuListView<AceInsertFacade> insertListView = new ContextMenuListView<>( contextMenu );

		AceFacade theFacade = AceFacade.getInstance( virtualDeviceFX );
		AceDspFacade dspFacade = theFacade.getDspFacade( );
		ObservableList<AceInsertFacade> validInserts = dspFacade.getValidInsertsSorted( );

		// Any change to the sorted valid inserts replaces the whole item list and disables
		// "External" when no insert is left.
		ListChangeListener<AceInsertFacade> insertFacadeListChangeListener = c -> {

			while ( c.next( ) ) {

				ObservableList<AceInsertFacade> items1 = insertListView.getItems( );
				items1.setAll( validInserts );
				insert.setDisable( validInserts.isEmpty( ) );
			}
		};

		// The list is watched only through a weak wrapper, so this strong reference is what keeps
		// the listener registered.
		storeStrongReference( insertFacadeListChangeListener );

		validInserts.addListener( new WeakListChangeListener<>( insertFacadeListChangeListener ) );

		// The listener reacts only to later changes, so the list is filled once here for the
		// current state.
		ObservableList<AceInsertFacade> items = insertListView.getItems( );
		items.setAll( validInserts );
		insert.setDisable( validInserts.isEmpty( ) );

		// Each cell shows "name - (label)", bound so that renames and relabels show while the menu
		// is open.
		insertListView.setOnItemUpdated( ( listCell, insertFacade ) -> {

			listCell.textProperty( ).bind( Bindings.concat(
					insertFacade.nameProperty( ),
					" - (",
					insertFacade.labelProperty( ),
					")"
			) );
		} );

		// The plugin-to-channel map tells whether the chosen insert is already used on some
		// channel. If it is, the user must confirm before it is moved here.
		insertListView.setOnItemSelected( insertFacade -> {

			Map<PluginFacade<?>, AceDspChannelFX> pluginToChannelMap = dspFacade.getPluginToChannelMap( );

			if ( pluginToChannelMap.containsKey( insertFacade ) ) {
				GUICommandInvoker.showAlert( getScene( ).getWindow( ), "Warning",
						"Hardware insert already in use!", "Do you confirm you want to move it?",
						() -> {
							// The channel that currently holds the insert is searched for the
							// first EXTERNAL slot whose idx equals the insert's number. That slot
							// becomes EMPTY, and the static insertPlugin also bypasses it. Only
							// that first match is cleared.
							AceDspChannelFX theChannel = pluginToChannelMap.get( insertFacade );
							ObservableList<AceInsertPointFacade> plugins = theChannel.getPluginsUnmodifiable( );

							for ( AceInsertPointFacade insertPoint : plugins ) {
								int theIndex = plugins.indexOf( insertPoint );
								PluginReference reference1 = insertPoint.getReference( );
								int code = reference1.getType( );
								AceData.PluginType fromCode = AceData.PluginType.getFromCode( code );
								if ( Objects.equals( fromCode, AceData.PluginType.EXTERNAL ) &&
										reference1.getIdx( ) == insertFacade.getNumber( ) ) {
									insertPlugin( theChannel, theIndex,
											AceData.PluginType.EMPTY, 0 );
									break;
								}
							}

							// Once the old slot is cleared, the insert goes into this tile's
							// insert point, with the insert's number as its index.
							insertPlugin( AceData.PluginType.EXTERNAL, insertFacade.getNumber( ) );

						}, Alert.AlertType.CONFIRMATION );
			} else {
				insertPlugin( AceData.PluginType.EXTERNAL, insertFacade.getNumber( ) );
			}
		} );

		insert.getItems( ).addAll( new CustomMenuItem( insertListView ) );

		// Each built-in type goes through insertPlugin(type), which picks the first free DSP block
		// of that type and returns null when the device rejects the index.
		firEqualizer.setOnAction( event -> insertPlugin( AceData.PluginType.FIR_EQUALIZER ) );
		iirEqualizer.setOnAction( event -> insertPlugin( AceData.PluginType.IIR_EQUALIZER ) );
		delay.setOnAction( event -> insertPlugin( AceData.PluginType.DELAY ) );
		limiter.setOnAction( event -> insertPlugin( AceData.PluginType.DYNAMIC ) );

		insertPlugin.getItems( ).setAll( firEqualizer, iirEqualizer, delay, limiter, insert );

		// The new checked state goes to the channel for this insert point.
		bypass.setOnAction( event -> channelFX.bypassPlugin( insertIdx, bypass.isSelected( ) ) );
		remove.setOnAction( event -> removePlugin( ) );

		moveTo = new Menu( "Move to..." );
		copy = new MenuItem( "Copy" );
		cut = new MenuItem( "Cut" );
		paste = new MenuItem( "Paste" );
		insertAndPaste = new MenuItem( "Insert and paste" );

		// The clipboard stores the plugin's state and this slot's bypass flag. The bypass flag is
		// kept in a static field, so it is shared by every tile.
		copy.setOnAction( event -> {

			PluginReference reference = insertPointFacade.getReference( );
			PluginFacade<?> pluginFacade = getPluginFacade( reference );
			AceClipboardManager.storePluginState( pluginFacade );
			AceClipboardManager.bypass = insertPointFacade.isBypass( );
		} );

		// Cut is copy followed by removePlugin, which also resets the DSP block and empties the
		// slot.
		cut.setOnAction( event -> {

			PluginReference reference = insertPointFacade.getReference( );
			PluginFacade<?> pluginFacade = getPluginFacade( reference );
			AceClipboardManager.storePluginState( pluginFacade );
			AceClipboardManager.bypass = insertPointFacade.isBypass( );
			removePlugin( );
		} );

		// When the menu opens, paste is offered only if the clipboard's type equals this slot's
		// type, so the state goes onto the plugin already here.
		paste.setOnAction( event -> {

			PluginReference reference = insertPointFacade.getReference( );
			PluginFacade<?> pluginFacade = getPluginFacade( reference );
			AceClipboardManager.applyStoredState( pluginFacade );
			insertPointFacade.setBypass( AceClipboardManager.bypass );

			AceData.PluginType storedType = AceClipboardManager.getPluginType( );
			// An external insert's clipboard is cleared after one paste, so the same hardware
			// insert is not pasted into a second slot.
			if ( storedType.equals( AceData.PluginType.EXTERNAL ) ) {
				AceClipboardManager.reset( );
			}
		} );

		insertAndPaste.setOnAction( event -> {

			AceData.PluginType storedType = AceClipboardManager.getPluginType( );
			// The free block is looked up again for the stored type. The window, null when the
			// tile is not shown, is passed to isPluginIndexValid.
			int firstEmptyPosition = dspFacade.findFirstEmptyPosition( storedType );

			Window window = null;

			if ( getScene( ) != null ) {
				Scene scene = getScene( );
				if ( scene.getWindow( ) != null )
					window = scene.getWindow( );
			}

			boolean indexValid = dspFacade.isPluginIndexValid( firstEmptyPosition, storedType, window );

			if ( indexValid ) {
				// Only after the check passes is the current plugin removed and a new one of the
				// stored type inserted. The stored bypass is set last, because insertPlugin sets
				// bypass to false for any type other than EMPTY.
				removePlugin( );
				PluginReference insertedReference = insertPlugin( storedType );
				// A null reference means insertPlugin's own second check failed, so there is no
				// facade to copy the state onto.
				if ( insertedReference != null ) {
					PluginFacade<?> newPluginFacade = getPluginFacade( insertedReference );
					AceClipboardManager.applyStoredState( newPluginFacade );
				}
				insertPointFacade.setBypass( AceClipboardManager.bypass );
			}

			// The external clipboard is cleared even when the index check fails.
			if ( storedType.equals( AceData.PluginType.EXTERNAL ) ) {
				AceClipboardManager.reset( );
			}
		} );

		// The labels name insert points in display order. movePluginTo turns an entry's number
		// into a real index according to the channel style.
		ins1 = new MenuItem( "Insert Point 1" );
		ins2 = new MenuItem( "Insert Point 2" );
		ins3 = new MenuItem( "Insert Point 3" );
		ins4 = new MenuItem( "Insert Point 4" );

		ins1.setOnAction( event -> movePluginTo( 0 ) );
		ins2.setOnAction( event -> movePluginTo( 1 ) );
		ins3.setOnAction( event -> movePluginTo( 2 ) );
		ins4.setOnAction( event -> movePluginTo( 3 ) );

		moveTo.getItems( ).addAll( ins1, ins2, ins3, ins4 );

		contextMenu.getItems( ).setAll( insertPlugin, bypass, remove,
				new SeparatorMenuItem( ),
				moveTo, copy, cut, paste, insertAndPaste );
	}

	private void initListeners() {

		// Any change to the bypass flag, whatever its source, updates the tile through
		// onBypassChanged.
		InvalidationListener invalidationListener = observable -> onBypassChanged( );
		storeStrongReference( invalidationListener );
		insertPointFacade.bypassProperty( ).addListener( new WeakInvalidationListener( invalidationListener ) );

		// Bypass, copy and paste stay usable in show mode and never get the configuration tooltip.
		// Every other top-level item gets that tooltip in its user data, to be installed later.
		MenuItem[] excluded = { bypass, copy, paste };

		for ( MenuItem item : contextMenu.getItems( ) ) {
			if ( !ArraysUtils.contains( excluded, item ) ) {
				item.setUserData( ProdigyTooltipHelper.createConfigTooltip( ) );
			}
		}

		setOnContextMenuRequested( event -> {

			// Items disabled or hidden on an earlier opening are reset first, so each check below
			// starts from a fully enabled menu.
			for ( MenuItem item : contextMenu.getItems( ) ) {
				item.setDisable( false );
				item.setVisible( true );
			}

			ObservableList<MenuItem> moveToItems = moveTo.getItems( );

			// The move entries are rebuilt in display order: ascending for input style, reversed
			// otherwise.
			moveToItems.clear( );

			FaderData.ChannelStyle channelStyle = channelFX.getChannelStyle( );
			boolean isInputStyle = channelStyle.equals( FaderData.ChannelStyle.INPUT_STYLE );
			if ( isInputStyle ) {
				moveToItems.addAll( ins1, ins2, ins3, ins4 );
			}
			else {
				moveToItems.addAll( ins4, ins3, ins2, ins1 );
			}

			// Position i always maps to real index i. Example: output style with insertIdx 1 puts
			// ins3 at position 1; ins3 calls movePluginTo(2), which gives 3 − 2 = 1, so the entry
			// that would move the plugin onto itself is disabled.
			for ( int i = 0; i < moveToItems.size( ); i++ ) {
				MenuItem item = moveToItems.get( i );
				item.setDisable( i == insertIdx );
			}

			bypass.setSelected( insertPointFacade.isBypass( ) );

			PluginReference reference = insertPointFacade.getReference( );
			int code = reference.getType( );
			AceData.PluginType currentType = AceData.PluginType.getFromCode( code );

			boolean isEmpty = Objects.equals( currentType, AceData.PluginType.EMPTY );
			// An empty slot has nothing to bypass, remove, copy or cut.
			if ( isEmpty ) {
				bypass.setDisable( true );
				remove.setDisable( true );
				copy.setDisable( true );
				cut.setDisable( true );
			}

			boolean isExternal = Objects.equals( currentType, AceData.PluginType.EXTERNAL );
			// An external insert cannot be copied, but cut is still offered.
			if ( isExternal ) {
				copy.setDisable( true );
			}

			if ( AceClipboardManager.isEmpty( ) ) {
				paste.setDisable( true );
				insertAndPaste.setDisable( true );
				insertAndPaste.setVisible( false );
			}
			else {
				// At most one paste option stays visible. A type mismatch hides paste and offers
				// insertAndPaste; a match hides insertAndPaste and offers paste.
				AceData.PluginType copiedType = AceClipboardManager.getPluginType( );
				if ( !Objects.equals( copiedType, currentType ) ) {
					paste.setDisable( true );
					paste.setVisible( false );
				}
				else {
					insertAndPaste.setDisable( true );
					insertAndPaste.setVisible( false );
				}
			}

			PropertyFX modeProperty = virtualDeviceFX.getProperty( "settingsMode" );
			// The settings mode is read as an Integer code and mapped to the enum.
			int modeCode = ( Integer ) modeProperty.getValue( Integer.class );
			ASMData.SettingsMode fromCode = ASMData.SettingsMode.getFromCode( modeCode );

			boolean isShowMode = Objects.equals( fromCode, ASMData.SettingsMode.SHOW );
			// In show mode every non-excluded item is disabled. The onShown handler installs each
			// item's tooltip on its node after the menu is on screen.
			if ( isShowMode ) {
				for ( MenuItem item : contextMenu.getItems( ) ) {
					if ( !ArraysUtils.contains( excluded, item ) ) {
						item.setDisable( true );
					}
				}

				// The onShown handler is replaced on every request, so only the handler for the
				// current mode runs.
				contextMenu.setOnShown( shownEvent -> {
					for ( MenuItem item : contextMenu.getItems( ) ) {
						if ( !ArraysUtils.contains( excluded, item ) ) {
							Tooltip.install( item.getStyleableNode( ), ( Tooltip ) item.getUserData( ) );
						}
					}
				} );
			}
			else {
				// Outside show mode the same handler removes any tooltip a show-mode opening left
				// on the nodes.
				contextMenu.setOnShown( shownEvent -> {
					for ( MenuItem item : contextMenu.getItems( ) ) {
						if ( !ArraysUtils.contains( excluded, item ) ) {
							Tooltip.uninstall( item.getStyleableNode( ), ( Tooltip ) item.getUserData( ) );
						}
					}
				} );
			}

			// The tile's window is asked to take focus before the menu opens at the mouse
			// position.
			getScene( ).getWindow( ).requestFocus( );

			contextMenu.show( this, event.getScreenX( ), event.getScreenY( ) );
		} );
	}

	/**
	 * destIdx is the move entry's number in display order. It is turned into a real index and
	 * applied to this channel, and also to the linked channel when this slot is linked.
	 */
	private void movePluginTo( int destIdx ) {

		FaderData.ChannelStyle channelStyle = channelFX.getChannelStyle( );
		int dest;

		if ( channelStyle.equals( FaderData.ChannelStyle.OUTPUT_STYLE ) ) {
			// Output style numbers insert points the other way round. Example: "Insert Point 1"
			// gives destIdx 0, which becomes index 3.
			dest = 3 - destIdx;
		}
		else {
			dest = destIdx;
		}

		// The link flag is read before the move, while the plugin still sits at insertIdx.
		boolean linked = ( ( ReadOnlyBooleanProperty ) channelFX.getPluginsLinkedUnmodifiable( ).get( insertIdx ) ).get( );

		applyMovePlugin( channelFX, insertIdx, dest );

		if ( linked ) {

			AceFacade theFacade = AceFacade.getInstance( virtualDeviceFX );
			AceLinkFacade linkFacade = theFacade.getLinkFacade( );
			AceDspChannelFX linkedChannel = linkFacade.getLinkedChannel( channelFX );

			// The linked channel gets the same move with the same indices, so both channels stay
			// in step.
			applyMovePlugin( linkedChannel, insertIdx, dest );

			// After both moves, the destination slot is marked linked on both channels.
			channelFX.setPluginLinked( dest, true );
			linkedChannel.setPluginLinked( dest, true );
		}
	}

	/**
	 * Works out each affected slot's new reference and bypass flag in two maps and then writes
	 * them all in one pass. The source plugin always lands on destIdx, and an empty slot is always
	 * bypassed.
	 */
	private void applyMovePlugin( AceDspChannelFX channelFX, int startIdx, int destIdx ) {

		HashMap<Integer, PluginReference> references = new HashMap<>( );
		HashMap<Integer, Boolean> bypasses = new HashMap<>( );

		ObservableList<AceInsertPointFacade> pluginsUnmodifiable = channelFX.getPluginsUnmodifiable( );
		AceInsertPointFacade insertPointFacade = pluginsUnmodifiable.get( startIdx );
		PluginReference reference = insertPointFacade.getReference( );
		int code = reference.getType( );
		AceData.PluginType fromCode = AceData.PluginType.getFromCode( code );
		boolean bypass = Objects.equals( fromCode, AceData.PluginType.EMPTY ) || insertPointFacade.isBypass( );
		references.put( destIdx, reference );
		bypasses.put( destIdx, bypass );

		AceInsertPointFacade destination = pluginsUnmodifiable.get( destIdx );
		PluginReference destinationReference = destination.getReference( );
		int destCode = destinationReference.getType( );
		AceData.PluginType destFromCode = AceData.PluginType.getFromCode( destCode );
		boolean emptyDestination = Objects.equals( destFromCode, AceData.PluginType.EMPTY );
		// An empty destination is swapped: its EMPTY reference goes to the start slot as bypassed,
		// and the slots in between stay where they are.
		if ( emptyDestination ) {
			references.put( startIdx, destinationReference );
			bypasses.put( startIdx, true );
		}
		else {
			// An occupied destination makes the plugins in between shift. Example: start 3, dest 1
			// moves 2→3 and 1→2, and the source goes to 1.
			if ( destIdx < startIdx ) {
				for ( int i = startIdx - 1; i >= destIdx; i-- ) {
					AceInsertPointFacade prevInsertPointFacade = pluginsUnmodifiable.get( i );
					PluginReference prevRef = prevInsertPointFacade.getReference( );

					int prevCode = prevRef.getType( );
					AceData.PluginType prevFromCode = AceData.PluginType.getFromCode( prevCode );
					boolean prevBypass = Objects.equals( prevFromCode, AceData.PluginType.EMPTY ) ||
							prevInsertPointFacade.isBypass( );

					references.put( i + 1, prevRef );
					bypasses.put( i + 1, prevBypass );
				}
			}
			else {
				// Example: start 0, dest 2 moves 1→0 and 2→1, and the source goes to 2.
				for ( int i = startIdx + 1; i <= destIdx; i++ ) {
					AceInsertPointFacade prevInsertPointFacade = pluginsUnmodifiable.get( i );
					PluginReference prevRef = prevInsertPointFacade.getReference( );

					int prevCode = prevRef.getType( );
					AceData.PluginType prevFromCode = AceData.PluginType.getFromCode( prevCode );
					boolean prevBypass = Objects.equals( prevFromCode, AceData.PluginType.EMPTY ) ||
							prevInsertPointFacade.isBypass( );

					references.put( i - 1, prevRef );
					bypasses.put( i - 1, prevBypass );
				}
			}
		}

		// The flag is raised only while the maps are applied and lowered right after, so it covers
		// this batch of changes and nothing else.
		channelFX.setForceDuplicatePluginRemoval( true );

		references.forEach( channelFX::changePlugin );
		bypasses.forEach( channelFX::bypassPlugin );

		channelFX.setForceDuplicatePluginRemoval( false );
	}

	/**
	 * FIR equalizers, IIR equalizers, delays and dynamics first get their DSP block reset. Other
	 * types, such as EXTERNAL or EMPTY, get no reset. In every case the slot is then set to EMPTY.
	 */
	private void removePlugin() {

		PluginReference reference = insertPointFacade.getReference( );
		int code = reference.getType( );
		AceData.PluginType fromCode = AceData.PluginType.getFromCode( code );

		switch ( fromCode ) {
			case FIR_EQUALIZER:
				int eqNumber = reference.getIdx( );
				resetFirEqualizer( eqNumber );
				break;
			case IIR_EQUALIZER:
				eqNumber = reference.getIdx( );
				resetIirEqualizer( eqNumber );
				break;
			case DELAY:
				int delayNumber = reference.getIdx( );
				resetDelay( delayNumber );
				break;
			case DYNAMIC:
				int dynamicNumber = reference.getIdx( );
				resetDynamic( dynamicNumber );
				break;
		}

		// For EMPTY, insertPlugin skips the index check, so removal always happens.
		insertPlugin( AceData.PluginType.EMPTY );
	}

	private PluginReference insertPlugin( AceData.PluginType pluginType, int position ) {

		return insertPlugin( channelFX, insertIdx, pluginType, position );
	}

	/**
	 * The new reference is type code plus block index. checkLinks runs after the change so the
	 * link facade sees the new plugin. A slot is bypassed only if it is EMPTY, so a newly inserted
	 * plugin starts active.
	 */
	private static PluginReference insertPlugin( AceDspChannelFX channelFX, int insertPoint,
	                                   AceData.PluginType pluginType, int idx ) {

		VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX( );

		PluginReference reference = new PluginReference( pluginType.getCode( ), idx );
		channelFX.changePlugin( insertPoint, reference );

		AceFacade theFacade = AceFacade.getInstance( virtualDeviceFX );
		AceLinkFacade linkFacade = theFacade.getLinkFacade( );
		linkFacade.checkLinks( channelFX );

		boolean isEmpty = Objects.equals( pluginType, AceData.PluginType.EMPTY );
		channelFX.bypassPlugin( insertPoint, isEmpty );

		return reference;
	}

	/**
	 * Returns the new reference, or null when the device rejects the first free block for this
	 * type. The window is null if the tile is not shown yet.
	 */
	private PluginReference insertPlugin( AceData.PluginType pluginType ) {

		AceFacade theFacade = AceFacade.getInstance( virtualDeviceFX );
		AceDspFacade dspFacade = theFacade.getDspFacade( );
		int firstEmptyPosition = dspFacade.findFirstEmptyPosition( pluginType );
		Window window = null;

		if ( getScene( ) != null ) {
			Scene scene = getScene( );
			if ( scene.getWindow( ) != null )
				window = scene.getWindow( );
		}

		boolean indexValid = Objects.equals( pluginType, AceData.PluginType.EMPTY ) ||
				dspFacade.isPluginIndexValid( firstEmptyPosition, pluginType, window );

		if ( indexValid ) {
			return insertPlugin( pluginType, firstEmptyPosition );
		}

		return null;
	}

	/**
	 * Maps the reference to its facade by looking up the type's list at the reference's idx. EMPTY
	 * and any other type give null, which the clipboard calls then receive.
	 */
	private PluginFacade getPluginFacade( PluginReference pluginReference ) {

		PluginFacade facade;
		AceFacade theFacade = AceFacade.getInstance( virtualDeviceFX );
		AceDspFacade dspFacade = theFacade.getDspFacade( );

		int code = pluginReference.getType( );
		AceData.PluginType fromCode = AceData.PluginType.getFromCode( code );

		switch ( fromCode ) {
			case FIR_EQUALIZER:
				facade = dspFacade.getFirEqualizers( ).get( pluginReference.getIdx( ) );
				break;
			case IIR_EQUALIZER:
				facade = dspFacade.getIirEqualizers( ).get( pluginReference.getIdx( ) );
				break;
			case DELAY:
				facade = dspFacade.getDelays( ).get( pluginReference.getIdx( ) );
				break;
			case DYNAMIC:
				facade = dspFacade.getDynamics( ).get( pluginReference.getIdx( ) );
				break;
			case EXTERNAL:
				facade = dspFacade.getInserts( ).get( pluginReference.getIdx( ) );
				break;
			default:
				facade = null;
		}

		return facade;
	}

	/**
	 * Takes the equalizer out of every mix group and then asks the device to reset it. The group
	 * removal runs even when no device is connected.
	 */
	private void resetFirEqualizer( int idx ) {

		AceFacade theFacade = AceFacade.getInstance( virtualDeviceFX );
		AceDspFacade dspFacade = theFacade.getDspFacade( );
		AceFirEqualizerFacade equalizerFacade = dspFacade.getFirEqualizers( ).get( idx );

		// when removing the equalizer from insert point, remove it from mix groups
		AceGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade( );
		// addToGroup with false is called for each group index from 0 to the number of group
		// channels minus one.
		for ( int i = 0; i < dspFacade.getGroupChannels( ).size( ); i++ ) {
			groupsAssignmentFacade.addToGroup( equalizerFacade, i, false );
		}

		Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier( );
		// −1 is the marker for a virtual device with no real device. In that case nothing is sent.
		if ( deviceIdentifier == -1L ) {
			LogManager.getLogger( ).info( "Device ID is -1L. No action.." );
			return;
		}
		long identifier = virtualDeviceFX.getIdentifier( );

		NetworkMessage alveTroMessage = new NetworkMessage( );
		alveTroMessage.setType( NetworkMessage.Type.CONTROLLER_MESSAGE );
		// The command names the block, for example "reset_eq_2" for equalizer 2, and the payload
		// carries the virtual device's identifier.
		alveTroMessage.addPayload( NetworkMessage.NETWORK_CMD, "reset_eq_" + idx );
		alveTroMessage.addPayload( NetworkMessage.NETWORK_VDEV_ID, identifier );

		// The message goes out only if the timeout buffer still knows the device.
		Device device = EventTimeoutBuffer.getDevice( deviceIdentifier );
		if ( device == null ) {
			LogManager.getLogger( ).info( "Device is null. No action.." );
			return;
		}

		StegoCast castRepository = StegoCastRepository.getInstance( );
		ObservableTopic<NetworkMessage> messageTopic = castRepository.getMessageTopic( );
		messageTopic.publish( alveTroMessage );
	}

	/**
	 * Like resetFirEqualizer, but with no group removal and with the command "reset_iir_" plus the
	 * index.
	 */
	private void resetIirEqualizer( int idx ) {

		Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier( );
		if ( deviceIdentifier == -1L ) {
			LogManager.getLogger( ).info( "Device ID is -1L. No action.." );
			return;
		}
		long identifier = virtualDeviceFX.getIdentifier( );

		NetworkMessage alveTroMessage = new NetworkMessage( );
		alveTroMessage.setType( NetworkMessage.Type.CONTROLLER_MESSAGE );
		alveTroMessage.addPayload( NetworkMessage.NETWORK_CMD, "reset_iir_" + idx );
		alveTroMessage.addPayload( NetworkMessage.NETWORK_VDEV_ID, identifier );

		Device device = EventTimeoutBuffer.getDevice( deviceIdentifier );
		if ( device == null ) {
			LogManager.getLogger( ).info( "Device is null. No action.." );
			return;
		}

		StegoCast castRepository = StegoCastRepository.getInstance( );
		ObservableTopic<NetworkMessage> messageTopic = castRepository.getMessageTopic( );
		messageTopic.publish( alveTroMessage );
	}

	/**
	 * Removes the delay from every mix group, then sends "reset_delay_" plus the index when a
	 * device is present.
	 */
	private void resetDelay( int idx ) {

		AceFacade theFacade = AceFacade.getInstance( virtualDeviceFX );
		AceDspFacade dspFacade = theFacade.getDspFacade( );
		AceDelayFacade delayFacade = dspFacade.getDelays( ).get( idx );

		// when removing delay from insert point, remove it from mix groups
		AceGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade( );
		for ( int i = 0; i < dspFacade.getGroupChannels( ).size( ); i++ ) {
			groupsAssignmentFacade.addToGroup( delayFacade, i, false );
		}


		Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier( );
		if ( deviceIdentifier == -1L ) {
			LogManager.getLogger( ).info( "Device ID is -1L. No action.." );
			return;
		}
		long identifier = virtualDeviceFX.getIdentifier( );

		NetworkMessage alveTroMessage = new NetworkMessage( );
		alveTroMessage.setType( NetworkMessage.Type.CONTROLLER_MESSAGE );
		alveTroMessage.addPayload( NetworkMessage.NETWORK_CMD, "reset_delay_" + idx );
		alveTroMessage.addPayload( NetworkMessage.NETWORK_VDEV_ID, identifier );

		Device device = EventTimeoutBuffer.getDevice( deviceIdentifier );
		if ( device == null ) {
			LogManager.getLogger( ).info( "Device is null. No action.." );
			return;
		}

		StegoCast castRepository = StegoCastRepository.getInstance( );
		ObservableTopic<NetworkMessage> messageTopic = castRepository.getMessageTopic( );
		messageTopic.publish( alveTroMessage );
	}

	/**
	 * Sends "reset_dynamic_" plus the index. There is no group removal, just as for IIR
	 * equalizers.
	 */
	private void resetDynamic( int idx ) {

		Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier( );
		if ( deviceIdentifier == -1L ) {
			LogManager.getLogger( ).info( "Device ID is -1L. No action.." );
			return;
		}
		long identifier = virtualDeviceFX.getIdentifier( );

		NetworkMessage alveTroMessage = new NetworkMessage( );
		alveTroMessage.setType( NetworkMessage.Type.CONTROLLER_MESSAGE );
		alveTroMessage.addPayload( NetworkMessage.NETWORK_CMD, "reset_dynamic_" + idx );
		alveTroMessage.addPayload( NetworkMessage.NETWORK_VDEV_ID, identifier );

		Device device = EventTimeoutBuffer.getDevice( deviceIdentifier );
		if ( device == null ) {
			LogManager.getLogger( ).info( "Device is null. No action.." );
			return;
		}

		StegoCast castRepository = StegoCastRepository.getInstance( );
		ObservableTopic<NetworkMessage> messageTopic = castRepository.getMessageTopic( );
		messageTopic.publish( alveTroMessage );
	}

	public ObjectProperty<FaderData.ChannelStyle> channelStyleProperty() {

		return channelStyle;
	}

	public void setChannelStyle( FaderData.ChannelStyle channelStyle ) {

		this.channelStyle.set( channelStyle );
	}

	public FaderData.ChannelStyle getChannelStyle() {

		return channelStyle.get( );
	}

	/**
	 * Restyles the plugin background for input and output styles; any other style leaves the
	 * classes as they are. The bypass look is then applied again so the pseudo-class matches the
	 * current slot.
	 */
	private void onChannelStyleChanged() {

		switch ( getChannelStyle( ) ) {
			case OUTPUT_STYLE:
				setOutputPluginStyle( );
				break;
			case INPUT_STYLE:
				setInputPluginStyle( );
				break;
		}

		onBypassChanged( );
	}

	private void setOutputPluginStyle() {

		Rectangle styleableElement = plugin.getBack( );
		// Clearing first replaces every existing class, so the input and output classes never
		// stack up.
		styleableElement.getStyleClass( ).clear( );
		GUIHelper.addStyleClass( styleableElement, "plugin" );
	}

	private void setInputPluginStyle() {

		Rectangle styleableElement = plugin.getBack( );
		styleableElement.getStyleClass( ).clear( );
		GUIHelper.addStyleClass( styleableElement, "inputPlugin" );
	}

	/**
	 * Empty or bypassed slots lose the pluginPresent pseudo-class. Only a bypassed non-empty slot
	 * shows the label and hides the plugin content; an empty slot keeps its content visibility. An
	 * active plugin shows its content and the label is removed.
	 */
	private void onBypassChanged() {

		Rectangle back = plugin.getBack( );

		if ( isEmptyPlugin( ) || insertPointFacade.isBypass( ) ) {
			back.pseudoClassStateChanged( PseudoClass.getPseudoClass( "pluginPresent" ), false );

			if ( !isEmptyPlugin( ) ) {
				// The contains check stops the label from being added twice, since this method
				// runs on every bypass and style change.
				if ( !getChildren( ).contains( bypassLabel ) ) {
					getChildren( ).add( bypassLabel );
				}

				plugin.setContentVisible(false);
			}
		}
		else {
			plugin.setContentVisible( true );
			back.pseudoClassStateChanged( PseudoClass.getPseudoClass( "pluginPresent" ), true );
			getChildren( ).remove( bypassLabel );
		}
	}

	public boolean isEmptyPlugin() {

		PluginReference reference = insertPointFacade.getReference( );
		int code = reference.getType( );
		AceData.PluginType fromCode = AceData.PluginType.getFromCode( code );
		return fromCode.equals( AceData.PluginType.EMPTY );
	}

	public AceInsertPointFacade getInsertPointFacade() {
		return insertPointFacade;
	}

	/**
	 * Releases the tile: unbinds the style, removes both snapshot wrappers, disposes the plugin
	 * view and drops the double-click consumer.
	 */
	public void delete() {

		channelStyle.unbind( );
		SnapshotComponentWrapper.unwrap( patchScopePane );
		SnapshotComponentWrapper.unwrap( pluginScopePane );

		plugin.dispose( );
		doubleClickConsumer = null;
	}

}
