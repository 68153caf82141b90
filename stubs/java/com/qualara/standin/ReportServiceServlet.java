/*
 * Stand-in for the platform's reporting web service endpoint (stubs/, /reporting-ws): answers
 * the SOAP getReportMetadata operation from the report's definition file in the sample
 * repository, the same file the reporting stand-in (ReportingStub) reads, with the elements
 * unprefixed in the schema namespace and no whitespace between them. An unknown report is a
 * SOAP fault.
 */
package com.qualara.standin;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReportServiceServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static final String SCHEMA = "http://qualara.com/reporting/ws/schema";
    private static final String ENVELOPE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
            + "<soapenv:Body>";

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("text/xml; charset=UTF-8");
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document soapRequest = factory.newDocumentBuilder().parse(request.getInputStream());
            NodeList uri = soapRequest.getElementsByTagNameNS("*", "uri");
            URI location = new URI(uri.item(0).getTextContent().trim());
            SampleRepository repository = new SampleRepository();
            String id = repository.findByPath(location.getPath());
            if (id == null) {
                throw new IllegalArgumentException("No report at " + location.getPath());
            }
            Document definition = repository.readDocument(id, location.getFragment());
            removeWhitespace(definition.getDocumentElement());
            body = "<getReportMetadataResponse xmlns=\"" + SCHEMA + "\">"
                    + serialize(definition.getDocumentElement()) + "</getReportMetadataResponse>";
        } catch (Exception e) {
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            body = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
                    + String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;")
                    + "</faultstring></soapenv:Fault>";
        }
        response.getWriter().write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + ENVELOPE + body
                + "</soapenv:Body></soapenv:Envelope>");
    }

    private void removeWhitespace(Node node) {
        Node child = node.getFirstChild();
        while (child != null) {
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0
                    && node.getChildNodes().getLength() > 1) {
                node.removeChild(child);
            } else if (child.getNodeType() == Node.COMMENT_NODE) {
                node.removeChild(child);
            } else {
                removeWhitespace(child);
            }
            child = next;
        }
    }

    private String serialize(Node node) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(node), new StreamResult(out));
        return out.toString();
    }
}
