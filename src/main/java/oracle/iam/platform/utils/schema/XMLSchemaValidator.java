package oracle.iam.platform.utils.schema;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import oracle.iam.platform.Platform;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.SessionOptions;
import oracle.mds.query.ConditionFactory;
import oracle.mds.query.DocumentQuery;
import oracle.mds.query.DocumentResult;
import oracle.mds.query.NameCondition;
import oracle.mds.query.QueryFactory;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;

/**
 * This class will validate the input xml object against the specified
 * XML Schemas.
 */
public class XMLSchemaValidator {
    /**
     * Stays null until a constructor builds it. Every constructor throws if it is still null, so
     * validate can rely on it being set.
     */
    private Schema m_schema = null;
    private ErrorHandler m_errHandler;

    /**
     * Creates an XMLSchemaValidator object with the specified XSD
     * @param xsd the xsd file to be used to validate xml objects
     * @throws SAXException if there are any SAX related errors
     */
    public XMLSchemaValidator(String xsd) throws SAXException, XMLSchemaNotFoundException {
        this(xsd, new DefaultXMLSchemaValidationErrorHandler());
    }
    
    /**
     * Creates an XMLSchemaValidator object with the specified XSD and error handler
     * @param xsd the xsd file to be used to validate xml objects
     * @param errHandler the error handler to handle errors
     * @throws SAXException if there are any SAX related errors
     */
    public XMLSchemaValidator(String xsd, ErrorHandler errHandler) throws SAXException, XMLSchemaNotFoundException {
        m_errHandler = errHandler;
        // xsd is resolved as a classpath resource through this class's loader, not as a file path.
        // A missing resource yields null and ends in XMLSchemaNotFoundException below.
        InputStream xsdStream = getClass().getClassLoader().getResourceAsStream(xsd);
        if (xsdStream != null) {
            try {
                StreamSource source = new StreamSource(xsdStream);
                SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
                m_schema = schemaFactory.newSchema(source);
            } finally {
                try {
                    xsdStream.close();
                } catch (IOException e) {
                    // nothing more can be done with the stream
                }
            }
        }

        // m_schema is null here only when the resource was not found. A malformed schema fails
        // earlier, with SAXException from newSchema.
        if (m_schema == null)
            throw new XMLSchemaNotFoundException();        
    }
    
    /**
     * Creates an XMLSchemaValidator object with the specified XSD
     * @param mdsNS metadata namespace
     * @param xsd the xsd file to be used to validate xml objects
     * @throws SAXException if there are any SAX related errors
     */
    public XMLSchemaValidator(String mdsNS, String xsd) throws SAXException, XMLSchemaNotFoundException {
        this(mdsNS, xsd, new DefaultXMLSchemaValidationErrorHandler());
    }
    
    /**
     * Creates an XMLSchemaValidator object with the specified XSD
     * @param mdsNS metadata namespace
     * @param xsd the xsd file to be used to validate xml objects
     * @param errHandler the error handler to handle errors
     * @throws SAXException if there are any SAX related errors
     */
    public XMLSchemaValidator(String mdsNS, String xsd, ErrorHandler errHandler) throws SAXException, XMLSchemaNotFoundException {
        m_errHandler = errHandler;
        Document doc = null;
        try {
            MDSInstance mdsInstance = Platform.getMDSInstance();
            // This session is used only to fetch the metadata objects for the query results below.
            MDSSession session = mdsInstance.createSession(new SessionOptions(IsolationLevel.READ_COMMITTED, null, null), null);
            
            NameCondition fileCondition = ConditionFactory.createNameCondition(mdsNS, xsd, true);
            DocumentQuery docQuery = QueryFactory.createDocumentQuery(mdsInstance, fileCondition);
            Iterator<DocumentResult> results = docQuery.execute();
            
            // the last matching document is used
            while (results.hasNext())
            {
              DocumentResult result = results.next();
              MOReference moReference = result.getMOName().getMDSReference().getMOReference();
              MetadataObject metadataObject = session.getMetadataObject(moReference);
              doc = metadataObject.getDocument();
            }
        } catch (MetadataNotFoundException e) {
            // A missing metadata object becomes XMLSchemaNotFoundException with the MDS exception
            // as cause. An empty query result leaves doc null and is reported below without a
            // cause.
            throw new XMLSchemaNotFoundException(e);
        }
        
        if (doc != null) {
            // The schema is built from the root element of the document found last.
            DOMSource source = new DOMSource(doc.getDocumentElement());
            SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            m_schema = schemaFactory.newSchema(source);
        }

        if (m_schema == null)
            throw new XMLSchemaNotFoundException();
    }

    /**
     * Validate the xml object in the input stream
     * @param source the source xml file to be validated
     * @throws IOException exception if the input xml cannot be parsed
     * @throws SAXException exception if the input xml cannot be validated
     */
    public void validate(Source source) throws IOException, SAXException {
        // A new Validator is created on each call, because a javax.xml.validation Schema may be
        // shared across threads while a Validator may not.
        Validator validator = m_schema.newValidator();
        validator.setErrorHandler(m_errHandler);
        // Errors are reported to m_errHandler, so whether a given error throws depends on that
        // handler.
        validator.validate(source);
    }
    
}
