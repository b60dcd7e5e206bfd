package pro.alvetro.domain.factory;

import java.util.HashMap;
import java.util.Map;

/**
 * count values of the target class name, each with the given properties and their defaults.
 */
public class ValueConfiguration {
   private String name;
   private int count;
   private Map<String, Object> properties = new HashMap<>();

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public int getCount() {
      return count;
   }

   public void setCount(int count) {
      this.count = count;
   }

   public Map<String, Object> getProperties() {
      return properties;
   }

   public void setProperties(Map<String, Object> properties) {
      this.properties = properties;
   }
}
