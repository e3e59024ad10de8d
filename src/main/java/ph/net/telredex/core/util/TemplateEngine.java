/*
 * Renders FreeMarker templates through one shared Configuration that the private constructor
 * builds once. Callers take the singleton and call process with a template string and a model.
 * getTemplate decides whether the string names a class-path resource or is inline text, then
 * FreeMarker writes into the given Writer. The String-returning process only wraps the Writer
 * form, collecting the output in a StringWriter.
 */
package ph.net.telredex.core.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import freemarker.cache.ClassTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.MalformedTemplateNameException;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateNotFoundException;

/**
 * Fills FreeMarker templates. A template that starts with "=" is the text
 * after it; any other is first looked up by name on the class path and, when
 * there is none, taken as the text itself. The model is a bean (its getters
 * are the variables) or a <code>Map</code>.
 */
public class TemplateEngine {

	private static final TemplateEngine INSTANCE = new TemplateEngine();

	private final Configuration configuration;

	private TemplateEngine() {
		// The version constant picks FreeMarker's compatibility level, so changing it can change
		// how existing templates render.
		configuration = new Configuration(Configuration.VERSION_2_3_0);
		// Names resolve from the class-path root, so "mail/body.ftl" is looked up as
		// /mail/body.ftl.
		configuration.setTemplateLoader(new ClassTemplateLoader(TemplateEngine.class, "/"));
		configuration.setDefaultEncoding("UTF-8");
	}

	public static TemplateEngine getInstance() {
		return INSTANCE;
	}

	public String process(String template, Object model) throws IOException, TemplateException {
		StringWriter out = new StringWriter();
		process(template, model, out);
		return out.toString();
	}

	public void process(String template, Object model, Writer out) throws IOException, TemplateException {
		getTemplate(template).process(model, out);
		// Flushing means a buffered writer passed in holds the full output when this returns; the
		// writer is not closed, which stays with the caller.
		out.flush();
	}

	private Template getTemplate(String template) throws IOException {
		// Text with the "=" prefix skips the lookup, so it renders as text even when it matches a
		// resource name.
		if (!template.startsWith("=")) {
			try {
				// Only not-found and malformed-name errors fall back to inline text; other
				// IOExceptions, such as a found template that fails to parse, propagate to the
				// caller.
				return configuration.getTemplate(template);
			} catch (TemplateNotFoundException e) {
				// not a name: the text itself
			} catch (MalformedTemplateNameException e) {
				// not a name: the text itself
			}
		}
		// Example: "=Hello ${name}" parses as "Hello ${name}" with the "=" dropped, while "Hello
		// ${name}" is first tried as a name, not found, then parsed as it is. Inline text is
		// parsed anew on every call, under the name "inline".
		return new Template("inline", new StringReader(
			template.startsWith("=") ? template.substring(1) : template), configuration);
	}
}
