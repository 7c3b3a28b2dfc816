/*
 * Parses XML from a stream or a file path into one DOM document held in m_doc and answers XPath
 * queries against it. Load must run before the query methods. Each Load replaces the previous
 * document, and a failed one leaves m_doc null. Both loaders turn off external entities before
 * building the parser, and query errors are printed rather than thrown.
 */
package com.pellafen.utils;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlDocument {
	Document m_doc;

	// Turns off loading of external entities where the parser supports it
	private static void disableExternalEntities(DocumentBuilderFactory dbf) {
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not know these features
		}
	}

	public void Load(InputStream s) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		disableExternalEntities(dbf);
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			// On failure the error is only printed, and m_doc is null, so no earlier document is
			// read.
			m_doc = db.parse(s);

		} catch (Exception e) {
			e.printStackTrace();
			m_doc = null;
		}
	}

	public void Load(String path) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		disableExternalEntities(dbf);
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The string is read as a local file path, not as a URL.
			m_doc = db.parse(new File(path));

		} catch (Exception e) {
			e.printStackTrace();
			m_doc = null;
		}
	}

	public Node SelectSingleNode(String xPath) {
		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xpath = xPathFactory.newXPath();
		NodeList nodes;
		Node root = null;
		try {
			// Only the first node in document order is returned; an empty result and a bad
			// expression both give null.
			nodes = (NodeList) xpath.evaluate(xPath, m_doc,
					XPathConstants.NODESET);
			if (nodes.getLength() > 0) {
				root = nodes.item(0);
			} else {
				root = null;
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}

		return root;
	}
	public NodeList SelectNodes(String xPath){
		NodeList nodes = null;
		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xpath = xPathFactory.newXPath();
		try {
			// Returns every matching node, an empty list when none match, and null when the
			// expression cannot be evaluated.
			nodes = (NodeList) xpath.evaluate(xPath, m_doc,
					XPathConstants.NODESET);			
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return nodes;
	}

}
