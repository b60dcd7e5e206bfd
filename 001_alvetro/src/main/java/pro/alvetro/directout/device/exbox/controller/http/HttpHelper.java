package pro.alvetro.directout.device.exbox.controller.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * Sends the ExBox text commands ("name:parameter") as the body of a POST to /directout/.
 */
public class HttpHelper {

    /**
     * Returns the response body as text, whatever the status code. Connection and read failures
     * reach the caller as IOException.
     */
    public String doPost(String url, String body) throws IOException {
        try (CloseableHttpClient client = HttpClientBuilder.create().build()) {
            HttpPost post = new HttpPost(url);
            post.setEntity(new StringEntity(body, ContentType.create("text/plain", StandardCharsets.UTF_8)));
            HttpResponse response = client.execute(post);
            return EntityUtils.toString(response.getEntity());
        }
    }
}
