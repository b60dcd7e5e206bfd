package pro.alvetro.components.presentation.documentation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.commonmark.node.Link;
import org.commonmark.node.Node;
import org.commonmark.renderer.NodeRenderer;
import org.commonmark.renderer.html.HtmlNodeRendererContext;
import org.commonmark.renderer.html.HtmlWriter;

class LinkRenderer implements NodeRenderer {

    private final HtmlNodeRendererContext context;
    private final HtmlWriter writer;

    public LinkRenderer(HtmlNodeRendererContext context) {
        this.context = context;
        this.writer = context.getWriter();
    }

    public Set<Class<? extends Node>> getNodeTypes() {
        return Collections.singleton(Link.class);
    }

    public void render(Node node) {
        Link link = (Link) node;
        String destination = link.getDestination();

        Map<String, String> attributes = new HashMap<>();
        if (destination.startsWith("alvetro://")) {
            String ref = destination.replaceAll("alvetro://", "");
            var split = ref.split("#");
            var filename = split[0];
            attributes.put("file", filename);
            if (split.length > 1) {
                var section = split[1];
                attributes.put("section", section);
            }
            attributes.put("id", "cross-href");
        } else if (isMarkdownReference(destination)) {
            var split = destination.split("#", 2);
            attributes.put("file", split[0]);
            if (split.length > 1) {
                attributes.put("section", split[1]);
            }
            attributes.put("id", "cross-href");
        } else {
            String url = context.encodeUrl(destination);
            attributes.put("href", url);
        }

        if (link.getTitle() != null) {
            attributes.put("title", link.getTitle());
        }
        // extendAttributes lets registered attribute providers add to or change these attributes
        // before the tag is written.
        writer.tag("a", context.extendAttributes(link, "a", attributes));
        // Children are rendered through the context, so emphasis, code and other inline nodes
        // inside the link text keep their own rendering.
        for (Node child = link.getFirstChild(); child != null; ) {
            // Get the next sibling before rendering the current child
            Node next = child.getNext();
            context.render(child);
            child = next;
        }
        writer.tag("/a");
    }

    private static boolean isMarkdownReference(String destination) {
        // Absolute URLs are kept as external links even if they end with ".md"
        if (destination.startsWith("http://") || destination.startsWith("https://")) {
            return false;
        }
        // The fragment is removed before the check, so "a.md#x" counts as a Markdown reference.
        var file = destination.split("#", 2)[0];
        return file.endsWith(".md");
    }
}
