package de.garrira.iguidemuseum.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Simple logging Class
 */
public class ErrorLog {

	private static final String linebreak = "\n";
	private static final String filename = "log.txt";
	private Context context;

	/**
	 * Type of log
	 */
	public enum LOG_TYPE {
		HANDLED_ERROR, UNHANDLED_ERROR, WARNING, INFO
	};

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ErrorLog(Context context) {
		this.context = context;
	}

	/**
	 * Writes a log entry using the package and class name of the context
	 * 
	 * @param message
	 * 
	 * @param lType
	 *            type of log entry
	 */
	public void writeLog(String message, LOG_TYPE lType) {
		// Entries are attributed to the context's class, not to the class that called this.
		final String pkg = context.getClass().getPackage().toString();
		final String sName = context.getClass().getSimpleName();

		write(message, lType, pkg, sName);
	}

	/**
	 * @param message
	 * 
	 * @param lType
	 *            type of log entry
	 * @param packageName
	 *            Package where the message originated
	 * @param simpleClassName
	 *            SimpleClass where the message originated
	 */
	public void writeLog(String message, LOG_TYPE lType, Package packageName,
			String simpleClassName) {
		write(message, lType, packageName.toString(), simpleClassName);
	}

	/**
	 * Writes the log message into logfile
	 * 
	 * @param packageName
	 * @param simpleClassName
	 * @param message
	 * @param lType
	 */
	private void write(String message, LOG_TYPE lType, final String packageName,
			final String simpleClassName) {

		File fileStoragePath;

		// check if external storage is available
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			fileStoragePath = context.getExternalFilesDir(null);

			// check if directory exists, if not create it
			if (!fileStoragePath.exists()) {
				if (!fileStoragePath.mkdirs()) {
					// If the directory cannot be created, the entry is dropped without notice.
					return;
				}
			}
		} else {
			fileStoragePath = context.getFilesDir();
			// check if directory exists, if not create it
			if (!fileStoragePath.exists()) {
				if (!fileStoragePath.mkdirs()) {
					return;
				}
			}
		}

		final long availableMemory = fileStoragePath.getUsableSpace();

		// stop writing to ensure existence of memory
		// byte size of string
		if (availableMemory == 0 || availableMemory < message.getBytes().length)
			return;

		FileOutputStream fos;
		File logFile = new File(fileStoragePath, filename);

		// check if file exists, if not create it
		if (!logFile.exists()) {
			// Creates an empty file up front. Failures are only printed, and the write below still
			// tries to open the file.
			try {
				fos = new FileOutputStream(logFile);
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Calendar cal = Calendar.getInstance();
		// Date.toString uses the device's default time zone.
		String date = cal.getTime().toString();

		// write message to logfile
		FileOutputStream out = null;

		try {
			// Past 5 MB (1024 * 1024 * 5 = 5,242,880 bytes) the file is truncated before this
			// entry is written. The file therefore stays near 5 MB plus one entry.
			if (logFile.length() > 1024 * 1024 * 5) { // reset logFile if file exceeds size of 5mb
				out = new FileOutputStream(logFile);
			} else {
				out = new FileOutputStream(logFile, true);
			}

			out.write("---------- ---------- ----------".getBytes());
			out.write(linebreak.getBytes());
			out.write(date.getBytes());
			out.write(linebreak.getBytes());
			out.write("Package: ".getBytes());
			out.write(packageName.getBytes());
			out.write(linebreak.getBytes());
			out.write("Class: ".getBytes());
			out.write(simpleClassName.getBytes());
			out.write(linebreak.getBytes());
			out.write("TYPE: ".getBytes());
			out.write(lType.toString().getBytes());
			out.write(linebreak.getBytes());
			out.write("--- START MESSAGE".getBytes());
			out.write(linebreak.getBytes());
			// getBytes uses the platform default charset, the same one the space check measured.
			out.write(message.getBytes());
			out.write(linebreak.getBytes());
			out.write("--- END MESSAGE".getBytes());
			out.write(linebreak.getBytes());
			out.write(linebreak.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the file also when a write fails.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
