/*
 * Shows a group channel's fader beside a horizontally pannable strip of faders, one for each
 * channel assigned to that group. init builds the layout, the view-mode property and a coalescing
 * listener. onChildWindowComponentChanged moves that listener from the old group's channel list to
 * the new one and binds the view mode to the channel. Each list change ends in updateSources,
 * which rebuilds the source faders on a background Service and then sizes and shows the strip on
 * the FX thread. The view mode decides whether the strip is visible, and tab keys map one-to-one
 * onto view modes; subclasses supply the facade and the faders.
 */
package pro.alvetro.directout.gui.prodigy.fader.spill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import pro.alvetro.components.facade.group.GroupAssignmentFacade;
import pro.alvetro.components.facade.group.IGroupContent;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.GroupSourceFader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.guicomponent.CenterComponent;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelParentContent;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStageContent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.fader.GroupFaderViewMode;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFaderWithPlugins;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * The content of the stage hosting a group fader together with the faders of its source channels.
 *
 * @param <C> The group channel type attached to this content
 */
public abstract class ProdigyGroupFaderStageContent<C extends ProdigyGroupChannelFX> extends FaderStageContent<C> {
	
	private static final int NUM_FADERS_MAX = 48;
	private static final double GAP_CANVAS = 5D;
	/**
	 * Width of 48 source faders, each 17.5 wide, with a gap between neighbours: (17.5 + 5) * 48 -
	 * 5 = 1075.
	 */
	private static final double WIDTH_CANVAS_MAX = (17.5 + GAP_CANVAS) * NUM_FADERS_MAX - GAP_CANVAS;
	
	/**
	 * Each of these keys stands for one GroupFaderViewMode in getSelectedTabKeys and
	 * setSelectedTabKeys.
	 */
	private static final TabKey TAB_KEY_CLASSIC = ProdigyTabNames.Util.Group.CLASSIC;
	private static final TabKey TAB_KEY_SOURCES = ProdigyTabNames.Util.Group.SOURCES;
	private static final TabKey TAB_KEY_SOURCES_COMPACT = ProdigyTabNames.Util.Group.SOURCES_COMPACT;
	
	@CustomPanelParentContent protected ProdigyGroupFaderWithPlugins<C> faderWithPlugins;
	
	protected VBox content;
	
	protected OutputMultiselection multiselection;
	protected HBox sourcesContainer;
	/**
	 * One fader per source channel, reused by index and grown or shrunk by updateSources; starts
	 * empty in init.
	 */
	protected GroupSourceFader[] sourceFaders;
	
	/**
	 * Bound to the attached channel's view mode; every invalidation re-runs onViewModeChanged.
	 */
	protected ReadOnlyObjectWrapper<GroupFaderViewMode> viewMode;
	protected InvalidationListener listChangeListener;
	/**
	 * The group channel list holds only a weak reference through this wrapper, so the strong field
	 * above is what keeps the listener alive while this content exists.
	 */
	protected WeakInvalidationListener weakListChangeListener;
	
	protected CenterComponent sourcesComponent;
	protected HBox fadersPane;
	private ScrollPane sourcesScrollPane;
	protected ProdigyGroupFaderStageContent(C buildingElement) {
		super(buildingElement);
		ProdigyColorHelper.apply(this);
	}
	
	protected void init() {
		removeTitleBarContent();
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.GROUP_SPILL_STAGE);
		
		faderWithPlugins = buildFaderWithPlugins();
		
		sourceFaders = new GroupSourceFader[0];
		
		// No invalidation fires for the initial value, so onViewModeChanged is not reached before
		// sourcesScrollPane is created further down.
		viewMode = new ReadOnlyObjectWrapper<>(GroupFaderViewMode.CLASSIC) {
			@Override
			protected void invalidated() {
				super.invalidated();
				
				onViewModeChanged();
			}
		};
		
		// Coalesces bursts of source list changes into a single update
		listChangeListener = observable ->
				RunOnceSingleton.getInstance()
						.getRunOnce()
						.submit(new RunOnceRunnable() {
							@Override
							public Integer getRunOnceRunnableId() {
								// The id is derived from this content, so repeated submissions
								// from one window share a single id.
								return ProdigyGroupFaderStageContent.this.hashCode();
							}
							
							@Override
							public void run() {
								updateSources();
							}
						}, 100L);
		// Registered on group channel lists instead of the listener itself, so those lists do not
		// keep this content reachable.
		weakListChangeListener = new WeakInvalidationListener(listChangeListener);
		
		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		DeviceHome home = (DeviceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
		// The multiselection covers only the group's own fader, not the source faders.
		multiselection = new OutputMultiselection(
				home,
				new RegularFader[] {faderWithPlugins.getFader()},
				faderWithPlugins.getFader().getContainer(),
				new GUIComponent[0]);
		
		sourcesComponent = new CenterComponent(GAP_CANVAS, Orientation.HORIZONTAL);
		// Spacing on both sides of the sources area
		double spacingLeft = 11.55;
		// The right spacing matches the gap between faders, while the left spacing is fixed.
		double spacingRight = sourcesComponent.getGap();
		sourcesContainer = new HBox(
				GUIHelper.createSpacingH(spacingLeft),
				sourcesComponent,
				GUIHelper.createSpacingH(spacingRight));
		sourcesContainer.setAlignment(Pos.BOTTOM_CENTER);
		sourcesScrollPane = new ScrollPane(sourcesContainer);
		GUIHelper.addStyleClass(sourcesScrollPane, "edge-to-edge");
		sourcesScrollPane.setStyle("-fx-background: -alvetro-group-color;");
		sourcesScrollPane.setPadding(Insets.EMPTY);
		sourcesScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		sourcesScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		sourcesScrollPane.setPannable(true);
		// Caps the visible strip at 48 faders plus its spacings; with more sources the content is
		// wider, and since both bars are hidden it is reached by panning.
		sourcesScrollPane.setMaxWidth(WIDTH_CANVAS_MAX + spacingLeft + spacingRight);
		sourcesScrollPane.setFitToWidth(true);
		sourcesScrollPane.setFitToHeight(true);
		
		fadersPane = new HBox(
				faderWithPlugins,
				sourcesScrollPane);
		
		content = new VBox(fadersPane);
		setContent(content, ChildStageContent.ContentPos.CENTER);
		
		// The group fader is flagged as living in an external window and shows its view-mode
		// button.
		ProdigyGroupFader<ProdigyGroupChannelFX> fader = (ProdigyGroupFader<ProdigyGroupChannelFX>) faderWithPlugins.getFader();
		fader.setExternalWindow(true);
		fader.toggleViewModeBtn(true);
	}
	
	@Override
	protected void onChildWindowComponentChanged(C oldValue, C newValue) {
		super.onChildWindowComponentChanged(oldValue, newValue);
		
		GroupAssignmentFacade groupAssignmentFacade = getGroupAssignmentFacade();
		
		// The listener is taken off the old group's list first, so changes in a group that is no
		// longer shown trigger no rebuild.
		if (oldValue != null) {
			IGroupContent groupContent = groupAssignmentFacade.getGroupContent(oldValue);
			groupContent.getChannelsUnmodifiable().removeListener(weakListChangeListener);
		}
		if (newValue != null) {
			faderWithPlugins.setChannelFX(newValue);
			// While bound, this content's view mode follows the channel; a direct set on the
			// property fails until it is unbound.
			viewModeProperty().bind(newValue.viewModeProperty());
			
			IGroupContent groupContent = groupAssignmentFacade.getGroupContent(newValue);
			groupContent.getChannelsUnmodifiable().addListener(weakListChangeListener);
			
			// Fills the strip once for the new channel, since the listener only reacts to later
			// changes.
			updateSources();
		}
	}
	
	/**
	 * The task runs off the FX thread and touches skins only through the FX thread. With 5 faders
	 * and 3 sources, faders 3 and 4 are disposed and the array is cut to 3. With 3 faders and 5
	 * sources, Arrays.copyOf pads slots 3 and 4 with null, and the loop builds those two.
	 */
	private void updateSources() {
		Service<Void> service = new Service<>() {
			@Override
			protected Task<Void> createTask() {
				return new Task<>() {
					@Override
					protected Void call() {
						
						ThreadHelper.moveToFXThread(() -> {
							sourcesComponent.clearSkins();
						});
						
						GroupAssignmentFacade groupAssignmentFacade = getGroupAssignmentFacade();
						ProdigyGroupChannelFX theChannel = (ProdigyGroupChannelFX) getChildWindowComponent();
						IGroupContent groupContent = groupAssignmentFacade.getGroupContent(theChannel);
						// Returning null still counts as success, so the succeeded handler shows
						// the current array unchanged.
						if (Objects.isNull(groupContent)) {
							return null;
						}
						ObservableList<ChannelFX> channels = groupContent.getChannelsUnmodifiable();
						// A snapshot, so changes to the live list cannot shift indices during the
						// loop.
						ArrayList<ChannelFX> sourcesList = new ArrayList<>(channels);
						
						if (sourcesList.size() < sourceFaders.length) {
							for (int i = sourcesList.size(); i < sourceFaders.length; i++) {
								sourceFaders[i].dispose();
							}
							sourceFaders = Arrays.copyOf(sourceFaders, sourcesList.size());
						} else if (sourcesList.size() > sourceFaders.length) {
							sourceFaders = Arrays.copyOf(sourceFaders, sourcesList.size());
						}
						
						for (int i = 0; i < sourcesList.size(); i++) {
							ChannelFX channel = sourcesList.get(i);
							if (sourceFaders[i] == null) {
								sourceFaders[i] = buildGroupSourceFader();
							}
							sourceFaders[i].setChannelFX(channel);
						}
						
						return null;
					}
				};
			}
		};
		// Failures of the task are only printed; the succeeded handler does not run for them.
		service.exceptionProperty().addListener((ChangeListener<Throwable>) (observable, oldValue, newValue) -> newValue.printStackTrace());
		service.setOnSucceeded(event -> Platform.runLater(() -> {
			// Example: 3 faders give 3 * 17.5 + 2 * 5 = 62.5.
			double width = sourceFaders.length * 17.5 + (sourceFaders.length - 1) * sourcesComponent.getGap();
			sourcesComponent.setPrefWidth(width);
			
			// 302 is the fixed strip height whenever there is at least one fader.
			double height = sourceFaders.length == 0 ? 0.0 : 302.0;
			sourcesComponent.setPrefHeight(height);
			
			sourcesComponent.addSkins(sourceFaders);
			sourcesComponent.requestRedraw();
			
			// Visibility depends on the fader count, so it is re-evaluated after every rebuild.
			onViewModeChanged();
			UndecoratedStage.resizeWindowFromNode(ProdigyGroupFaderStageContent.this);
		}));
		service.start();
	}
	
	/**
	 * The group assignment facade used to look up the sources of the attached channel
	 *
	 * @return The group assignment facade for the attached channel type
	 */
	abstract protected GroupAssignmentFacade getGroupAssignmentFacade();
	
	/**
	 * Returns exactly one key for the attached channel's mode, or an empty array with no channel;
	 * a mode outside the three listed throws.
	 */
	public TabKey[] getSelectedTabKeys() {
		C theChannel = getChildWindowComponent();
		if (theChannel == null) {
			return new TabKey[0];
		}
		
		TabKey theMode;
		GroupFaderViewMode viewMode = theChannel.getViewMode();
		switch (viewMode) {
			case CLASSIC:
				theMode = TAB_KEY_CLASSIC;
				break;
			case SOURCES:
				theMode = TAB_KEY_SOURCES;
				break;
			case SOURCES_COMPACT:
				theMode = TAB_KEY_SOURCES_COMPACT;
				break;
			default:
				throw new IncompatibleClassChangeError();
		}
		return new TabKey[] {theMode};
	}
	
	/**
	 * Only the first key is used. An unknown key, no key or no attached channel changes nothing.
	 * The mode is set on the channel, and the binding carries it back into this content's view
	 * mode.
	 */
	public Future<Void> setSelectedTabKeys(TabKey... keys) {
		return CompletableFuture.runAsync(() -> {
			if (keys.length == 0) {
				return;
			}
			
			ThreadHelper.moveToFXThread(() -> {
				TabKey tabKey = keys[0];
				
				GroupFaderViewMode toSet = null;
				if (Objects.equals(tabKey, TAB_KEY_CLASSIC)) {
					toSet = GroupFaderViewMode.CLASSIC;
				} else if (Objects.equals(tabKey, TAB_KEY_SOURCES)) {
					toSet = GroupFaderViewMode.SOURCES;
				} else if (Objects.equals(tabKey, TAB_KEY_SOURCES_COMPACT)) {
					toSet = GroupFaderViewMode.SOURCES_COMPACT;
				}
				if (toSet == null) {
					return;
				}
				
				C theChannel = getChildWindowComponent();
				if (theChannel == null) {
					return;
				}
				
				theChannel.setViewMode(toSet);
			});
		});
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// Detaches the channel before the plugin hook, the group fader and the multiselection are
		// disposed, in that order.
		setChildWindowComponent(null);
		
		disposePlugins();
		faderWithPlugins.dispose();
		
		multiselection.dispose();
	}
	
	/**
	 * Empty hook for subclasses that own plugins; dispose calls it before the group fader is
	 * disposed.
	 */
	protected void disposePlugins() {}
	
	/**
	 * Called from the background task in updateSources, so implementations run off the FX thread.
	 */
	abstract protected GroupSourceFader buildGroupSourceFader();
	
	/**
	 * Called once from init; the result must provide a ProdigyGroupFader, since init casts it to
	 * one.
	 */
	abstract protected ProdigyGroupFaderWithPlugins<C> buildFaderWithPlugins();
	
	protected void onViewModeChanged() {
		GroupFaderViewMode currentMode = getViewMode();
		// The strip appears only outside CLASSIC mode and only when there is at least one source
		// fader.
		boolean present = !Objects.equals(currentMode, GroupFaderViewMode.CLASSIC) && sourceFaders.length != 0;
		sourcesScrollPane.setVisible(present);
		// Unmanaged, the hidden strip takes no layout space, so the window can shrink to the group
		// fader alone.
		sourcesScrollPane.setManaged(present);
		UndecoratedStage.resizeWindowFromNode(content);
	}
	
	public ReadOnlyObjectWrapper<GroupFaderViewMode> viewModeProperty() {
		return viewMode;
	}
	
	public GroupFaderViewMode getViewMode() {
		return viewMode.get();
	}
	
	/**
	 * Throws while the property is bound to a channel's view mode; use setSelectedTabKeys or the
	 * channel instead.
	 */
	public void setViewMode(GroupFaderViewMode viewMode) {
		this.viewMode.set(viewMode);
	}
	
	/**
	 * Gets the fader drawing the visual representation and state of the fader.
	 *
	 * @return A {@link RegularFader}
	 */
	public RegularFader<?> getTheFader() {
		return faderWithPlugins.getFader();
	}
	
	public ProdigyGroupFaderWithPlugins<C> getFaderWithPlugins() {
		return faderWithPlugins;
	}
}
