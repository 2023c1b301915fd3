/*
 * Loads a raw resource into a Bitmap by copying its bytes into memory and decoding them with
 * BitmapFactory. If reading fails, it returns the no_audio_image drawable instead. Errors are
 * printed and also written to the ErrorLog created in the constructor. The method is synchronized,
 * so calls on one instance run one at a time.
 */
package de.garrira.iguidemuseum.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.garrira.iguidemuseum.log.ErrorLog;
import de.garrira.rothenburg.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageHandler {

	private static final String TAG = ImageHandler.class.getSimpleName();
	
	Context context;
	private ErrorLog eLog;
	
	public ImageHandler(Context context){
		this.context = context;
		this.eLog = new ErrorLog(context);
	}
	
	public synchronized Bitmap getImageFromRaw(Resources res, int id){
		
		InputStream is = res.openRawResource(id);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Bitmap bmp;
		int i;
		try {
			// Reads one byte per call until read() returns -1 at end of stream.
			i = is.read();
			while (i != -1) {
				bos.write(i);
				i = is.read();
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			eLog.writeLog(e.getMessage(), ErrorLog.LOG_TYPE.HANDLED_ERROR, ImageHandler.class.getPackage(), TAG);
			// Skips decoding entirely when reading fails.
			bmp = BitmapFactory.decodeResource(res, R.drawable.no_audio_image);
			return bmp;
		}
		
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPurgeable = true; 
		options.inInputShareable = true;

		// Returns null if the bytes aren't a decodable image.
		bmp = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.size(), options);
		
		try {
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
			eLog.writeLog(e.getMessage(), ErrorLog.LOG_TYPE.HANDLED_ERROR, ImageHandler.class.getPackage(), TAG);
		}
		
		return bmp;
	}
}
