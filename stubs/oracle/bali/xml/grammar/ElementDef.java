// Stand-in for the XML grammar library's ElementDef (an element's schema definition); the stand-in keeps no grammar, a type only.
package oracle.bali.xml.grammar;

public class ElementDef {
}
