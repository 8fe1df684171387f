// Stand-in for the metadata library's transfer option base.
package oracle.mds.transfer;

public abstract class TransferOption {
}
