package com.rensatec.wallet.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Writes debug log lines to a text file on external storage.
 */
public class ToolsLogSD {


    /**
     * append false truncates the file before writing; true adds to the end.
     */
    public static void writeToSDFile(String logine,boolean append) {

        String state = Environment.getExternalStorageState();
        boolean externalStorageAvailable = true;
        boolean externalStorageWriteable = false;

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            externalStorageAvailable = externalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            externalStorageAvailable = true;
            externalStorageWriteable = false;
        } // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write

        // Writes only when storage is mounted read-write. The read-only and other states skip
        // writing silently.
        if (externalStorageAvailable && externalStorageWriteable) {

            File extDir = Environment.getExternalStorageDirectory();

            File dir = new File(extDir.getAbsolutePath() + "/BBVAWallet");
            // The result is ignored; if the directory cannot be created, opening the file fails
            // and is swallowed below.
            dir.mkdirs();

            File file = new File(dir, "bbvawallet-logs.txt");
            FileOutputStream f = null;

            try {
                f = new FileOutputStream(file,append);
                PrintWriter pw = new PrintWriter(f);

                // Each line is prefixed with a millisecond timestamp.
                pw.println(Tools.dateCurrentToday("dd-MM-yyyy HH:mm:ss:SSS") + " " + logine);
                pw.flush();
                pw.close();

                f.close();

            } catch (Exception ex) {
            }
        }

    }
    /**
    *Append file data to SDFile to record log information in a txt file on sdcard
    *@param logine Log text
    */  
   public static void appendSDFile(String logine) {
   	   	
		writeToSDFile(logine,true);
       
     
   }
	
}
