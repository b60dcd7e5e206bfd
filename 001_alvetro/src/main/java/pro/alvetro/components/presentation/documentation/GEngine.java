/*
 * Turns Markdown into complete HTML pages for the documentation viewer and for export. Each
 * RenderableContent element, a Markdown string with its origin class, is rendered through a cache
 * whose renderer resolves images against that origin and rewrites links. The pieces are joined and
 * wrapped in a page whose style block holds either the current theme's documentation CSS or a
 * fixed light stylesheet for export. For display, the page is written to a temporary file that is
 * reused by content digest. invalidateContent drops both the rendered Markdown and those files,
 * and one shared instance is created when the class loads.
 */
package pro.alvetro.components.presentation.documentation;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.math3.util.Pair;
import org.apache.logging.log4j.LogManager;
import org.commonmark.Extension;
import org.commonmark.ext.gfm.tables.TablesExtension;
import org.commonmark.ext.heading.anchor.HeadingAnchorExtension;
import org.commonmark.ext.image.attributes.ImageAttributesExtension;
import org.commonmark.node.Node;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.css.CSSFacade;

public class GEngine {

    /**
     * Shared by the parser and every renderer, so tables, image attributes and heading anchors are
     * both recognised when parsing and written as HTML.
     */
    private static final List<Extension> MARKDOWN_EXTENSIONS = Arrays.asList(
        TablesExtension.create(),
        ImageAttributesExtension.create(),
        HeadingAnchorExtension.create()
    );

    private static final Parser MARKDOWN_PARSER  =
        Parser.builder().extensions(MARKDOWN_EXTENSIONS).build();

    /**
     * Created eagerly when the class initialises, so CSSFacade, the export stylesheet and the
     * spinner image must be reachable then; a missing stylesheet or image fails in requireNonNull.
     */
    private static final GEngine instance = new GEngine();


    private final String exportStyle;

    private final String spinnerHTML;
    private final String emptyHTML;

    /**
     * Holds the CSS text itself, not a path; the constructor binds it to the theme's documentation
     * stylesheet.
     */
    private final StringProperty currentStyle = new SimpleStringProperty();

    /**
     * Keyed by Markdown text plus origin class, because identical text from two origins can
     * resolve its images to different URLs.
     */
    private final LoadingCache<Pair<String, Class<?>>, String> contentCache;

    /**
     * Maps the MD5 of a full styled page to the temporary file that holds it, so unchanged content
     * under an unchanged style reuses one file.
     */
    private final Map<String, String> temporaryHtmlMap;

    private GEngine() {
        var cssFacade = CSSFacade.getInstance();
        // Bound first because the spinner and empty pages below read getCurrentStyle(); each
        // change of the current stylesheet re-reads the CSS from that theme's documentation path.
        currentStyle.bind(Bindings.createStringBinding(() -> {
            var stylePath = cssFacade.currentStylesheetProperty().get().getDocumentationPath();
            var styleStream = this.getClass().getClassLoader().getResourceAsStream(stylePath);
            return readFile(styleStream);
        }, cssFacade.currentStylesheetProperty()));

        var exportStyleStream = this.getClass().getClassLoader().getResourceAsStream("style/MarkDownLight.css");
        this.exportStyle = readFile(Objects.requireNonNull(exportStyleStream));

        var spinnerGif = Objects.requireNonNull(this.getClass()
                                                           .getClassLoader()
                                                           .getResource("images/loading_rack.gif")).toExternalForm();
        // Styled once, with the stylesheet that is current at construction; these two pages do not
        // follow later theme changes.
        spinnerHTML = styleHTML(String.format("<img class=\"loader\" src=\"%s\"/>", spinnerGif), getCurrentStyle());
        emptyHTML = styleHTML("<div></div>", getCurrentStyle());

        // Entries expire five minutes after their last access, so an article that is not viewed
        // for that long is parsed again on its next use.
        contentCache = CacheBuilder
                .newBuilder()
                .expireAfterAccess(Duration.of(5, ChronoUnit.MINUTES))
                .build(new CacheLoader<>() {
                    @Override
                    public @NotNull String load(@NotNull Pair<String, Class<?>> key) {
                        // A renderer is built per key because the image renderer needs the origin
                        // of that Markdown; images and links get custom output, and every other
                        // node uses the default HTML rendering.
                        var renderer = HtmlRenderer
                                .builder()
                                .nodeRendererFactory(context -> new ImageNodeRenderer(context, key.getSecond()))
                                .nodeRendererFactory(LinkRenderer::new)
                                .extensions(MARKDOWN_EXTENSIONS)
                                .build();
                        Node node = MARKDOWN_PARSER.parse(key.getFirst());
                        return renderer.render(node);
                    }
                });

        temporaryHtmlMap = new ConcurrentHashMap<>();
    }

    public static GEngine getInstance() {
        return instance;
    }

    /**
     * The same content under the same style hashes to the same digest and returns the existing
     * file path; otherwise a new temporary .html file is written. Returns null when the file
     * cannot be created or written.
     */
    public String getUrlForContent(RenderableContent content) {
        var styledHtml = renderWithStyle(content, getCurrentStyle());
        var digest = DigestUtils.md5Hex(styledHtml);
        if (temporaryHtmlMap.containsKey(digest)) {
            return temporaryHtmlMap.get(digest);
        }
        String absolutePath = null;
        try {
            Path temp = Files.createTempFile("", ".html");
            Files.writeString(temp, styledHtml);
            absolutePath = temp.toString();
            temporaryHtmlMap.put(digest, absolutePath);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return absolutePath;
    }

    /**
     * Always uses the fixed light stylesheet, whatever the current theme, and writes no file.
     */
    public String renderForExport(RenderableContent content) {
        return renderWithStyle(content, exportStyle);
    }

	private String renderWithStyle(RenderableContent content, String style) {
        StringBuilder html = new StringBuilder();
        // Elements are rendered independently and joined in list order; getUnchecked wraps any
        // loader failure in an unchecked exception.
        for (Pair<String, Class<?>> contentOriginPair : content.getContent()) {
            String renderedContent = contentCache.getUnchecked(contentOriginPair);
            html.append(renderedContent);
        }
        return styleHTML(html.toString(), style);
	}

    /**
     * Lines are appended without any separator between them; on a read failure the error is logged
     * and an empty string is returned.
     */
    private String readFile(InputStream stream) {
        String result = "";
        try {
            Scanner scanner = new Scanner(stream);
            StringBuilder builder = new StringBuilder();
            while (scanner.hasNext()) {
                builder.append(scanner.nextLine());
            }
            result = builder.toString();
        } catch (Exception e) {
            LogManager.getLogger().error("Cannot read stream", e);
        }
        return result;
    }

    private String styleHTML(String body, String style) {
        return "<!DOCTYPE html>\n" +
               "<html>\n" +
               "<head>\n" +
               "<style type=\"text/css\">\n" +
               style + "\n" +
               "</style>\n" +
               "</head>\n" +
               "<body>\n"+
               body + "\n" +
               "</body>\n" +
               "</html>";
    }

    /**
     * Clears all rendered Markdown and deletes every temporary page file; a failed deletion is
     * only logged at debug level, and its entry is still dropped by the clear below.
     */
    public void invalidateContent() {
        contentCache.invalidateAll();
        for (String htmlFile: temporaryHtmlMap.values()) {
            try {
                Files.deleteIfExists(Path.of(htmlFile));
            } catch (IOException | RuntimeException e) {
                // Ignore runtime exceptions around file deletion
                LogManager.getLogger().debug("Cannot delete temporary documentation file {}", htmlFile);
            }
        }
        temporaryHtmlMap.clear();
    }

    public String getLoaderHTML() {
        return spinnerHTML;
    }

    public String getEmptyHTML() {
        return emptyHTML;
    }

    public String getCurrentStyle() {
        return currentStyle.get();
    }

    public StringProperty currentStyleProperty() {
        return currentStyle;
    }

    public void setCurrentStyle(String currentStyle) {
        this.currentStyle.set(currentStyle);
    }
}
