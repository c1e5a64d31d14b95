/*
 * Reads UIML XML with a SAX parser and builds a tree of UIMLElement objects, then wraps the root
 * in a UIMLDocument linked to the given project. Both public entry points build an InputSource and
 * call the private parse, which drives the nested Handler. The Handler keeps a stack of open
 * elements, so each new element becomes the child of the innermost open one. It fills a text
 * buffer that is cleared at every start and end tag. Any parser, configuration or I/O failure is
 * rethrown as a UIMLException carrying the path.
 */
package com.soltano.dom.uiml.parser;

import com.soltano.dom.IIdentityNode;
import com.soltano.dom.IParser;
import com.soltano.dom.IResolver;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLElementMapper;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.dom.uiml.exception.UIMLException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a UIML document into UIMLElements, keeping every element, attribute (in document order)
 * and the text of the elements that have no child elements.
 */
public class UIMLParser implements IParser {

	public IIdentityNode parse(String path, IResolver resolver, UIMLProject project) throws ModelException {
		// The file path is turned into a file URI and used as the system id, so relative entity
		// references inside the document resolve against the file's own folder.
		return parse(new InputSource(new File(path).toURI().toString()), path, resolver, project);
	}

	public IIdentityNode parse(InputStream inputStream, IResolver resolver, UIMLProject project) throws ModelException {
		// A stream has no location, so the document gets a null path.
		return parse(new InputSource(inputStream), null, resolver, project);
	}

	private UIMLDocument parse(InputSource source, String path, IResolver resolver, UIMLProject project) throws ModelException {
		// A fresh Handler is used for each call, so the open stack, text buffer and root start
		// empty every time.
		Handler handler = new Handler(resolver);
		try {
			// A new factory and parser are made for each document, so no parser state is shared
			// between calls.
			SAXParserFactory.newInstance().newSAXParser().parse(source, handler);
		} catch (ParserConfigurationException e) {
			throw new UIMLException("Cannot read the UIML document " + path, e); //$NON-NLS-1$
		} catch (SAXException e) {
			throw new UIMLException("Cannot read the UIML document " + path, e); //$NON-NLS-1$
		} catch (IOException e) {
			throw new UIMLException("Cannot read the UIML document " + path, e); //$NON-NLS-1$
		}

		UIMLDocument document = new UIMLDocument(path, handler.root);
		document.setProject(project);

		return document;
	}

	/**
	 * Builds the element tree; entities go to the resolver when it is an EntityResolver.
	 */
	private static class Handler extends DefaultHandler {
		private IResolver resolver;
		/**
		 * Stack of elements whose end tag has not been seen yet; the last entry is the current
		 * parent.
		 */
		private LinkedList<UIMLElement> open = new LinkedList<UIMLElement>();
		/**
		 * Collects character data, which SAX may deliver in several chunks for one text run.
		 */
		private StringBuilder text = new StringBuilder();
		/**
		 * Set only by the first start tag, while the stack is still empty.
		 */
		private UIMLElement root = null;

		public Handler(IResolver resolver) {
			this.resolver = resolver;
		}

		@Override
		public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
			// Lets a resolver that also implements EntityResolver supply external entities.
			if (resolver instanceof EntityResolver)
				return ((EntityResolver)resolver).resolveEntity(publicId, systemId);

			// Returning null makes the SAX parser open the entity from its system id itself.
			return null;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// The qualified name, with any prefix, picks the element class.
			UIMLElement element = UIMLElementMapper.createElement(qName);
			for (int i = 0; i < attributes.getLength(); i++)
				element.setAttribute(attributes.getQName(i), attributes.getValue(i));

			if (open.isEmpty())
				root = element;
			else
				open.getLast().addChild(element);
			open.add(element);
			// Clearing here means that a parent's text seen before a child tag never reaches the
			// parent.
			text.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			UIMLElement element = open.removeLast();
			// Only elements without child elements keep text, and only when some was collected.
			// For example, in <a><b>x</b>y</a>, b gets "x", while "y" is dropped because a has a
			// child. Whitespace-only text in a leaf is kept as it is.
			if (element.getChildren().isEmpty() && text.length() > 0)
				element.setText(text.toString());
			text.setLength(0);
		}
	}
}
