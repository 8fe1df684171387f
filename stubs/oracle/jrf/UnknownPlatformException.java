// Stand-in for the runtime framework's exception for an application server it does not recognise.
package oracle.jrf;

public class UnknownPlatformException extends Exception {
}
