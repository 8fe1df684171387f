package oracle.iam.sso.config.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes and deletes the files of the tool's working directory; the write-side
 * twin of {@link InputCollecter#readFile(String)}.
 */
public class FileOpWriter {

    /**
     * Writes the input profile, with every section, to sso-config.profile.
     * @throws IOException If the profile cannot be written.
     */
    public static void generateProfileFile() throws IOException {
        writeFile(InputCollecter.INPUT_PROFILE_FILE_NAME,
                InputCollecter.getSSOConfigProfileAsStr());
        MsgLogger.displayMsg("Generated " + InputCollecter.INPUT_PROFILE_FILE_NAME
                + ". Fill in the values and run the required operation.");
    }

    /**
     * Overwrites the given file with the content.
     * @param docLocation Location of the file.
     * @param content Contents of the file.
     * @throws IOException If there is an error writing the file.
     */
    public static void writeFile(final String docLocation, final String content)
            throws IOException {
        MsgLogger.logInfo("Writing " + docLocation + "...");
        FileWriter output = new FileWriter(docLocation);
        try {
            output.write(content);
        } finally {
            output.close();
        }
        MsgLogger.logInfo("Wrote " + docLocation + " sucessfully");
    }

    /**
     * Deletes the given file.
     * @param docLocation Location of the file.
     * @throws IOException If the file exists and cannot be deleted.
     */
    public static void deleteFile(final String docLocation) throws IOException {
        File doc = new File(docLocation);
        if (doc.exists() && !doc.delete()) {
            throw new IOException("Unable to delete " + docLocation);
        }
        MsgLogger.logInfo("Deleted " + docLocation);
    }
}
