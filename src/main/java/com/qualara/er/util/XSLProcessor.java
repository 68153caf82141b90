package com.qualara.er.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Compiles XSL stylesheets once and hands out transformers of them. The stylesheets may call
 * Java extension functions, such as those of XSLUtil.
 */
public final class XSLProcessor {
    static final String COPYRIGHT = "Copyright Example Corp. 2006";

    private static XSLProcessor c_processor = null;

    private TransformerFactory i_factory = TransformerFactory.newInstance();

    /** Compiled stylesheets by path */
    private Map<String, Templates> i_templates = new HashMap<String, Templates>();

    private XSLProcessor() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one processor.
     */
    public static synchronized XSLProcessor getXSLProcessor() {
        if (c_processor == null) {
            c_processor = new XSLProcessor();
        }
        return c_processor;
    }

    /**
     * Returns a new transformer of the stylesheet at the path, compiling it on first use.
     */
    public synchronized Transformer getCompiledTransformer(String path) throws TransformerException {
        // Compiled Templates are keyed by the path string as given. Two spellings of one file
        // compile twice, and a file changed on disk is never recompiled. The first compile holds
        // the lock, so other callers wait for it.
        Templates templates = i_templates.get(path);
        if (templates == null) {
            templates = i_factory.newTemplates(new StreamSource(new File(path)));
            i_templates.put(path, templates);
        }
        // Transformers must not be shared between threads, so each call gets a new one.
        return templates.newTransformer();
    }
}
