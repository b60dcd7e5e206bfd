/*
 * Shows one DSP group's fader next to a fader for each channel assigned to that group, and
 * rebuilds the source faders whenever the group's channel list changes. The group fader sits in
 * row 1, column 0. Source faders fill row 1 from column 1 onward, and optional LINK buttons
 * spanning two columns sit in row 0 above pairs of sources. The pane listens to the channel list
 * through a weak listener and keeps its own strong reference to it. Each change schedules populate
 * on the FX thread, and dispose detaches the listener and releases every fader.
 */
package pro.alvetro.directout.gui.ace.controls.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;
import javafx.geometry.VPos;
import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.FaderWithPlugins;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.domain.PluginBundle;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceInsertPointFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.group.AceGroupContent;
import pro.alvetro.directout.facade.ace.solo.AceSoloHelper;
import pro.alvetro.directout.gui.ace.dsp.AceDspFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.AceFlexChannelFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.AceMatrixMasterFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.link.AceLinkOptionsPane;
import pro.alvetro.directout.gui.ace.fader.AcePATuningFlexChannelFader;
import pro.alvetro.directout.gui.ace.fader.AcePATuningGroupFader;
import pro.alvetro.directout.gui.ace.fader.group.AceGroupFaderWithPlugins;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * The ACE group fader with its sources.
 * It also manages the fact that it adds for each pair of sources a Link option button.
 */
public class AceGroupFaderWithSourcesSection extends RefsStackPane {
	
	private final VirtualDeviceFX virtualDeviceFX;
	private final GridPane grid;
	
	private final AceGroupFaderWithPlugins groupFader;
	private final ObservableList<FaderWithPlugins<?>> dspFaders;
	/**
	 * Read-only view over dspFaders, so callers can observe each rebuild without being able to
	 * change the list.
	 */
	private final ObservableList<FaderWithPlugins<?>> dspFadersUnmodifiable;
	/**
	 * LINK buttons created by the most recent populate.
	 */
	private final List<Button> linkBtns;
	
	private final ObservableList<ChannelFX> sources;
	/**
	 * Weak wrapper, so the group's channel list does not keep this pane alive. The wrapped lambda
	 * is kept reachable through storeStrongReference for as long as the pane exists.
	 */
	private final WeakListChangeListener<ChannelFX>	weakSourcesListener;
	
	private final Consumer<PluginBundle> onPluginClicked;
	private final Consumer<RegularFader<?>> onFaderClicked;
	private final Map<AceData.PluginType, Consumer<PluginBundle>> pluginToConsumerMap;
	
	/**
	 * -1 means no limit. Any other value caps how many sources populate shows.
	 */
	private int maxSources = -1;
	private final boolean showLink;
	private final boolean showGroupPlugins;
	
	/**
	 * Set by dispose, so that a populate already queued on the FX thread returns without building
	 * new faders.
	 */
	private boolean disposed;
	
	public AceGroupFaderWithSourcesSection(VirtualDeviceFX virtualDeviceFX, int groupIdx,
	                                       boolean showLink, boolean showGroupPlugins, Map<AceData.PluginType,
			Consumer<PluginBundle>> pluginToConsumerMap) {
		// Convenience form with no click callbacks and no source limit.
		this(virtualDeviceFX, groupIdx, null, null, -1, showLink, showGroupPlugins, pluginToConsumerMap);
	}
	
	public AceGroupFaderWithSourcesSection(VirtualDeviceFX virtualDeviceFX, int groupIdx, boolean showGroupPlugins,
	                                       Consumer<PluginBundle> onPluginClicked, Consumer<RegularFader<?>> onFaderClicked) {
		// Convenience form that always shows LINK buttons, applies no source limit and registers
		// no plugin map.
		this(virtualDeviceFX, groupIdx, onPluginClicked, onFaderClicked, -1, true, showGroupPlugins, null);
	}
	
	public AceGroupFaderWithSourcesSection(VirtualDeviceFX virtualDeviceFX, int groupIdx,
	                                       Consumer<PluginBundle> onPluginClicked,
	                                       Consumer<RegularFader<?>> onFaderClicked,
	                                       int maxSources, boolean showLink, boolean showGroupPlugins,
	                                       Map<AceData.PluginType, Consumer<PluginBundle>> pluginToConsumerMap) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.onPluginClicked = onPluginClicked;
		this.onFaderClicked = onFaderClicked;
		this.maxSources = maxSources;
		this.showLink = showLink;
		this.showGroupPlugins = showGroupPlugins;
		this.pluginToConsumerMap = pluginToConsumerMap;
		
		var aceFacade = AceFacade.getInstance(virtualDeviceFX);
		AceDspFacade dspFacade = aceFacade.getDspFacade();
		var groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
		// groupIdx must be a valid index into the group channels, and the entry there is cast to a
		// group channel.
		AceGroupChannelFX groupChannelFX = (AceGroupChannelFX) dspFacade.getGroupChannels().get(groupIdx);
		groupFader = new AceGroupFaderWithPlugins(virtualDeviceFX, new AcePATuningGroupFader(groupChannelFX));
		groupFader.setHasFloatingObjects(false);
		// Without group plugins, the group fader shows zero plugin slots.
		if (!showGroupPlugins) groupFader.changePluginsNumber(0);
		groupFader.getFader().setContextMenuEnabled(false);
		
		dspFaders = FXCollections.observableArrayList();
		dspFadersUnmodifiable = FXCollections.unmodifiableObservableList(dspFaders);
		linkBtns = new ArrayList<>();
		
		grid = new GridPane();
		grid.setHgap(5);
		// Row 0 has a fixed height of 25 px for the LINK buttons. Row 1 uses computed sizes, takes
		// all spare height and bottom-aligns the faders.
		grid.getRowConstraints().addAll(new RowConstraints(25, 25, 25, Priority.NEVER, VPos.CENTER, true),
				new RowConstraints(-1, -1, -1, Priority.ALWAYS, VPos.BOTTOM,
						true));
		// Added first, so the group fader is child 0. populate relies on this when it clears
		// everything after the first child.
		grid.add(groupFader, 0, 1);
		AceGroupContent groupContent = groupsAssignmentFacade.getGroupContent(groupChannelFX);
		
		sources = groupContent.getChannelsUnmodifiable();
		// The listener ignores the change details and rebuilds everything, always on the FX thread
		// whichever thread changed the list.
		ListChangeListener<ChannelFX> sourcesListener = c -> ThreadHelper.moveToFXThread(this::populate);
		storeStrongReference(sourcesListener);
		weakSourcesListener = new WeakListChangeListener<>(sourcesListener);
		sources.addListener(weakSourcesListener);
		
		// Initial fill. Later fills come only from the listener.
		populate();
		
		getChildren().setAll(grid);
	}
	
	/**
	 * Returns a snapshot copy, which later rebuilds do not affect.
	 */
	public List<FaderWithPlugins<?>> getDspFaders() {
		return List.copyOf(dspFaders);
	}
	
	public ObservableList<FaderWithPlugins<?>> getDspFadersUnmodifiable() {
		return dspFadersUnmodifiable;
	}
	
	/**
	 * Rebuilds the source columns from the current channel list. New faders are created first,
	 * then published to dspFaders, and the previous faders are disposed last.
	 */
	private void populate() {
		if (disposed) return;
		
		List<FaderWithPlugins<?>> newDspFaders = new ArrayList<>();
		// Iterates a fixed snapshot rather than the live list.
		var currentSources = List.copyOf(sources);
		// Removes every child after index 0, keeping only the group fader.
		if (grid.getChildren().size() > 1) grid.getChildren().remove(1, grid.getChildren().size());
		int colIdx = 1;
		// For example, maxSources = 4 with 6 sources shows 4 faders, while -1 shows all 6.
		int numSources = maxSources != -1 ? Math.min(maxSources, currentSources.size()) :
				currentSources.size();
		
		var tmp = new ArrayList<Button>();
		for (int i = 0; i < numSources; i++) {
			final ChannelFX source = currentSources.get(i);
			int number = source.getNumber();
			
			// A source that is neither a flex channel nor a matrix master gets no fader and takes
			// no column, because colIdx only advances when a fader is created.
			AceDspFaderWithPlugins<?> fader = null;
			if (source instanceof AceFlexChannelFX flexChannelFX) {
				fader = new AceFlexChannelFaderWithPlugins(virtualDeviceFX, new AcePATuningFlexChannelFader(flexChannelFX));
				
				// The channel number decides the plugin slots. Console faders (lower or upper
				// index sets) get 2 slots, aux faders get 0, and any other flex channel keeps the
				// fader's default.
				boolean isConsoleFader = Arrays
						                         .stream(AcePATuningFacade.INDEXES_DSP_LOWER)
						                         .anyMatch(x -> x == number)
						                         ||
						                         Arrays.stream(AcePATuningFacade.INDEXES_DSP_UPPER)
						                               .anyMatch(x -> x == number);
				boolean isAuxFader = Arrays
						                     .stream(AcePATuningFacade.INDEXES_DSP_AUX)
						                     .anyMatch(x -> x == number);
				
				if (isConsoleFader) fader.changePluginsNumber(2);
				else if (isAuxFader) fader.changePluginsNumber(0);
			}
			
			if (source instanceof AceMatrixMasterChannelFX masterChannelFX)
				fader = new AceMatrixMasterFaderWithPlugins(virtualDeviceFX, masterChannelFX);
			
			if (fader != null) {
				// Chains onto the fader's existing click handler: the default behaviour runs
				// first, then the external callback receives the fader.
				if (onFaderClicked != null) {
					RegularFader regularFader = fader.getFader();
					Consumer defaultOnMouseClicked = regularFader.getOnMouseClicked();
					regularFader.setOnMouseClicked(rf -> {
						defaultOnMouseClicked.accept(rf);
						onFaderClicked.accept((RegularFader<?>) rf);
					});
				}
				fader.getFader().setContextMenuEnabled(false);
				fader.setHasFloatingObjects(false);
				// Every entry of the map is registered on every source fader, keyed by plugin
				// type.
				if (pluginToConsumerMap != null) {
					for (var entry : pluginToConsumerMap.entrySet()) {
						AceData.PluginType type = entry.getKey();
						Consumer<PluginBundle> consumer = entry.getValue();
						fader.registerPluginCallable(type, consumer);
					}
				}
				applyPluginClickHandler(fader);
				newDspFaders.add(fader);
				grid.add(fader, colIdx, 1);
				if (showLink) {
					// A LINK button is added at each even source position that has a following
					// source, and it spans this column and the next. For example, with 5 sources
					// and every one getting a fader, buttons appear at i = 0 and i = 2, while i =
					// 4 gets none. The check counts all current sources, not numSources.
					if (i % 2 == 0 && (i + 1 < currentSources.size())) {
						Button button = new Button("LINK");
						tmp.add(button);
						GUIHelper.setPrefSize(button, 127.2, 22);
						FaderWithPlugins<?> finalFader = fader;
						// Each click builds a new link pane and popover for this fader's channel.
						// The pane's delete runs when the popover hides.
						button.setOnAction(event -> {
							var channelFX = (AceDspChannelFX) finalFader.getChannelFX();
							AceLinkOptionsPane linkPane = new AceLinkOptionsPane(channelFX);
							PopOver pop = GUIHelper.createAlvetroPopOver(linkPane);
							pop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
							pop.setOnHidden(e -> linkPane.delete());
							pop.show(button);
							pop.setAnimated(false);
						});
						grid.add(new StackPane(button), colIdx, 0, 2, 1);
					}
				}
				colIdx++;
			}
		}
		
		// The button list is swapped only after the loop has finished, so it always matches the
		// columns just built.
		linkBtns.clear();
		linkBtns.addAll(tmp);
		
		// The old faders are disposed only after dspFaders holds the new ones, so observers switch
		// to the new set before the old faders are released.
		var oldDspFaders = new ArrayList<>(dspFaders);
		dspFaders.setAll(newDspFaders);
		disposeSourceFaders(oldDspFaders);
	}
	
	public List<Button> getLinkBtns() {
		return List.copyOf(linkBtns);
	}
	
	/**
	 * Does nothing without a plugin callback or for faders that are not DSP faders. Otherwise the
	 * insert-point solo listener runs first, then a bundle of the insert point's reference and the
	 * fader's channel goes to the callback.
	 */
	private void applyPluginClickHandler(FaderWithPlugins<?> fader) {
		if (onPluginClicked == null) return;
		
		if (!(fader instanceof AceDspFaderWithPlugins<?> aceDspFader)) {
			return;
		}
		
		Consumer<AceInsertPointFacade> defaultPluginClick = AceSoloHelper.getInsertPointSoloClickListener
				(virtualDeviceFX, aceDspFader);
		aceDspFader.setOnPluginClicked(insertPointFacade -> {
			defaultPluginClick.accept(insertPointFacade);
			PluginBundle bundle = PluginBundle.build(insertPointFacade.getReference(), fader.getChannelFX());
			onPluginClicked.accept(bundle);
		});
	}
	
	private void disposeSourceFaders(List<FaderWithPlugins<?>> fadersToDispose) {
		for (FaderWithPlugins<?> flexFader : fadersToDispose) flexFader.dispose();
	}
	
	/**
	 * Clears the observable list before disposing, so observers see an empty list and never see
	 * faders that have already been disposed.
	 */
	private void disposeSourceFaders() {
		var fadersToDispose = new ArrayList<>(dspFaders);
		dspFaders.clear();
		disposeSourceFaders(fadersToDispose);
	}
	
	/**
	 * disposed is set first, so a populate already scheduled through the listener stops at its
	 * first check.
	 */
	public void dispose() {
		disposed = true;
		linkBtns.clear();
		sources.removeListener(weakSourcesListener);
		groupFader.dispose();
		disposeSourceFaders();
	}
}
