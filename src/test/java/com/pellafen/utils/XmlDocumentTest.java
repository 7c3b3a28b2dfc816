/*
 * Loads a two-image XML document and checks that the XPath helpers return the first match or every
 * match in document order, and null or an empty list when nothing matches.
 */
package com.pellafen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class XmlDocumentTest {

	@Test
	public void selectsNodes() {
		XmlDocument doc = new XmlDocument();
		doc.Load(new ByteArrayInputStream("<root><image name=\"a\"/><image name=\"b\"/></root>".getBytes()));
		assertEquals("a", doc.SelectSingleNode("//root/image").getAttributes().getNamedItem("name").getTextContent());
		assertEquals(2, doc.SelectNodes("//root/image").getLength());
		assertEquals("b", doc.SelectNodes("//root/image").item(1).getAttributes().getNamedItem("name").getTextContent());
		assertNull(doc.SelectSingleNode("//root/sound"));
		assertEquals(0, doc.SelectNodes("//root/sound").getLength());
	}
}
