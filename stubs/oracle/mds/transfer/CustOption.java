// Stand-in for the metadata library's customization transfer option; it has no effect in the stand-in.
package oracle.mds.transfer;

public class CustOption extends TransferOption {

	public CustOption(Object custConfig, boolean includeCustomizations, boolean excludeBase) {
	}
}
