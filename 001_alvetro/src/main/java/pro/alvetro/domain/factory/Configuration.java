/*
 * Mutable holder for a named configuration: channel-type maps for inputs and outputs, string
 * constants, three Object-valued property maps, three configuration lists and one snapshot value
 * configuration. Every collection field starts as an empty instance and every setter ignores null,
 * so only name can be null when read. Getters hand out the live collections, so callers change the
 * configuration by mutating what they get. Setters store the passed collection itself, so the
 * caller and this object share it afterwards.
 */
package pro.alvetro.domain.factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Configuration {
   private String name;
   /**
    * Six separate maps, three for inputs and three for outputs; this class never keeps their keys
    * in step with each other.
    */
   private Map<String, String> channelTypeInName = new HashMap<>();
   private Map<String, String> channelTypeInShortName = new HashMap<>();
   private Map<String, Integer> channelTypeIn = new HashMap<>();
   private Map<String, String> channelTypeOutName = new HashMap<>();
   private Map<String, String> channelTypeOutShortName = new HashMap<>();
   private Map<String, Integer> channelTypeOut = new HashMap<>();
   private Map<String, String> constants = new HashMap<>();
   private List<PropertyConfiguration> guiPropertiesValues = new ArrayList<>();
   private List<PropertyConfiguration> propertiesValues = new ArrayList<>();
   private List<ValueConfiguration> values = new ArrayList<>();
   /**
    * Final and without a setter: the one instance made with the configuration is the only one, and
    * it can only be changed through the object its getter returns.
    */
   private final SnapshotValueConfiguration snapshotValues = new SnapshotValueConfiguration();

   /**
    * Values are stored as plain Object with no type check, so readers must cast them to the type
    * they expect.
    */
   private Map<String, Object> properties = new HashMap<>();
   private Map<String, Object> statusProperties = new HashMap<>();
   private Map<String, Object> guiProperties = new HashMap<>();

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public Map<String, String> getChannelTypeInName() {
      return channelTypeInName;
   }

   public void setChannelTypeInName(Map<String, String> channelTypeInName) {
      // A null argument leaves the current map untouched rather than clearing it; to empty it,
      // pass an empty map or clear the one returned by the getter.
      if (channelTypeInName == null) return;
      this.channelTypeInName = channelTypeInName;
   }

   public Map<String, String> getChannelTypeInShortName() {
      return channelTypeInShortName;
   }

   public void setChannelTypeInShortName(Map<String, String> channelTypeInShortName) {
      if (channelTypeInShortName == null) return;
      this.channelTypeInShortName = channelTypeInShortName;
   }

   public Map<String, String> getChannelTypeOutName() {
      return channelTypeOutName;
   }

   public void setChannelTypeOutName(Map<String, String> channelTypeOutName) {
      if (channelTypeOutName == null) return;
      this.channelTypeOutName = channelTypeOutName;
   }

   public Map<String, String> getChannelTypeOutShortName() {
      return channelTypeOutShortName;
   }

   public void setChannelTypeOutShortName(Map<String, String> channelTypeOutShortName) {
      if (channelTypeOutShortName == null) return;
      this.channelTypeOutShortName = channelTypeOutShortName;
   }

   public Map<String, Integer> getChannelTypeIn() {
      return channelTypeIn;
   }

   public void setChannelTypeIn(Map<String, Integer> channelTypeIn) {
      if (channelTypeIn == null) return;
      this.channelTypeIn = channelTypeIn;
   }

   public Map<String, Integer> getChannelTypeOut() {
      return channelTypeOut;
   }

   public void setChannelTypeOut(Map<String, Integer> channelTypeOut) {
      if (channelTypeOut == null) return;
      this.channelTypeOut = channelTypeOut;
   }

   public Map<String, Object> getProperties() {
      return properties;
   }

   public void setProperties(Map<String, Object> properties) {
      if (properties == null) return;
      this.properties = properties;
   }

   public Map<String, Object> getStatusProperties() {
      return statusProperties;
   }

   public void setStatusProperties(Map<String, Object> statusProperties) {
      if (statusProperties == null) return;
      this.statusProperties = statusProperties;
   }

   public Map<String, Object> getGuiProperties() {
      return guiProperties;
   }

   public void setGuiProperties(Map<String, Object> guiProperties) {
      if (guiProperties == null) return;
      this.guiProperties = guiProperties;
   }

   public List<ValueConfiguration> getValues() {
      return values;
   }

   public void setValues(List<ValueConfiguration> values) {
      // Same null rule for lists: passing null keeps the existing list, which may already hold
      // entries.
      if (values == null) return;
      this.values = values;
   }

   public Map<String, String> getConstants() {
      return constants;
   }

   public void setConstants(Map<String, String> constants) {
      if (constants == null) return;
      this.constants = constants;
   }

   public List<PropertyConfiguration> getGuiPropertiesValues() {
      return guiPropertiesValues;
   }

   public void setGuiPropertiesValues(List<PropertyConfiguration> guiPropertiesValues) {
      if (guiPropertiesValues == null) return;
      this.guiPropertiesValues = guiPropertiesValues;
   }

   public List<PropertyConfiguration> getPropertiesValues() {
      return propertiesValues;
   }

   public void setPropertiesValues(List<PropertyConfiguration> propertiesValues) {
      if (propertiesValues == null) return;
      this.propertiesValues = propertiesValues;
   }

   public SnapshotValueConfiguration getSnapshotValues() {
      return snapshotValues;
   }
}
