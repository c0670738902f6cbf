/*
 * Renders request data prepared by earlier processing as XML onto the HTTP response, either
 * unchanged or through an XSLT stylesheet. At init, Commons Digester reads the comma-separated
 * files named by the "config" parameter to build the output, serializer and language factories. It
 * then reads struts-config.xml to build the definitions, which map request paths to stylesheets.
 * Each request must carry a StrutsZalsaRenData attribute: service picks an Output, decides the
 * stylesheet and the model/mapping flags, builds a JDOM source with getSource and transforms it
 * with the transformer from getTransformer. An optional extra transformation first renders into
 * memory, passes those bytes to a SpecificAction, and rebuilds the source from the errors or
 * success object it yields.
 */
package zalsaren.framework.strutsacube;

import zalsaren.framework.strutsacube.action.SpecificAction;
import zalsaren.framework.strutsacube.constants.StrutsZalsaRenConstants;
import zalsaren.framework.strutsacube.definition.Definition;
import zalsaren.framework.strutsacube.definition.Definitions;
import zalsaren.framework.strutsacube.languages.Language;
import zalsaren.framework.strutsacube.languages.LanguageConfig;
import zalsaren.framework.strutsacube.languages.LanguagesFactory;
import zalsaren.framework.strutsacube.output.Output;
import zalsaren.framework.strutsacube.output.OutputFactory;
import zalsaren.framework.strutsacube.serializer.AttributeMappingConfig;
import zalsaren.framework.strutsacube.serializer.SerializerException;
import zalsaren.framework.strutsacube.serializer.SerializerFactory;
import zalsaren.framework.strutsacube.serializer.specific.HttpServletRequestSerializer;
import zalsaren.framework.strutsacube.serializer.specific.HttpSessionSerializer;
import zalsaren.framework.strutsacube.templates.TemplatesFactory;
import zalsaren.framework.technical.log.Chrono;
import zalsaren.framework.technical.log.level.Performance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.transform.JDOMSource;

public class StrutsZalsaRenServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	protected Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Bracketed runtime class name used as a prefix in every log message, so subclasses log under
	 * their own name.
	 */
	private String THIS_CLASS = "[" + this.getClass().getName() + "]";

	/**
	 * These collaborators are set only through the public setters below, which the Digester rules
	 * in init call; service assumes init has filled them.
	 */
	private SerializerFactory serializerFactory;
	private LanguagesFactory languagesFactory;
	private OutputFactory outputFactory;
	private Definitions definitions;
	private ServletConfig servletConfig;

	/**
	 * Called by Digester rules on the servlet pushed as root; each setter name must match the
	 * method string given in addSetNext.
	 */
	public void setDefinitions(Definitions definitions) {
		this.definitions = definitions;
	}

	public void setSerializerFactory(SerializerFactory serializerFactory) {
		this.serializerFactory = serializerFactory;
	}

	public void setLanguagesFactory(LanguagesFactory languagesFactory) {
		this.languagesFactory = languagesFactory;
	}

	public void setOutputFactory(OutputFactory outputFactory) {
		this.outputFactory = outputFactory;
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		logger.info(THIS_CLASS + ".init");
		// super.init must run first so that getServletContext, used for loading the config
		// resources, is available.
		super.init(config);
		servletConfig = config;

		// A missing "config" init parameter makes the split below throw, and that error reaches
		// the container wrapped in ServletException.
		String configFiles = config.getInitParameter("config");
		logger.info(THIS_CLASS + " configFile: " + configFiles);
		try {
			Digester digester = new Digester();
			digester.setValidating(false);

			// Pushing the servlet as the bottom stack object makes the top-level addSetNext rules
			// call its setters with the factories created from the file.
			digester.push(this);
			// The "className" attribute, when present on the element, replaces the default class
			// that Digester instantiates.
			digester.addObjectCreate("strutsacube-config/outputs",
					"zalsaren.framework.strutsacube.output.OutputFactory",
					"className");
			digester.addSetNext("strutsacube-config/outputs", "setOutputFactory");
			digester.addObjectCreate("strutsacube-config/outputs/output",
					"zalsaren.framework.strutsacube.output.PlainTextOutput",
					"className");
			digester.addSetProperties("strutsacube-config/outputs/output");
			// Nested set-property elements set the property named by their "name" attribute to
			// their "value" attribute on the enclosing output.
			digester.addSetProperty(
					"strutsacube-config/outputs/output/set-property", "name",
					"value");
			digester.addSetNext("strutsacube-config/outputs/output",
					"addOutput");

			digester
					.addObjectCreate("strutsacube-config/serializers",
							"zalsaren.framework.strutsacube.serializer.SerializerFactory",
							"className");
			digester.addSetNext("strutsacube-config/serializers",
					"setSerializerFactory");
			digester
					.addObjectCreate("strutsacube-config/serializers/serializer",
							"zalsaren.framework.strutsacube.serializer.BeanSerializer",
							"className");
			digester.addSetProperties("strutsacube-config/serializers/serializer");
			digester.addSetNext("strutsacube-config/serializers/serializer",
					"addObjectSerializer");
			// SetTop calls setFactory on the new serializer with its parent SerializerFactory, so
			// each serializer can reach its siblings.
			digester.addSetTop("strutsacube-config/serializers/serializer",
					"setFactory");
			digester
					.addObjectCreate("strutsacube-config/serializers/serializer/property",
							AttributeMappingConfig.class);
			digester.addSetProperties("strutsacube-config/serializers/serializer/property");
			digester.addSetNext("strutsacube-config/serializers/serializer/property",
					"addAttributeMapping");

			digester.addObjectCreate("strutsacube-config/languages",
					LanguagesFactory.class);
			digester.addSetProperties("strutsacube-config/languages");
			// SetTop hands the servlet (the object under the factory on the stack) to
			// LanguagesFactory.setServlet.
			digester.addSetTop("strutsacube-config/languages", "setServlet");
			digester.addSetNext("strutsacube-config/languages",
					"setLanguagesFactory");
			digester.addObjectCreate("strutsacube-config/languages/language",
					LanguageConfig.class);
			digester.addSetProperties("strutsacube-config/languages/language");
			digester.addSetNext("strutsacube-config/languages/language",
					"addLanguageConfig");
			// Each name is used exactly as written, without trimming, as a servlet-context
			// resource path; all files are parsed with the same rules.
			for (String configFile : configFiles.split(",")) {
				try (InputStream input = getServletContext().getResourceAsStream(
						configFile)) {
					digester.parse(input);
				}
			}
			// Action definitions are read only after the factories, and any failure aborts init
			// with ServletException.
			digestStrutsConfigFile(config);
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	private void digestStrutsConfigFile(ServletConfig config) throws ServletException {
		// Fixed, context-relative location; unlike the main config it cannot be changed by an init
		// parameter.
		String configFile = "/WEB-INF/struts-config.xml";
		logger.info(THIS_CLASS + " reading configuration file : " + configFile);
		try {

			Digester digester = new Digester();
			digester.setValidating(false);

			digester.push(this);
			digester
					.addObjectCreate("struts-config/action-mappings",
							Definitions.class);
			digester.addSetNext("struts-config/action-mappings",
					"setDefinitions");
			digester.addObjectCreate("struts-config/action-mappings/action",
					Definition.class);
			digester.addSetProperties("struts-config/action-mappings/action");
			// Both rules pass each Definition to the parent Definitions; Digester fires end rules
			// in reverse registration order, so addDefinition runs before setDefinition.
			digester.addSetNext("struts-config/action-mappings/action",
					"setDefinition");
			digester.addSetNext("struts-config/action-mappings/action",
					"addDefinition");
			try (InputStream input = getServletContext().getResourceAsStream(
					configFile)) {
				digester.parse(input);
			}
		} catch (Exception e) {
			// Logged before rethrowing so the file name appears in the log as well as in the
			// wrapped cause.
			logger.error(THIS_CLASS + " can't read configuration file : "
					+ configFile);
			throw new ServletException(e);
		}
	}

	/**
	 * Defaults are plain XML, identity transform, no model wrapper and mapping serializers;
	 * errors, the path definition, the debug parameter and a stylesheet each override these in
	 * that order.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		Chrono chrono = new Chrono();
		chrono.start();
		try {
			String styleSheet = null;
			String extension = "xml";
			boolean useModel = false;
			boolean useMapping = true;

			HashMap<String, Definition> definitions = this.definitions.getDefinitions();
			// Retrieve the data context.
			StrutsZalsaRenData strutsZalsaRenData = (StrutsZalsaRenData) request
					.getAttribute(StrutsZalsaRenConstants.STRUTSACUBE_DATA_ATTRIBUTE);
			// Precondition: the forwarding code must store the data object under this attribute,
			// otherwise nothing is rendered.
			if (strutsZalsaRenData == null) {
				throw new ServletException(
						"No data was provided, please set "
								+ "the attribute STRUTSACUBE_DATA of the request before forwarding to StrutsZalsaRen");
			}

			// retrieving errors
			boolean errorsFound = strutsZalsaRenData.getErrors().size() > 0;
			logger.debug(THIS_CLASS + " this extension is: "
					+ strutsZalsaRenData.getExtension() + ", path: "
					+ strutsZalsaRenData.getPath());
			// The Output is chosen from the data's extension and path and supplies the Result that
			// the transformer writes through.
			Output output = outputFactory.getOutput(
					strutsZalsaRenData.getExtension(), strutsZalsaRenData.getPath());
			if (output == null) {
				logger.debug(THIS_CLASS + " no output class found");
				throw new ServletException(THIS_CLASS + " no output class found");
			} else {
				logger.debug(THIS_CLASS + "output class: " + output.getClass());
			}
			// Any output whose class string contains "FopOutput" gets the servlet config; other
			// outputs never receive it.
			if (output.getClass().toString().contains("FopOutput")) {
				logger.debug(THIS_CLASS
						+ "adding servletconfig to output class: "
						+ output.getClass());
				output.setServletConfig(servletConfig);
			}

			// On errors the errors stylesheet is used, the data is wrapped in the model and
			// mapping serializers are turned off, regardless of any definition.
			if (errorsFound) {
				styleSheet = output.getErrorsStyleSheet();
				// The extension always comes from the path, e.g. "/orders/list.html" gives "html";
				// a path without a dot gives "xml".
				extension = this.getExtension(null, strutsZalsaRenData.getPath());
				useModel = true;
				useMapping = false;
			} else {
				// With a null or empty path the extension stays "xml" and styleSheet stays null,
				// so the identity transform is used.
				if (strutsZalsaRenData.getPath() != null && !strutsZalsaRenData.getPath().equals("")) {
					// Specific extension retrieving (from the path).
					extension = this.getExtension(null, strutsZalsaRenData.getPath());
					logger.debug(THIS_CLASS
							+ " extension retrieved from the attribute request "
							+ StrutsZalsaRenConstants.STRUTSACUBE_DATA_ATTRIBUTE + " : " + extension);
					// Specific stylesheet retrieving.
					if (definitions.isEmpty()) {
						logger.debug(THIS_CLASS+" NO DEFINITION ");
					} else {
						logger.debug(THIS_CLASS+" DEFINITIONS FOUND" +definitions.size());
						for (String key : definitions.keySet()) {
							logger.debug("DEFINITION KEY: "+key+" STYLESHEET: "+definitions.get(key).getStyleSheet());
						}
						logger.debug(THIS_CLASS+" LOOKING FOR DEFINITIONS KEY "+strutsZalsaRenData.getPath());
					}
					// Lookup is by the exact path string; an unknown path leaves styleSheet null
					// and the data is sent untransformed.
					Definition definition = definitions.get(strutsZalsaRenData.getPath());
					styleSheet = definition == null ? null : definition.getStyleSheet();
					logger.debug(THIS_CLASS + " styleSheet retrieved "
							+ StrutsZalsaRenConstants.STRUTSACUBE_DATA_ATTRIBUTE + " : " + styleSheet);
				}
			}
			// Define the content type of the response.
			if (extension.equalsIgnoreCase("html")) {
				response.setContentType("text/html");
			}
			if (extension.equalsIgnoreCase("pdf")) {
				response.setContentType("application/pdf");
			}
			logger.debug(THIS_CLASS+"contentType: "+response.getContentType());
			//we determine if we must display model or mapping and xml or xslt
			//this is independant from xslt vs xsl-fo
			String debugParameter = request.getParameter(StrutsZalsaRenConstants.STRUTSACUBE_DEBUGXML_PARAMETER);
			// Any value of the debug parameter drops the stylesheet and forces the model wrapper,
			// so raw XML is sent; other values keep the current useMapping.
			if (debugParameter != null) {
				useModel = true;
				styleSheet = null;
				if (debugParameter.equals(StrutsZalsaRenConstants.STRUTSACUBE_DEBUGXML_MODEL)){
					strutsZalsaRenData.setDataTagName(StrutsZalsaRenConstants.STRUTSACUBE_DEFAULT_ROOT);
					useMapping = false;
				}
				else if (debugParameter.equals(StrutsZalsaRenConstants.STRUTSACUBE_DEBUGXML_MAPPING)) {
					useMapping = true;
				}
				logger.debug(THIS_CLASS+" using styleSheet: "+styleSheet+", useModel: "+useModel+", useMapping: "+useMapping);
			}
			// Unless debug cleared it, a stylesheet always sees the full model under the default
			// root tag with mapping off.
			if (styleSheet!=null) {
				useModel = true;
				useMapping = false;
				strutsZalsaRenData.setDataTagName(StrutsZalsaRenConstants.STRUTSACUBE_DEFAULT_ROOT);
			}

			// Retrieve the Language for the request
			Language language = languagesFactory.getLanguageForRequest(request);
			// Build the source.
			Source source = getSource(request, strutsZalsaRenData, language,
					useModel, useMapping);
			//retrieve the right template
			Transformer transformer = getTransformer(request,
					styleSheet);
			Result result;
			// The same transformer and output first write into memory, so the SpecificAction can
			// inspect the rendered bytes before anything reaches the client.
			if (strutsZalsaRenData.hasExtraTransformation) {
				Chrono extraChrono = new Chrono();
				extraChrono.start();
				//do the transformation on a secondary stream
				ByteArrayOutputStream tempOutput = new ByteArrayOutputStream();
				result = output.getResult(tempOutput);
				transformer.transform(source, result);
				byte[] bytesFromSecondaryStream = tempOutput.toByteArray();
				tempOutput.close();
				logger.debug(THIS_CLASS
						+ " bytes retrieved from the secondary stream : "
						+ bytesFromSecondaryStream.length);
				// we retrieve the infos from this stream
				ArrayList errors = ((SpecificAction) strutsZalsaRenData.extraTransformation)
						.getSpecificAction(bytesFromSecondaryStream, null);
				//if we have an error we return it otherwise we return the first succesVO
				if (errors.size()>0) {
					logger.debug(THIS_CLASS+" the extra transformation failed and brought some error ");
				}						
				// Errors are replaced even with an empty list; when empty, getSource below falls
				// through to the success object because showSuccesVO is set.
				strutsZalsaRenData.setErrors(errors);
				//we activate succesVO when no errors	
				strutsZalsaRenData.showSuccesVO = true;
				source = getSource(request, strutsZalsaRenData,language, useModel,
				useMapping);
				logger.debug(THIS_CLASS+"after useModel: "+useModel+" useMapping: "+useMapping);
				// Reset so the flag does not affect later getSource calls on this data object.
				strutsZalsaRenData.showSuccesVO = false;
				extraChrono.stop();
				if (logger.isEnabledFor(Performance.TRACE)) {
					logger.log(Performance.TRACE, THIS_CLASS
							+ " extra transformation delay : "
							+ extraChrono.time() + " ms");
				}
			}

			// Now we are ready to process the request
			// Create and set the result side.
			result = output.getResult(response.getOutputStream());
			// These properties are set only now, so the in-memory pass above ran without the
			// language encoding or indentation.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, language
					.getEncoding());
			// The source was built before the extra transformation and rebuilt inside it, so the
			// final document reflects its errors or success object.
			transformer.transform(source, result);

		} catch (TransformerException e) {
			throw new ServletException(e);
		} catch (SerializerException e) {
			throw new ServletException(e);
		}
		finally {
			// Closed even when rendering fails; other exception types, such as IOException or the
			// missing-data ServletException, still propagate after this block.
			response.getOutputStream().close();
			chrono.stop();
			if (logger.isEnabledFor(Performance.TRACE)) {
				logger.log(Performance.TRACE, THIS_CLASS
						+ " main transformation delay : " + chrono.time()
						+ " ms");
			}
		}
	}

	/**
	 * Returns a JDOM source: either the serialized data alone or a "root" element that also holds
	 * the servlet data, encoding, language properties, request and session.
	 */
	private Source getSource(HttpServletRequest request,
			StrutsZalsaRenData strutsZalsaRenData, Language language,
			boolean useModel, boolean useMapping) throws SerializerException,
			ServletException, IOException {

		// This tag name is the one service may have set to the default root for model or debug
		// output.
		String dataTagName = strutsZalsaRenData.getDataTagName();
		SerializerFactory currentSerializerFactory = serializerFactory;
		//we use factory with mapping?
		SerializerFactory nullSerializerFactory = new SerializerFactory();
		// Without mapping an empty SerializerFactory is used, so none of the configured
		// serializers shape the output.
		if (!useMapping) {
			currentSerializerFactory = nullSerializerFactory;
		}
		// Choice order: a non-empty error list wins, then the success object wrapped in a one-item
		// list, then the ordinary data.
		Object dataObject = null;
		//we retrieve VO or errors
		if (strutsZalsaRenData.getErrors().size() > 0) {
			dataObject = strutsZalsaRenData.getErrors();
		} else if (strutsZalsaRenData.showSuccesVO) {
			ArrayList<Object> errors = new ArrayList<Object>();
			errors.add(strutsZalsaRenData.getSuccesVO());
			dataObject = errors;
		} else {
			dataObject = strutsZalsaRenData.getData();
		}
		Namespace nsp = Namespace.NO_NAMESPACE;

		Element element = currentSerializerFactory.serialize(dataTagName,
				dataObject, nsp);

		Element rootElement;
		//we show the model only?
		if (!useModel) {
			rootElement = element;
		} else {
			// The model wrapper uses the same serializer choice as the main data, but request and
			// session always use the empty factory.
			rootElement = new Element("root", nsp);
			// add the internal data
			rootElement.addContent(currentSerializerFactory.serialize(
					"strutsacubedata", strutsZalsaRenData, nsp));
			// add the charset used
			if (language != null) {
				// The element name is the encoding itself, e.g. "UTF-8" yields an empty <UTF-8/>
				// element.
				rootElement.addContent(new Element(language.getEncoding(), nsp));
			}
			// add language properties
			if (language != null) {
				// Cloned because a JDOM element can have only one parent and the language's
				// properties document must stay intact.
				rootElement.addContent((Element) language.getProperties()
						.getRootElement().clone());
			}
			// add the HttpServletRequest
			rootElement.addContent(new HttpServletRequestSerializer(
					nullSerializerFactory).serialize("request", request, nsp));
			// add the session
			rootElement.addContent(new HttpSessionSerializer(
					nullSerializerFactory).serialize("session", request
					.getSession(), nsp));

		}
		// Note that in model mode the serialized data element built above is not attached to the
		// root.
		return new JDOMSource(rootElement);
	}

	
	/**
	 * A null stylesheet gives an identity transformer that copies the source as XML; otherwise the
	 * templates are loaded through TemplatesFactory with the servlet context.
	 */
	private Transformer getTransformer(HttpServletRequest request,
			String styleSheet) throws TransformerConfigurationException,
			ServletException {
		// Retrieve the transformer.
		// if styleSheet is specified in the ActionMapping we retrieve the
		// stylesheet and we create a transformer using it. No condition based
		// on the extension.
		Transformer transformer;
		// If styleSheet is null, the identity transformation will be used.
		if (styleSheet == null) {
			logger.debug(THIS_CLASS + "no transformation (no style sheet provided");
			// A new TransformerFactory is created on each call, so identity transformers share no
			// state across requests.
			transformer = TransformerFactory.newInstance().newTransformer();
		} else {
			logger.debug(THIS_CLASS + "use provided stylesheet " + styleSheet);
			transformer = new TemplatesFactory(getServletContext(), true)
					.getTemplates(styleSheet).newTransformer();
		}
		return transformer;
	}

	/**
	 * A non-null input is returned unchanged; both callers pass null, so the result always depends
	 * on the path alone.
	 */
	private String getExtension(String input, String path) {
		logger.info(THIS_CLASS + " getting extension " + input
				+ ", for path " + path);
		String extension = input;

		// Retrieve extension from url.
		if (extension == null && path != null) {
			// Uses the last dot anywhere in the path, so "/a.b/c" yields "b/c" and "/list.pdf"
			// yields "pdf".
			int separatorPosition = path.lastIndexOf(".");
			// A dot at position 0, as in ".xml", is ignored and the default below applies.
			if (separatorPosition > 0) {
				extension = path.substring(separatorPosition + 1);
			}
		}
		// Set default extension if extension is not retrieved.
		if (extension == null) {
			extension = "xml";
		}
		return extension;
	}

}
