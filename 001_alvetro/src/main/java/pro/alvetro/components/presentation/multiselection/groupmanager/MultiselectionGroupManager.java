/*
 * Keeps a per-FaderLevelMode selection of channels and moves their levels together. A single
 * FaderLevel per mode is repointed with setChannelFX at each channel before its level is read or
 * written, so every method leaves it aimed at whichever channel it touched last. For GAIN and
 * TRIM, a list of stored levels, kept index-aligned with that mode's selection list, acts as the
 * baseline: setRelativeLevel shifts every other selected channel by one channel's offset from its
 * stored level. Cached min and max channels pick which channel increment and decrement move first,
 * and subclasses decide through acceptChannel which channels may join.
 */
package pro.alvetro.components.presentation.multiselection.groupmanager;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javafx.beans.property.ReadOnlyIntegerWrapper;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevel;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.utils.ListUtils;

/**
 * This class serves to abstract the notion of multiselection, storing actual
 * selection contents and logic, decoupling those from the view part.
 */
public abstract class MultiselectionGroupManager {





  /**
   * Creates the FaderLevel for a mode on first access. removeFromSelection scans the modes present
   * in this cache, so a mode counts only after getFaderLevel has been called for it.
   */
  private final LoadingCache<FaderLevelMode, FaderLevel> faderLevelsMap =
      CacheBuilder.newBuilder().build(new CacheLoader<FaderLevelMode, FaderLevel>() {
        @Override
        public FaderLevel load(FaderLevelMode key) {
          return new FaderLevel(key);
        }
      });

  /**
   * Selection lists per mode, created empty on first access. A read through getSelectionList for
   * an unused mode therefore leaves an empty list behind.
   */
  private final LoadingCache<FaderLevelMode, List<ChannelFX>> channelsMap =
      CacheBuilder.newBuilder().build(new CacheLoader<FaderLevelMode, List<ChannelFX>>() {
        @Override
        public List<ChannelFX> load(FaderLevelMode key) {
          return new ArrayList<>();
        }
      });

  /**
   * Stored level snapshots per mode, where entry i belongs to the channel at index i of the same
   * mode's selection list. Only GAIN and TRIM append to or remove from these lists.
   */
  private final LoadingCache<FaderLevelMode, List<Double>> valuesMap =
      CacheBuilder.newBuilder().build(new CacheLoader<FaderLevelMode, List<Double>>() {
        @Override
        public List<Double> load(FaderLevelMode key) {
          return new ArrayList<>();
        }
      });

  /**
   * Cached extreme channels per mode. They can go stale after levels change or a channel is
   * removed, so getMin and getMax check them before reuse.
   */
  private final Map<FaderLevelMode, ChannelFX> minMap = new HashMap<>();
  private final Map<FaderLevelMode, ChannelFX> maxMap = new HashMap<>();
  /**
   * One channel can be shown by several faders, so each channel maps to a set of faders. That set
   * is emptied when the channel leaves the selection.
   */
  private final Map<ChannelFX, Set<RegularFader<?>>> channelToFaderMap = new HashMap<>();

  // Store number of selected channels
  private final ReadOnlyIntegerWrapper selectedCount = new ReadOnlyIntegerWrapper(0);

  /**
   * Overwrites each stored level with the current level of the channel at the same index, so the
   * baseline matches the faders before the next relative move. For modes other than GAIN and TRIM
   * nothing is written, because their value lists are never filled.
   */
  public void storeLevelValues(FaderLevelMode mode) {

    FaderLevel faderLevel = getFaderLevel(mode);
    List<ChannelFX> channelList = getSelectionList(mode);
    List<Double> values = getValuesList(mode);

    for (int i = 0; i < channelList.size(); i++) {

      faderLevel.setChannelFX(channelList.get(i));

      if (Objects.equals(mode, FaderLevelMode.GAIN) || Objects.equals(mode, FaderLevelMode.TRIM)) {
        values.set(i, faderLevel.getLevelProperty().get());
      }
    }
  }


  /**
   * Reuses the cached minimum only while it is still selected and not already at its lower gain
   * limit; otherwise it rescans. The limit test keeps decrementLevel from choosing a channel that
   * cannot go lower.
   */
  public ChannelFX getMin(FaderLevelMode mode) {

    FaderLevel faderLevel = getFaderLevel(mode);
    List<ChannelFX> channelList = getSelectionList(mode);

    ChannelFX minValue = minMap.get(mode);

    faderLevel.setChannelFX(minValue);

    if (minValue != null) {
      if (faderLevel.getGainConfiguration().getLowerGainLimit() != faderLevel.getLevelProperty().get()) {
        if (channelList.contains(minValue)) {
          return minValue;
        }
      }
    }

    return computeMin(mode);
  }


  /**
   * Mirror of getMin: the cached maximum is kept only while it is selected and below its upper
   * gain limit.
   */
  public ChannelFX getMax(FaderLevelMode mode) {

    List<ChannelFX> channelList = getSelectionList(mode);

    FaderLevel faderLevel = getFaderLevel(mode);

    ChannelFX maxValue = maxMap.get(mode);

    faderLevel.setChannelFX(maxValue);

    if (maxValue != null) {
      if (faderLevel.getGainConfiguration().getUpperGainLimit() != faderLevel.getLevelProperty().get()) {
        if (channelList.contains(maxValue)) {
          return maxValue;
        }
      }
    }

    return computeMax(mode);
  }


  /**
   * Seeds with the first channel that has a gain configuration and is not at its upper limit, then
   * scans from index 1 for a higher level while skipping channels at the limit. With levels [2, 5,
   * 10] and an upper limit of 10, the seed is 2, 5 replaces it and 10 is skipped, so the channel
   * at 5 is returned. The result is null if the list is empty or every channel is excluded.
   */
  private ChannelFX computeMax(FaderLevelMode mode) {


    FaderLevel faderLevel = getFaderLevel(mode);
    List<ChannelFX> channelList = getSelectionList(mode);

    if (channelList.size() == 0) {
      return null;
    }

    double maxValue;


    Optional<ChannelFX> res =
        channelList.stream().filter(channelFX -> {

          faderLevel.setChannelFX(channelFX);

          GainConfiguration gainConfiguration = faderLevel.getGainConfiguration();

          if (gainConfiguration == null) {
            return false;
          }

          return gainConfiguration.getUpperGainLimit() != faderLevel.getLevelProperty().get();
        }).findFirst();

    if (res.isEmpty()) {
      return null;
    }

    ChannelFX maxChannel = res.get();


    faderLevel.setChannelFX(maxChannel);
    maxValue = faderLevel.getLevelProperty().get();

    for (int i = 1; i < channelList.size(); i++) {

      faderLevel.setChannelFX(channelList.get(i));

      double value = faderLevel.getLevelProperty().get();

      if (faderLevel.getGainConfiguration().getUpperGainLimit() != value) {

        if (value > maxValue) {
          maxValue = value;
          maxChannel = channelList.get(i);
        }
      }
    }
    // A new maximum triggers a fresh minimum. computeMin calls back only when its own cache
    // changes, so with unchanged levels the second pass finds the same channel and the recursion
    // ends.
    if (maxMap.put(mode, maxChannel) != maxChannel) {

      computeMin(mode);
    }

    return maxChannel;
  }

  /**
   * Mirror of computeMax with the lower limit. With levels [-3, 0, -8] and a lower limit of -8,
   * the seed -3 stays, because 0 is higher and -8 is skipped.
   */
  private ChannelFX computeMin(FaderLevelMode mode) {


    FaderLevel faderLevel = getFaderLevel(mode);
    List<ChannelFX> channelList = getSelectionList(mode);

    if (channelList.size() == 0) {
      return null;
    }

    double minValue;


    Optional<ChannelFX> res =
        channelList.stream().filter(channelFX -> {

          faderLevel.setChannelFX(channelFX);

          GainConfiguration gainConfiguration = faderLevel.getGainConfiguration();

          if (gainConfiguration == null) {
            return false;
          }

          return gainConfiguration.getLowerGainLimit() != faderLevel.getLevelProperty().get();
        }).findFirst();

    if (res.isEmpty()) {
      return null;
    }

    ChannelFX minChannel = res.get();

    faderLevel.setChannelFX(minChannel);
    minValue = faderLevel.getLevelProperty().get();

    for (int i = 1; i < channelList.size(); i++) {

      faderLevel.setChannelFX(channelList.get(i));

      double value = faderLevel.getLevelProperty().get();

      if (faderLevel.getGainConfiguration().getLowerGainLimit() != value) {

        if (value < minValue) {
          minChannel = channelList.get(i);
          minValue = value;
        }
      }
    }

    if (minMap.put(mode, minChannel) != minChannel) {
      computeMax(mode);
    }

    return minChannel;
  }


  /**
   * This method checks if a ChannelFX belongs to the group.
   *
   * @param channelFX the channel whose presence has to be checked.
   * @return {@code true} if the ChannelFX belongs to the group, {@code false} otherwise.
   */
  public abstract boolean acceptChannel(ChannelFX channelFX);



  /**
   * Checks run in order: null, rejection by acceptChannel, NONE mode, then multiselection
   * disabled; each returns FAILED. ALREADY_PRESENT leaves lists and count unchanged, and the count
   * grows by one for each successful add in any mode.
   */
  public MultiselectionAddResult addToSelection(ChannelFX channel, FaderLevelMode mode) {

    if (channel == null) {
      return MultiselectionAddResult.FAILED;
    }


      if (!acceptChannel(channel)) {
          return MultiselectionAddResult.FAILED;
      }


      if (mode.equals(FaderLevelMode.NONE)) {
        return MultiselectionAddResult.FAILED;
      }


      if (!channel.isMultiselectionEnabled()) {
        return MultiselectionAddResult.FAILED;
      }


      FaderLevel faderLevel = getFaderLevel(mode);

      List<ChannelFX> selectionList = getSelectionList(mode);

      if (selectionList.contains(channel)) {

        return MultiselectionAddResult.ALREADY_PRESENT;
      }

      // Refreshes the baseline of channels already selected before appending, so the next relative
      // move starts from their current levels.
      storeLevelValues(mode);


      selectionList.add(channel);

      faderLevel.setChannelFX(channel);

      // Appending the new channel's level keeps the values list aligned with the selection list,
      // and the min and max caches are then refreshed to include it.
      if (Objects.equals(mode, FaderLevelMode.GAIN) || Objects.equals(mode, FaderLevelMode.TRIM)) {

        List<Double> listValues = getValuesList(mode);
        listValues.add(faderLevel.getLevelProperty().get());

        getMin(mode);
        getMax(mode);
      }

      // Update number of multiselected channels
      setSelectedCount(getSelectedCount() + 1);

    return MultiselectionAddResult.ADDED;
  }

  /**
   * Adds the fader's channel in the fader's current editing mode. On ADDED or ALREADY_PRESENT, the
   * channel is flagged selected and the fader is recorded; a fader without a channel yields
   * FAILED.
   */
  public MultiselectionAddResult addToSelection(RegularFader<?> fader) {

    if (fader == null) {
      return MultiselectionAddResult.FAILED;
    }

    ChannelFX channel = fader.getChannelFX();

    MultiselectionAddResult result = addToSelection(channel, fader.getEditingMode());

    if (result != MultiselectionAddResult.FAILED) {

      channel.setMultiselectionSelected(true);
      addFaderMapping(fader);
    }

    return result;
  }

  public boolean removeFromSelection(ChannelFX channel) {

    if (channel == null) {
      return false;
    }

    if (!acceptChannel(channel)) {
      return false;
    }

    // The flag is cleared even when the channel is found in no mode's list.
    channel.setMultiselectionSelected(false);

    boolean done = false;

    for (FaderLevelMode mode : faderLevelsMap.asMap().keySet()) {

      List<ChannelFX> channelList = getSelectionList(mode);

      if (channelList.contains(channel)) {

        if (Objects.equals(mode, FaderLevelMode.GAIN) || Objects.equals(mode, FaderLevelMode.TRIM)) {

          List<Double> listValues = getValuesList(mode);
          // The index must be read before the channel leaves channelList; otherwise the stored
          // level and channel lists fall out of step.
          listValues.remove(channelList.indexOf(channel));
        }

        channelList.remove(channel);

        done = true;
      }
    }



    // Every fader that showed this channel has its scale hidden and its mapping dropped.
    Set<RegularFader<?>> faders = removeFaderMapping(channel);

    for (RegularFader<?> fader : faders) {
      if (fader != null) {
        fader.showScale(false);
      }
    }


    // The count drops by one at most, however many modes held the channel.
    if (done) {

      // Update number of multiselected channels
      setSelectedCount(getSelectedCount() - 1);
    }

    return done;
  }

  /**
   * Replaces current selection with a single channel.
   *
   * @param fader the faderFX to be selected
   */
  public void singleSelection(RegularFader<?> fader) {

    /*
    The semantics of this method depends on the subclass.
     */
  }

  /**
   * Raises the highest channel that is still below its upper limit by 1, then applies the same
   * delta to the rest. With stored levels [0, 3], the channel at 3 goes to 4 and the other goes to
   * 1. Nothing happens when no channel qualifies.
   */
  public void incrementLevel(FaderLevelMode mode) {

    ChannelFX maxChannel = getMax(mode);

    if (maxChannel == null) {
      return;
    }

    FaderLevel fl = getFaderLevel(mode);
    fl.setChannelFX(maxChannel);

    double level = fl.getLevelProperty().get() + 1;
    fl.setLevel(level);

    setRelativeLevel(maxChannel, mode);
  }

  /**
   * Lowers the lowest channel that is still above its lower limit by 1 and carries the others by
   * the same delta.
   */
  public void decrementLevel(FaderLevelMode mode) {

    ChannelFX minChannel = getMin(mode);

    if (minChannel == null) {
      return;
    }

    FaderLevel fl = getFaderLevel(mode);
    fl.setChannelFX(minChannel);

    double level = fl.getLevelProperty().get() - 1;
    fl.setLevel(level);

    setRelativeLevel(minChannel, mode);
  }


  /**
   * The delta is the channel's current level minus its stored level, and each other channel is set
   * to its own stored level plus that delta. Stored levels are not updated, so repeated calls all
   * measure from one baseline. With stored levels [2, -1, 4] and channel 0 now at 5, the delta is
   * 3 and the others become 2 and 7. channelFX must be in the selection, or the index lookup
   * fails.
   */
  public void setRelativeLevel(ChannelFX channelFX, FaderLevelMode mode) {

    FaderLevel fl = getFaderLevel(mode);
    fl.setChannelFX(channelFX);

    List<ChannelFX> channelList = getSelectionList(mode);

    List<Double> storedLevelList = getValuesList(mode);

    double delta = fl.getLevelProperty().get() - storedLevelList.get(channelList.indexOf(channelFX));

    for (int i = 0; i < channelList.size(); i++) {

      if (channelList.get(i).equals(channelFX)) {
        continue;
      }

      setLevel(channelList.get(i), mode, delta + storedLevelList.get(i));
    }
  }

  /**
   * Sets every selected channel in the mode to the same level, then takes these levels as the new
   * baseline.
   */
  public void setAbsoluteLevel(ChannelFX channelFX, FaderLevelMode mode, double level) {

    List<ChannelFX> channelList = getSelectionList(mode);

    for (ChannelFX channel : channelList) {

      setLevel(channel, mode, level);
    }

    storeLevelValues(mode);
  }


  /**
   * Subclasses can override this single write point used by both relative and absolute moves.
   */
  protected void setLevel(ChannelFX channelFX, FaderLevelMode mode, double level) {

    FaderLevel fl = getFaderLevel(mode);
    fl.setChannelFX(channelFX);
    fl.setLevel(level);
  }

  public void scrollStart(ChannelFX channelFX, FaderLevelMode editingMode) {

    // not supported
  }

  public void scrollAction(ChannelFX channelFX, FaderLevelMode editingMode) {

    // not supported
  }

  public void scrollEnd() {

    // not supported
  }


  public void addFaderMapping(RegularFader<?> fader) {

    Set<RegularFader<?>> set = channelToFaderMap.computeIfAbsent(fader.getChannelFX(), channel -> new HashSet<>());
    set.add(fader);
  }

  /**
   * Removes a single fader, dropping the channel's entry once no fader is left for it.
   */
  public void removeFaderMapping(RegularFader<?> fader) {

    if (fader == null) {
      return;
    }

    ChannelFX channel = fader.getChannelFX();

    Set<RegularFader<?>> set = channelToFaderMap.get(channel);

    if (set != null) {
      set.remove(fader);

      if (set.size() == 0) {
        channelToFaderMap.remove(channel);
      }
    }
  }


  /**
   * Returns an empty set instead of null, so the caller can iterate without a check.
   */
  private Set<RegularFader<?>> removeFaderMapping(ChannelFX channelFX) {

    Set<RegularFader<?>> removed = channelToFaderMap.remove(channelFX);
    return removed != null ? removed : new HashSet<>();
  }



  public ReadOnlyIntegerWrapper selectedCountProperty() {
    return selectedCount;
  }

  protected void setSelectedCount(int selectedCount) {
    this.selectedCount.set(selectedCount);
  }

  public int getSelectedCount() {
    return this.selectedCount.get();
  }

  protected FaderLevel getFaderLevel(FaderLevelMode mode) {
    return faderLevelsMap.getUnchecked(mode);
  }

  protected List<Double> getValuesList(FaderLevelMode mode) {
    return valuesMap.getUnchecked(mode);
  }

  public List<ChannelFX> getSelectionList(FaderLevelMode mode) {
    return channelsMap.getUnchecked(mode);
  }

  /**
   * Merges the selection lists of all modes through ListUtils.union into one list.
   */
  public List<ChannelFX> getTotalSelectionList() {

    List<ChannelFX> union = new ArrayList<>();

    for (List<ChannelFX> value : channelsMap.asMap().values()) {
      union = ListUtils.union(union, value);
    }

    return union;
  }

  public Map<ChannelFX, Set<RegularFader<?>>> getChannelToFaderMap() {
    return channelToFaderMap;
  }


  /**
   * Each list is cleared before its cache is invalidated, so any holder of a returned list sees it
   * empty. The fader map and the selected count are left as they are.
   */
  public void dispose() {

    faderLevelsMap.invalidateAll();

    for (List<ChannelFX> value : channelsMap.asMap().values()) {
      value.clear();
    }

    channelsMap.invalidateAll();

    for (List<Double> value : valuesMap.asMap().values()) {
      value.clear();
    }

    valuesMap.invalidateAll();

    minMap.clear();
    maxMap.clear();
  }



}
