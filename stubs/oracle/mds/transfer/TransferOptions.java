// Stand-in for the metadata library's transfer options; none changes what a transfer copies.
package oracle.mds.transfer;

public class TransferOptions {

	public TransferOptions(TransferOption[] options) {
	}
}
