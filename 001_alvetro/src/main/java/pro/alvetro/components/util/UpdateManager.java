/*
 * Fetches a JSON update listing over HTTP and binds each element under the root to a
 * DownloadableElement with Jackson, then prints how many were read. Any IOException from the
 * request or parsing is logged as a warning, not thrown.
 */
package pro.alvetro.components.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;

public class UpdateManager {

  public static void checkUpdates() {
    String url = "https://updates-api.example/update_win";
    HttpHelperUpdates httpHelper = new HttpHelperUpdates();
    try {
      String response = httpHelper.doGet(url);
      ObjectMapper mapper = new ObjectMapper();

      JsonNode root = mapper.readTree(response);
      ArrayList<DownloadableElement> list = new ArrayList<>();

      // Iterating a JsonNode visits its array elements or object field values; each one is
      // re-serialized and bound on its own.
      for (JsonNode child : root){
        DownloadableElement element = mapper.readValue(child.toString(), DownloadableElement.class);
        list.add(element);
      }

      System.out.println(list.size());


    } catch (IOException e) {
      LogManager.getLogger().warn(e.getMessage(), e);
    }
  }

}
