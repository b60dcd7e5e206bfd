package pro.alvetro.domain.factory;

/**
 * A numbered run of properties with one default value: name "gain", start 1 and count 3 give the
 * properties gain1, gain2 and gain3.
 */
public class PropertyConfiguration {
   private String name;
   private int start;
   private int count;
   private Object value;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public int getStart() {
      return start;
   }

   public void setStart(int start) {
      this.start = start;
   }

   public int getCount() {
      return count;
   }

   public void setCount(int count) {
      this.count = count;
   }

   public Object getValue() {
      return value;
   }

   public void setValue(Object value) {
      this.value = value;
   }
}
