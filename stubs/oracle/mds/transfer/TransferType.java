// Stand-in for the metadata library's transfer types.
package oracle.mds.transfer;

public enum TransferType {
	TRANSFER_GENERIC
}
