/*
 * Writes each Markdown image as an img tag whose source is resolved for the Markdown's origin
 * class through DocumentationRepository. The tag also gets the image title, plus the width,
 * alignment and height given through the image attributes extension.
 */
package pro.alvetro.components.presentation.documentation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.commonmark.ext.image.attributes.ImageAttributes;
import org.commonmark.node.Image;
import org.commonmark.node.Node;
import org.commonmark.renderer.NodeRenderer;
import org.commonmark.renderer.html.HtmlNodeRendererContext;
import org.commonmark.renderer.html.HtmlWriter;

class ImageNodeRenderer implements NodeRenderer {

    private final HtmlWriter writer;

    /**
     * Origin class of the Markdown being rendered; asset lookups go through it.
     */
    private final Class<?> clazz;

    public ImageNodeRenderer(HtmlNodeRendererContext context, Class<?> clazz) {
        this.writer = context.getWriter();
        this.clazz = clazz;
    }

    public Set<Class<? extends Node>> getNodeTypes() {
        return Collections.singleton(Image.class);
    }

    public void render(Node node) {
        Image image = (Image) node;
        var destination = image.getDestination();
        var title = image.getTitle();

        // A missing asset still yields an img tag, with an empty src and a logged error, so the
        // rest of the article still renders.
        var completePath = DocumentationRepository.resolveResourceUrl(destination, clazz);
        if (completePath == null) {
            LogManager.getLogger().error("Documentation image not found --> {}", destination);
            completePath = "";
        }

        var lastChild = node.getLastChild();
        var attributes = new HashMap<String, String>();
        attributes.put("src", completePath);
        if (title != null) {
            attributes.put("title", title);
        }
        // The extension's attributes are looked for only on the image's last child node.
        if (lastChild instanceof ImageAttributes extraAttributes) {
            if (extraAttributes.getAttributes().containsKey("width")) {
                var width = extraAttributes.getAttributes().get("width");
                // The width may carry an alignment keyword and a number, separated by a colon, in
                // either order: "left_align:300" gives class img-left and width 300, while "300"
                // gives only the width. Only the first two parts are read.
                var split = width.split(":");
                parseSplit(split[0], attributes);
                if (split.length > 1) {
                    parseSplit(split[1], attributes);
                }
            }
            // Height is copied as written, without the numeric check that width gets.
            if (extraAttributes.getAttributes().containsKey("height")) {
                attributes.put("height", extraAttributes.getAttributes().get("height"));
            }
        }
        writer.tag("img", attributes);
    }

    /**
     * A part that is neither alignment keyword nor a number is logged and dropped; a number is
     * stored as written, so a second numeric part replaces the first.
     */
    private void parseSplit(String splitToParse, Map<String, String> attributes) {
        if (splitToParse.equals("left_align")) {
            attributes.put("class", "img-left");
        } else if (splitToParse.equals("right_align")) {
            attributes.put("class", "img-right");
        } else {
            try {
                Double.parseDouble(splitToParse);
                attributes.put("width", splitToParse);
            } catch (NumberFormatException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
