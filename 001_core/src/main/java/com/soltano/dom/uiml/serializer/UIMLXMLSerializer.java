package com.soltano.dom.uiml.serializer;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.exception.UIMLException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a UIML document as indented XML, every element with its attributes (handles included)
 * and text.
 */
public class UIMLXMLSerializer {

	/**
	 * Writes the document to the given file; the document keeps its own path.
	 * 
	 * @throws ModelException when the file cannot be written
	 */
	public void serialize(UIMLDocument document, String path) throws ModelException {
		Document xml = newDocument();
		xml.appendChild(toElement(xml, document.getRoot()));
		write(xml, path);
	}

	private Element toElement(Document xml, UIMLElement element) {
		Element result = xml.createElement(element.getTagName());
		for (Map.Entry<String, String> attribute : element.getAttributes().entrySet())
			result.setAttribute(attribute.getKey(), attribute.getValue());
		if (element.getText() != null)
			result.appendChild(xml.createTextNode(element.getText()));
		for (UIMLElement child : element.getChildren())
			result.appendChild(toElement(xml, child));

		return result;
	}

	/**
	 * @return a new, empty XML document
	 */
	public static Document newDocument() throws ModelException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new UIMLException(e.getMessage(), e);
		}
	}

	/**
	 * Writes the XML document, indented, in UTF-8, to the given file.
	 */
	public static void write(Document xml, String path) throws ModelException {
		try (OutputStream out = new FileOutputStream(path)) {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
			transformer.transform(new DOMSource(xml), new StreamResult(out));
		} catch (TransformerException e) {
			throw new UIMLException("Cannot write " + path, e); //$NON-NLS-1$
		} catch (IOException e) {
			throw new UIMLException("Cannot write " + path, e); //$NON-NLS-1$
		}
	}
}
