/*
 * Stand-in for the platform's XML utilities (stubs/): parses a document with JAXP.
 */
package com.qualara.util.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XPathHelper {
    private Document i_document;

    public XPathHelper(InputStream in) throws IOException, SAXException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            i_document = factory.newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException pce) {
            throw new SAXException(pce);
        }
    }

    public Document getDocument() {
        return i_document;
    }
}
