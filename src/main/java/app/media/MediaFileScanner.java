/*
 * Adds one file to the system media database. The constructor connects to the media scanner, the
 * connected callback requests a scan of the file's absolute path, and the completion callback
 * disconnects.
 */
package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	public MediaScannerConnection scanner;
	public File file;

	public MediaFileScanner(Context presentContext, File file) {
		this.file = file;
		this.scanner = new MediaScannerConnection(presentContext, this);
		this.scanner.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		// A null MIME type lets the scanner infer the type from the file extension.
		this.scanner.scanFile(this.file.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		this.scanner.disconnect();
	}

}
