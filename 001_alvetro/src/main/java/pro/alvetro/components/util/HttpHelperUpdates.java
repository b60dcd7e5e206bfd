package pro.alvetro.components.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the update list from the updates server.
 */
public class HttpHelperUpdates {

  /**
   * Returns the response body as text, whatever the status code. Connection and read failures
   * reach the caller as IOException.
   */
  public String doGet(String url) throws IOException {
    try (CloseableHttpClient client = HttpClientBuilder.create().build()) {
      HttpResponse response = client.execute(new HttpGet(url));
      return EntityUtils.toString(response.getEntity());
    }
  }
}
