/*
 * Wraps a DirectOut record as an observable JavaFX model that maps each output channel to the
 * input channel patched into it. The record stores patches as pairs of ordinals, with -1 for an
 * unpatched output. The constructor builds ordinal-to-channel lookups from the virtual device's
 * channel types and turns those pairs into channel objects; onUpdate applies later changes and
 * getOrigin converts the map back to ordinals. The add, update, updateFromNetwork and remove calls
 * first go through a strategy that forceOnline and forceOffline swap between synced and unsynced.
 */
package pro.alvetro.domain.FX.modelFX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

import pro.alvetro.domain.FX.repositoryFX.DirectOutFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.DirectOutStrategy;
import pro.alvetro.domain.FX.strategy.synced.SyncedDirectOutStrategy;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedDirectOutStrategy;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.repository.DirectOutRepository;
import pro.alvetro.domain.data.repository.VirtualDeviceRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class DirectOutFX extends ComponentDomainElementFX<DirectOut> implements NetworkEnabled {

	/**
	 * New instances start with the unsynced strategy; forceOnline and forceOffline replace it, and
	 * isSync reports which one is set.
	 */
	private DirectOutStrategy strategy = new UnsyncedDirectOutStrategy();
	
	/**
	 * The constructor puts one key for each output channel found on the device; a null value marks
	 * an unpatched output.
	 */
	private final ObservableMap<ChannelOutFX, ChannelInFX> patches;
	private final Map<Integer, ChannelOutFX> ordinalToChannelOutFX;
	private final Map<Integer, ChannelInFX> ordinalToChannelInFX;

	public DirectOutFX(DirectOut directOut)
	{
		super(directOut);  
		
		patches = FXCollections.observableMap(new HashMap<>());
		ordinalToChannelOutFX = new HashMap<>();
		ordinalToChannelInFX = new HashMap<>();
		// The lookups must be filled before the loop below, which resolves the stored ordinals
		// through them.
		loadOrdinalMaps(); 
		Map<Integer, Integer> patchOrdinals = directOut.getPatches();
		for (Map.Entry<Integer, ChannelOutFX> entry : ordinalToChannelOutFX.entrySet())
		{
			Integer key = entry.getKey();
			ChannelOutFX channelOut = entry.getValue();
			Integer ordinal = patchOrdinals.get(key);
			// An output that is missing from the stored patches, or stored as -1, gets a null
			// entry. For example, {3→-1} leaves output 3 unpatched, while {3→5} patches it to the
			// input whose ordinal is 5.
			if (ordinal==null || ordinal == -1)
			{
				patches.put(channelOut, null);
				continue;
			}
			// If no input has this ordinal, get returns null and the output is recorded as
			// unpatched too.
			ChannelInFX channelIn = ordinalToChannelInFX.get(ordinal);
			patches.put(channelOut, channelIn);
		}
	}

	/**
	 * Checks the FX cache first, then the data repository, where a found record is wrapped and
	 * cached. Only when both miss does it fall back to the event buffer.
	 */
	public static DirectOutFX find(long id)
	{
		DirectOutFX inRepo = DirectOutFXRepository.getById(id);
		if (inRepo!=null)
			return inRepo;
		DirectOut directOut = DirectOutRepository.getById(id);
		if (directOut!=null)
		{
			DirectOutFX directOutFX = new DirectOutFX(directOut);
			DirectOutFXRepository.add(directOutFX);
			return directOutFX;
		}
		else
		{
			//jeżeli jeszcze nie mamy danego directouta to bierzemy go z buffora
			//żeby uzyskać virtualDeviceIdentifier
			directOut = EventTimeoutBuffer.getDirectOut(id);
			DirectOutRepository.add(directOut);
			// The wrapper is added while unsynced and only then switched to the synced strategy
			// for later calls.
			DirectOutFX tmp = new DirectOutFX(directOut);
			tmp.forceOffline();
			tmp.add();
			tmp.forceOnline();
			return tmp;
		}
	}
	
	private void loadOrdinalMaps()
	{
		loadChannelOutOrdinal();
		loadChannelInOrdinal();
	}
	
	/**
	 * Collects every input channel of every input channel type of the device, keyed by ordinal. If
	 * two channels share an ordinal, the later one replaces the earlier. Clearing first lets this
	 * method run again without leaving stale entries.
	 */
	private void loadChannelInOrdinal()
	{
		VirtualDevice virtualDevice = VirtualDeviceRepository.getById(virtualDeviceIdentifier);
		List<Long> channelTypeInListIdentifiers = virtualDevice.getChannelTypeInList();
		List<ChannelTypeInFX> channelTypeInList = new ArrayList<>();
		for (Long idx : channelTypeInListIdentifiers)
		{
			channelTypeInList.add(ChannelTypeInFX.find(idx));
		}
		ordinalToChannelInFX.clear();
		for (ChannelTypeInFX channelTypeIn : channelTypeInList)
		{
			ObservableList<ChannelInFX> channelInList = channelTypeIn.getCompleteChannelInList();
			for (ChannelInFX channelInFX : channelInList)
			{
				ordinalToChannelInFX.put(channelInFX.getOrdinal(), channelInFX);
			}
		}
	}

	/**
	 * Does the same as loadChannelInOrdinal for the device's output channel types.
	 */
	private void loadChannelOutOrdinal()
	{
		VirtualDevice virtualDevice = VirtualDeviceRepository.getById(virtualDeviceIdentifier);
		List<Long> channelTypeOutListIdentifiers = virtualDevice.getChannelTypeOutList();
		List<ChannelTypeOutFX> channelTypeOutList = new ArrayList<>();
		for (Long idx : channelTypeOutListIdentifiers)
		{
			channelTypeOutList.add(ChannelTypeOutFX.find(idx));
		}
		ordinalToChannelOutFX.clear();
		for (ChannelTypeOutFX channelTypeOut : channelTypeOutList)
		{
			ObservableList<ChannelOutFX> channelOutList = channelTypeOut.getCompleteChannelOutList();
			for (ChannelOutFX channelOutFX : channelOutList)
			{
				ordinalToChannelOutFX.put(channelOutFX.getOrdinal(), channelOutFX);
			}
		}
	}

	
	private DirectOutStrategy getStrategy() {
		return strategy;
	}

	private void setStrategy(DirectOutStrategy strategy) {
		this.strategy = strategy;
	}
	
	public ObservableMap<ChannelOutFX, ChannelInFX> getPatches()
	{
		return patches;
	}

	public synchronized void setPatch(ChannelOutFX out, ChannelInFX in)
	{
		checkThread();
		patches.put(out, in);
	}

	@Override
	protected void onAdd() {

	}	
	
	public synchronized void removePatch(ChannelOutFX out)
	{
		// Stores null rather than removing the key, so getOrigin still writes this output, as -1.
		patches.put(out, null);
	}

	@Override
	protected void onRemove() {

	}

	@Override
	protected void refreshAllFX() {
		refreshFX();
	}

	@Override
	protected void removeAllFX() {
		remove();
	}

	/**
	 * Touches only the outputs named in origin, and writes to the map only when the value differs,
	 * so listeners on patches fire only for real changes. For example, an incoming {4→-1} clears
	 * output 4 only if it currently has an input.
	 */
	@Override
	protected void onUpdate(DirectOut origin) {
		super.onUpdate(origin);
		Map<Integer, Integer> newPatches = origin.getPatches();
		for (Map.Entry<Integer, Integer> entry : newPatches.entrySet())
		{
			Integer key = entry.getKey();
			Integer value = entry.getValue();
			
			ChannelOutFX channelOutFX = ordinalToChannelOutFX.get(key);
			if (value == -1)
			{
				if (patches.get(channelOutFX)!=null)
					patches.put(channelOutFX, null);
				continue;
			}
			ChannelInFX channelInFX = ordinalToChannelInFX.get(value);
			if (patches.get(channelOutFX)!=channelInFX)
				patches.put(channelOutFX, channelInFX);
		}
	}

	@Override
	protected void onUpdate() {
		// Reloads the record from the repository by this wrapper's identifier and does nothing if
		// it is no longer there.
		DirectOut inRepo = DirectOutRepository.getById(this.getIdentifier());
		if (inRepo == null)
			return;
		onUpdate(inRepo);
	}

	/**
	 * Writes every key in patches, with -1 for null inputs, so the constructor can read the result
	 * back. For example, output 2 patched to input 7 plus an empty output 3 gives {2→7, 3→-1}.
	 */
	@Override
	protected DirectOut getOrigin(DirectOut origin) {
		DirectOut result = super.getOrigin(origin);
		HashMap<Integer, Integer> patchOrdinals = new HashMap<>();
		for (ChannelOutFX channelOutFX : patches.keySet())
		{
			int channelOutOrdinal = channelOutFX.getOrdinal();
			ChannelInFX channelInFX = patches.get(channelOutFX);
			if (channelInFX == null)
			{
				patchOrdinals.put(channelOutOrdinal, -1);
				continue;
			}
			int channelInOrdinal = channelInFX.getOrdinal();
			
			patchOrdinals.put(channelOutOrdinal, channelInOrdinal);
		}
		result.setPatches(patchOrdinals);
		return result;
	}

	@Override
	public DirectOut getOrigin() {
		DirectOut directOut = new DirectOut();
		directOut = getOrigin(directOut);
		return directOut;
	}

	@Override
	public void add()
	{
		// The strategy runs before the base add, and addedFX runs last.
		strategy.add(this);
		super.add();
		addedFX();
	}

	@Override
	public void update() {
		strategy.update(this);
		super.update();
	}

	@Override
	public void updateFromNetwork(DirectOut directOut)
	{
		strategy.updateFromNetwork(directOut);
		super.updateFromNetwork(directOut);
		refreshFX();
	}	
	
	@Override
	public void remove()
	{
		strategy.remove(this);
		super.remove();
		removedFX();
	}

	/**
	 * Switches to synced, then compares the current state with the buffered network copy and
	 * applies that copy only when the content differs.
	 */
	@Override
	public void forcePull() {
		forceOnline();
		DirectOut networkValue = EventTimeoutBuffer.getDirectOut(getIdentifier());
		DirectOut origin = getOrigin();
		if (!origin.contentEquals(networkValue))
			updateFromNetwork(networkValue);
	}

	@Override
	public void forcePush() {
		// Going online first makes the following update pass through the synced strategy.
		forceOnline(); 
		update();
	}

	@Override
	public void forceOffline() {
		setStrategy(new UnsyncedDirectOutStrategy());		
	}

	@Override
	public void forceOnline() {
		setStrategy(new SyncedDirectOutStrategy());
	}

	/**
	 * Compares exact classes, so a subclass of SyncedDirectOutStrategy would report false.
	 */
	public boolean isSync() {
		return getStrategy().getClass()==SyncedDirectOutStrategy.class;
	}
}
