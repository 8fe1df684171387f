package oracle.iam.sso.config;

import java.util.List;

import oracle.iam.sso.config.io.MsgLogger;
import oracle.iam.sso.config.props.MDSCfgProperties;
import oracle.mds.config.MDSConfig;
import oracle.mds.config.PConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.persistence.stores.db.DBMetadataStore;
import oracle.mds.persistence.stores.file.FileMetadataStore;
import oracle.mds.transfer.CustOption;
import oracle.mds.transfer.MDSTransfer;
import oracle.mds.transfer.TransferOption;
import oracle.mds.transfer.TransferOptions;
import oracle.mds.transfer.TransferType;
import oracle.mds.transfer.TransferUnitList;

/**
 * Class to handle MDS related configuration. Implemented as a singleton.
 */
public class MdsHandler {

    /**
     * Location where the metadata downloaded from the DB is kept and from
     * where it is uploaded back to the DB.
     */
    public static final String OAM_METADATA_FILE_LOC = "oamMetadata";

    /**
     * The shared instance; getInstance is not synchronized.
     */
    private static MdsHandler INSTANCE;

    /*
     * File metadata store to be used for donwload or upload from the db
     */
    private FileMetadataStore fileStore;

    private DBMetadataStore dbStore;

    /*
     * Initialized transfer to be used for uploading or downloading the file
     */
    private MDSTransfer transfer;

    private TransferOptions transferOptions;

    /*
     * Used in donwload or upload as the source
     */
    private MDSInstance sourceInstance;

    /*
     * Contains the db connection information to be used to establish the
     * connection.
     */
    private MDSCfgProperties dbInfo;

    private boolean resourcesNotInitialized = true;

    /**
     * Returns the object of this implementation class to be used in subsequent
     * uploads and downloads
     * 
     * @param dbInfo
     *            details to be used to establish data base connections
     * @return instance ofMDS Hanlder
     */
    public static MdsHandler getInstance(MDSCfgProperties dbInfo) {
        // Only the first call's dbInfo is used. Later calls return the existing instance whatever
        // they pass.
        if (INSTANCE == null) {
            INSTANCE = new MdsHandler(dbInfo);

        }
        return INSTANCE;
    }

    /**
     * private member to setup the values for this implementation
     */
    private MdsHandler(MDSCfgProperties dbInfo) {
        this.dbInfo = dbInfo;
    }

    /**
     * Initializes the MDS related resources.
     * 
     * @throws Exception
     */
    private void initialize() throws Exception {
        MsgLogger.logInfo("Starting initialization of MDS resources");

        // Download and upload use this same folder, so files fetched by transferFrmDBStore are
        // what transferToDBStore sends back.
        fileStore = new FileMetadataStore(OAM_METADATA_FILE_LOC);
        dbStore = new DBMetadataStore(dbInfo.getDbUsr().val(), dbInfo.getDbUsrPasswd().val(), dbInfo.getDbUrl().val(),
                "oim");
        MsgLogger.logInfo("Initialized MDS stores");

        PConfig pConfig = new PConfig(dbStore);
        MDSConfig config = new MDSConfig(null, pConfig, null);
        // The instance name is fixed, so every initialize asks for the same named MDS instance.
        sourceInstance = MDSInstance.getOrCreateInstance("MDSTransfer", config);

        TransferOption transferOption = new CustOption(null, true, false);
        transferOptions = new TransferOptions(new TransferOption[] {
            transferOption
        });

        transfer = MDSTransfer.getInstance(sourceInstance);

        // Set only after every resource above was created. If any step throws, the flag stays true
        // and releaseAllResources skips the release.
        resourcesNotInitialized = false;
        MsgLogger.displayMsg("Initialized MDS resources");
    }

    /**
     * Transfers the documents specified by the the document name pattern list
     * to file store. This uses the OAM Metadata as the folder where the files
     * coming from the db are to be downloaded.
     * 
     * @param docNamePatternList
     *            list of the documents to be downloaded
     * @throws Exception
     */
    public void transferFrmDBStore(List<String> docNamePatternList) throws Exception {
        // Resources are rebuilt on every transfer and released at its end, so callers need no
        // separate setup.
        initialize();
        MsgLogger.logInfo("Initializing transfer for " + docNamePatternList);
        TransferUnitList transferUnitList = TransferUnitList.create(sourceInstance, docNamePatternList,
                transferOptions, true, false);
        transfer.transferToStore(fileStore, transferUnitList, TransferType.TRANSFER_GENERIC, false);
        MsgLogger.displayMsg("Download from DB completed");
        // Not reached if the transfer throws. The stores then stay referenced until the next
        // initialize replaces them.
        releaseAllResources();
    }

    /**
     * Transfers the documents in the OAM Metadata folder that match the
     * document name pattern list to the datastore specified in the db.
     * 
     * @param docNamePatternList
     *            list of the documents to be uploaded
     * @throws Exception
     */
    public void transferToDBStore(List<String> docNamePatternList) throws Exception {
        initialize();
        MsgLogger.logInfo("Initializing transfer for " + docNamePatternList);
        TransferUnitList transferUnitList = TransferUnitList.create(sourceInstance, docNamePatternList,
                transferOptions, true, false);
        transfer.transferFromStore(fileStore, transferUnitList, TransferType.TRANSFER_GENERIC, false);
        MsgLogger.displayMsg("Upload to DB completed");
        MsgLogger.lineBreak();
        releaseAllResources();
    }

    /**
     * Releases all the MDS related resources.
     * 
     * @throws Exception
     */
    public void releaseAllResources() throws Exception {
        // Calling this twice, or before any transfer, only logs a warning.
        if (resourcesNotInitialized) {
            MsgLogger.logWarning("Stores are not initialized. Skipping release");
            return;
        }
        MsgLogger.displayMsg("Releasing all resources");
        // Only the store references are dropped. sourceInstance, transfer and transferOptions are
        // kept until the next initialize replaces them.
        dbStore = null;
        MsgLogger.logInfo("Released db store");
        fileStore = null;
        MsgLogger.logInfo("Released file store");
        resourcesNotInitialized = true;
    }
}
