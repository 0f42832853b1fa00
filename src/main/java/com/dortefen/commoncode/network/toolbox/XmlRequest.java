/*
 * Request type whose parse step feeds the response text to an IAbsXmlParser through an
 * XmlPullParser and casts the result to T. One XmlPullParserFactory is created in a static
 * initializer and shared. Each parse call wraps the string's bytes in a stream, gets a new pull
 * parser from createPullParser, and closes the stream afterwards. Constructors without a method
 * pass 0, and those without a listener pass null.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.Listener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A request whose response is parsed with an XML pull parser.
 */


public class XmlRequest<T> extends BaseRequset<T> {

    /**
     * Parser for the response XML.
     */
    protected IAbsXmlParser parser;

    private static XmlPullParserFactory factory;

    static {
        try {
            factory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
            // A failed factory creation makes class initialization fail, so the class cannot be
            // used afterwards.
            throw new IllegalStateException("Could not create a factory");
        }
    }

    public XmlRequest(int method, String url, Map<String, String> params,
                      IAbsXmlParser pParser, Listener<T> listener) {
        super(method, url, params, listener);
        this.parser = pParser;
    }

    public XmlRequest(String url, Map<String, String> params, IAbsXmlParser parser,
                      Listener<T> listener) {
        this(0, url, params, parser, listener);
    }

    public XmlRequest(int method, String url, Map<String, String> params,
                      IAbsXmlParser pParser) {
        this(method, url, params, pParser, null);
    }

    public XmlRequest(String url, Map<String, String> params, IAbsXmlParser parser) {
        this(0, url, params, parser, null);
    }

    @Override
    protected T parse(String pString) throws Exception {

        if (parser != null) {
            // getBytes uses the platform default charset, and setInput with a null encoding lets
            // the pull parser work out the encoding from the bytes.
            InputStream inStream = new ByteArrayInputStream(pString.getBytes());
            try {
                return (T) parser.parse(createPullParser(inStream));
            } finally {
                inStream.close();
            }
        }
        // Without a parser the request yields null.
        return null;
    }

    protected static final XmlPullParser createPullParser(InputStream inStream) {
        try {
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inStream, null);
            return parser;

        } catch (XmlPullParserException e) {
            // Parser creation or setInput errors become an unchecked exception with no message.
            throw new IllegalArgumentException();
        }
    }
}
