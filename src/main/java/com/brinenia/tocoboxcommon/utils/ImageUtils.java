/*
 * Static Android bitmap helpers that do four jobs: scale bitmaps (stretch, shrink-to-fit,
 * centre-crop), decode images from files or DataHandler streams with power-of-two subsampling,
 * assemble a list of bitmaps into a split mosaic, and tint drawable resources. The class also
 * finds the trimmed bounds of non-transparent pixels and writes bitmaps as JPEG or PNG. Many
 * methods recycle the bitmaps passed to them, so callers must not reuse an input unless they
 * passed isNeedRecycle=false. The only shared state is the antialiased paint used for mosaic
 * drawing and three lookup tables that are built lazily from TheApp's resource manager on first
 * use.
 */
package com.brinenia.tocoboxcommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.util.Pair;
import android.util.SparseIntArray;

import com.brinenia.tocoboxcommon.TheApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.activation.DataHandler;

public class ImageUtils {

	private static final String LOG_TAG = "ImageUtils";
	/**
	 * One antialiased Paint shared by every mosaic draw call, so each draw call does not allocate
	 * its own.
	 */
	private static Paint bmpPaint = new Paint();
	static
	{
		bmpPaint.setAntiAlias(true);
	}
	
	public static Bitmap scaleBitmap(Bitmap bitmap, int new_w, int new_h)
	{
		return scaleBitmap(bitmap, new_w, new_h, true);
	}
	
	/**
	 * Stretches to exactly new_w×new_h, ignoring aspect ratio: 200×100 to 100×100 gives scales 0.5
	 * and 1.0. A zero source side becomes 1 so the division cannot fail, and a zero target side
	 * becomes 10. createBitmap can hand back the source itself, which is why the source is
	 * recycled only when a different object came back.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int new_w, int new_h, boolean isNeedRecycle)
	{
		int w = bitmap.getWidth();
	    int h = bitmap.getHeight();
	    if(w == 0)
	    	w = 1;
	    if(h == 0)
	    	h = 1;
	    
	    if(new_w == 0)
	    	new_w = 10;
	    
	    if(new_h == 0)
	    	new_h = 10;
	    float scaleWidth = ((float) new_w) / w;
	    float scaleHeight = ((float) new_h) / h;
	    float posX = 0;
	    float posY = 0;
	    
	    Matrix matrix = new Matrix();
	    matrix.setScale(scaleWidth, scaleHeight, posX, posY);

	    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	    if(isNeedRecycle && resizedBitmap != bitmap)
	    	bitmap.recycle();
	    
		return resizedBitmap;
	}
	
	public static Bitmap scaleBitmapToFit(Bitmap bmp, int w, int h)
	{
		int scaledw = bmp.getWidth();
		int scaledh = bmp.getHeight();
	    if (scaledw != 0 && scaledh != 0)
        {
	    	//Calculate the scale ratio that can be used to resize the image and maintain aspect ratio
	    	float scale_factor = Math.max(scaledw * 1.0f / w, scaledh * 1.0f / h);
            if (scale_factor > 1.0f)
            {
                //Scale the original image with fast bilinear filter
            	scaledw /= scale_factor;
            	scaledh /= scale_factor;
            	
            	// The three-argument scaleBitmap recycles the original here, so bmp must not be
            	// used by the caller afterwards.
            	bmp = scaleBitmap(bmp, scaledw, scaledh);
            }
        }
		return bmp;
	}
	
	public static Bitmap scaleBitmapCrop(Bitmap bmp, int w, int h)
	{
		return scaleBitmapCrop(bmp, w, h, 0);
	}
	
	public static Bitmap scaleBitmapCrop(Bitmap bmp, int w, int h, int border)
	{
		return scaleBitmapCrop(bmp, w, h, border, true);
	}
	
	/**
	 * Centre-crop: the smaller ratio is used so the scaled image covers the whole w×h box, then
	 * the middle is cut out. Example with 400×200 into 100×100: min(4, 2) = 2 gives 200×100, destX
	 * = 50 and destY = 0, so the 100×100 crop starts at (50+border, border). The scaled bitmap is
	 * stretched 2*border wider and taller, and the crop offset by border, so that margin is
	 * trimmed away.
	 */
	public static Bitmap scaleBitmapCrop(Bitmap bmp, int w, int h, int border, boolean isNeedRecycle)
	{
		Bitmap resultBitmap = null;
		
		int bmpw = bmp.getWidth();
		int bmph = bmp.getHeight();
		
		//Calculate the scale ratio that can be used to resize the image and maintain aspect ratio
        float scale_factor = Math.min(1.0f * bmpw / w, 1.0f * bmph / h);
        
        //Scale the original image with fast bilinear filter
    	int scaledw = (int) (bmpw / scale_factor);
    	int scaledh = (int) (bmph / scale_factor);
    	
    	Bitmap scaledbmp = scaleBitmap(bmp, scaledw + border + border, scaledh + border + border, isNeedRecycle);
    	if(isNeedRecycle && scaledbmp != bmp)
    		bmp.recycle();
    	
        int destX = (scaledw - w) / 2;
        int destY = (scaledh - h) / 2;
        
        int srcWidth = w;
        int srcHeight = h;
        
        // Int truncation of the scaled size can leave it a pixel short of the target, so the crop
        // is clamped to what exists and anchored at zero.
        if(srcWidth > scaledw)
        {
        	srcWidth  = scaledw;
        	destX = 0;
        }
        if(srcHeight > scaledh)
        {
        	srcHeight  = scaledh;
        	destY = 0;
        }
    	
        resultBitmap = Bitmap.createBitmap(scaledbmp, destX + border, destY + border, srcWidth, srcHeight);
        // The intermediate scaled bitmap is freed when it is not the returned crop, but it is kept
        // when it is still the caller's own bitmap and recycling was not requested.
        if((isNeedRecycle || scaledbmp != bmp) && resultBitmap != scaledbmp)
        	scaledbmp.recycle();
        
		return resultBitmap;
	}
	
	/**
	 * Delegates straight to scaleBitmapToFit, so it never enlarges.
	 */
	public static Bitmap scaleBitmapToFitBigger(Bitmap bmp, final int w, final int h)
	{
	    return scaleBitmapToFit(bmp, w, h);
	}
	
	/**
	 * Two decode passes. The bounds-only pass fills outWidth/outHeight without allocating pixels,
	 * which lets the sample size be chosen before the real decode. On OutOfMemoryError a 1×1
	 * RGB_565 placeholder is returned without rotation. If decoding otherwise fails, null is
	 * returned.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String pathnameOriginal, int reqWidth, int reqHeight) 
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(pathnameOriginal, options);

	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	    
	    LogUtils.i("decodeSampledBitmapFromFile", "pathName=" + pathnameOriginal + " options.outWidth=" + options.outWidth + " options.outHeight=" + options.outHeight + " reqWidth=" + reqWidth + " reqHeight=" + reqHeight + " inSampleSize=" + options.inSampleSize);

	    options.inJustDecodeBounds = false;
	    Bitmap bmpFromFile = null;
	    Bitmap bmpResult = null;
	    try
	    {
	    	bmpFromFile = BitmapFactory.decodeFile(pathnameOriginal, options);
	    }
	    catch(OutOfMemoryError e)
	    {
	    	e.printStackTrace();
	    	bmpResult = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
	    }
	    if(bmpFromFile != null)
	    {
		    int degree = readExif(pathnameOriginal);
		    if(degree == 0)
		    	bmpResult = bmpFromFile;
		    else
		    {
		    	Matrix m = new Matrix();
		    	m.preRotate(degree);
			    // The rotation matrix swaps width and height for 90 and 270 degrees, and
			    // createBitmap sizes the new bitmap to the rotated bounds.
			    bmpResult = Bitmap.createBitmap(bmpFromFile, 0, 0, bmpFromFile.getWidth(), bmpFromFile.getHeight(), m, false);
			    if(bmpResult != bmpFromFile)
			    	bmpFromFile.recycle();
		    }
	    }
	    return bmpResult;
	}
	
	/**
	 * A stream can be read only once, so the handler is asked for a fresh stream for each of the
	 * two decode passes. If the bounds pass cannot read a size (outWidth or outHeight of -1), the
	 * method logs and returns null. No EXIF rotation is applied on this path, and getInputStream
	 * or close failures propagate as IOException.
	 */
	public static Bitmap decodeSampledBitmapFromDataHandler(DataHandler handler, int reqWidth, int reqHeight) throws IOException 
	{
		Bitmap bmpResult = null;
		
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    InputStream boundsStream = handler.getInputStream();
	    try
	    {
	    	BitmapFactory.decodeStream(boundsStream, null, options);
	    }
	    finally
	    {
	    	boundsStream.close();
	    }
	    if((options.outWidth == -1) || (options.outHeight == -1))
	    {
	    	LogUtils.e(LOG_TAG, "BitmapFactory.decodeStream(handler.getInputStream() NOT SUCCESS. Run Magick.");
	    }
	    else
	    {
		    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		    
		    LogUtils.i("decodeSampledBitmapFromStream", "options.outWidth=" + options.outWidth + " options.outHeight=" + options.outHeight + " reqWidth=" + reqWidth + " reqHeight=" + reqHeight + " inSampleSize=" + options.inSampleSize);
		
		    options.inJustDecodeBounds = false;
		    
		    Bitmap imageFromStream = null;
		    try
		    {
		    	InputStream imageStream = handler.getInputStream();
		    	try
		    	{
		    		imageFromStream = BitmapFactory.decodeStream(imageStream, null, options);
		    	}
		    	finally
		    	{
		    		imageStream.close();
		    	}
		    }
		    catch(OutOfMemoryError e)
		    {
		    	e.printStackTrace();
		    	imageFromStream = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		    }

		    LogUtils.e(LOG_TAG, "imageFromStream=" + imageFromStream);
		    
		    bmpResult = imageFromStream;
	    }
	    
	    return bmpResult;
	}

	/**
	 * Rounds up to a power of two by copying the highest set bit into every lower bit, then adding
	 * 1: 3 becomes 2, then 3, then 4; 4 becomes 3, then 4. n >> 32 on an int shifts by 0, because
	 * Java masks int shift counts to five bits, so that step leaves n unchanged. An input of 0
	 * returns 0.
	 */
	private static int getNextHighestPO2(int n) 
	{
		n -= 1;
		n = n | (n >> 1);
        n = n | (n >> 2);
        n = n | (n >> 4);
        n = n | (n >> 8);
        n = n | (n >> 16);
        n = n | (n >> 32);
        return n + 1;
    }

	/**
	 * Takes the larger integer ratio of raw size to requested size and rounds it up to a power of
	 * two. For 3000×2000 requested at 1000×1000, the ratios are 2 and 3, so 3 rounds up to 4,
	 * which can decode smaller than requested. An unknown size (-1) falls back to 8. The divisions
	 * throw if a requested side is 0 while the image exceeds the request.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
	{
	    // Raw height and width of image
		final int height = options.outHeight;
	    final int width = options.outWidth;
	    int result;
	    
	    LogUtils.e(LOG_TAG, "calculateInSampleSize width=" + width + " height=" + height);
	    
	    if(width != -1 && height != -1)
	    {
		    int inSampleSize = 1;
		    if (height > reqHeight || width > reqWidth)
		    {
		        final int halfHeight = height / reqHeight;
		        final int halfWidth = width / reqWidth;
		
		        if (halfHeight > halfWidth) 
		        {
		            inSampleSize = halfHeight;
		        }
		        else
		        {
		            inSampleSize = halfWidth;
		        }
		    }
		    result = getNextHighestPO2(inSampleSize);
	    }
	    else
	    {
	    	result = 8;
	    }
	    
	    return result;
	}
	/**
	 * Only the three pure rotations map to degrees; normal, flipped and transposed orientations
	 * all give 0.
	 */
	private static int exifToDegrees(int exifOrientation)
	{
	    if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) 
	    { return 90; }
	    else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) 
	    {  return 180; }
	    else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) 
	    {  return 270; }            
	    return 0;    
	} 
	
	
	/**
	 * Any failure to open or read EXIF is logged and treated as no rotation.
	 */
	private static int readExif(String imagePath)
	{
		int rotation = 0;
		try
		{
			ExifInterface exif = new ExifInterface(imagePath);
			int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			rotation = exifToDegrees(exifRotation);
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return rotation;
	}
	
	//----------------------------------
	
	public static Bitmap createMosaic(List<Bitmap> bmps)
	{
		// An empty list gives null, and a single bitmap is returned as-is without copying or
		// recycling. Otherwise the canvas takes the first bitmap's size and config, and every
		// input is recycled after drawing.
		if(bmps.size() == 0)
			return null;
		if(bmps.size() == 1)
			return bmps.get(0);
		return createMosaic(bmps, 0, bmps.get(0).getWidth(), bmps.get(0).getHeight(), bmps.get(0).getConfig());
	}
	
	private static void recycle(Bitmap bmp)
	{
		bmp.recycle();
	}
	
	/**
	 * Layout depends on how many bitmaps remain from start. Two sit side by side, each
	 * centre-cropped. Three put a cropped left half beside two stretched quarters on the right.
	 * Four fill quadrants in column order: top-left, bottom-left, top-right, bottom-right. More
	 * than four draw a left half and a top-right quarter, then recurse on the rest into the
	 * bottom-right quarter at half size. For example, six bitmaps give a left half, a top-right
	 * quarter, and a 2×2 grid of the last four.
	 */
	private static Bitmap createMosaic(List<Bitmap> bmps, int start, int width, int height, Bitmap.Config config)
	{
		Bitmap result;
		if(bmps.size() - start == 1)
		{
			result = bmps.get(start);
		}
		else
		{
			result = Bitmap.createBitmap(width, height, config);
			if(bmps.size() - start == 2)
			{
				Canvas canvas = new Canvas(result);
				Bitmap bmp = bmps.get(start + 0);
				canvas.drawBitmap(bmp, getSrcRect(bmp.getWidth(), bmp.getHeight(), width / 2, height), new Rect(0, 0, width / 2, height), bmpPaint);
				recycle(bmp);
				bmp = bmps.get(start + 1);
				if(bmp != null)
				{
					canvas.drawBitmap(bmp, getSrcRect(bmp.getWidth(), bmp.getHeight(), width / 2, height), new Rect(width / 2, 0, width, height), bmpPaint);
					recycle(bmp);
				}
			}
			else if(bmps.size() - start == 3)
			{
				Canvas canvas = new Canvas(result);
				Bitmap bmp = bmps.get(start + 0);
				if(bmp != null)
				{
					canvas.drawBitmap(bmp, getSrcRect(bmp.getWidth(), bmp.getHeight(), width / 2, height), new Rect(0, 0, width / 2, height), bmpPaint);
					recycle(bmp);
				}
				
				bmp = bmps.get(start + 1);
				if(bmp != null)
				{
					canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(width / 2, 0, width, height / 2), bmpPaint);
					recycle(bmp);
				}
				
				bmp = bmps.get(start + 2);
				if(bmp != null)
				{
					canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(width / 2, height / 2, width, height), bmpPaint);
					recycle(bmp);
				}
				
			}
			else if(bmps.size() - start == 4)//4 bitmaps
			{
				Canvas canvas = new Canvas(result);
				Bitmap bmp = bmps.get(start + 0);
				if(bmp != null)
				{
					canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(0, 0, width / 2, height / 2), bmpPaint);
					recycle(bmp);
				}
				
				bmp = bmps.get(start + 1);
				if(bmp != null)
				{
					canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(0, height / 2, width / 2, height), bmpPaint);
					recycle(bmp);
				}
				
				bmp = bmps.get(start + 2);
				if(bmp != null)
				{
					canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(width / 2, 0, width, height / 2), bmpPaint);
					recycle(bmp);
				}
				
				bmp = bmps.get(start + 3);
				if(bmp != null)
				{
					canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(width / 2, height / 2, width, height), bmpPaint);
					recycle(bmp);
				}
			}
			else //mosaic more than 4 bitmaps
			{
				Canvas canvas = new Canvas(result);
				Bitmap bmp = bmps.get(start + 0);
				if(bmp != null)
				{
					canvas.drawBitmap(bmp, getSrcRect(bmp.getWidth(), bmp.getHeight(), width / 2, height), new Rect(0, 0, width / 2, height), bmpPaint);
					recycle(bmp);
				}
				bmp = bmps.get(start + 1);
				if(bmp != null)
				{
					canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(width / 2, 0, width, height / 2), bmpPaint);
					recycle(bmp);
				}
				
				// When exactly one bitmap remains, the recursive call returns it unchanged, and it
				// is drawn and recycled here.
				bmp = createMosaic(bmps, start + 2, width / 2, height / 2, config);
				if(bmp != null)
				{
					canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(width / 2, height / 2, width, height), bmpPaint);
					recycle(bmp);
				}
			}
		}
		
		return result;
	}

	/**
	 * Returns a full-height, horizontally centred band of the source whose aspect matches the
	 * destination. For source 400×200 into 100×200, prop = 0.5, w = 100 and the band spans
	 * 150..250. If the needed width exceeds the source, the whole source is used and gets
	 * stretched.
	 */
	private static Rect getSrcRect(int srcW, int srcH, int destW, int destH)
	{
		Rect res;
		
		float prop = ((float)destW) / ((float)destH);
		
		float w = ((float)srcH) * prop;
		int l = (int) ((((float)srcW) - w) / 2);
		int r = (int) (l + w);
		
		if(w > srcW)
		{
			l = 0;
			r = srcW;
		}
		res = new Rect(l, 0, r, srcH);

		return res;
	}
	
	
	/**
	 * Lazily built tables keyed by resource id. The first holds fully tintable ids, the second
	 * maps an id to its overlay mask id, and the third maps an id to a texture id. A value of -1
	 * means absent.
	 */
	private static HashSet<Integer> mColoredStamps = null;
	private static SparseIntArray mPartiallyColoredStamps = null;
	private static SparseIntArray mTextureColoredStamps = null;

	/**
	 * True when the id is present in any of the three tables.
	 */
	public static boolean isColoredDrawable(int res_id) {

		initColoredStamps();
		return (mColoredStamps.contains(res_id)
				|| mPartiallyColoredStamps.get(res_id, -1) != -1 || mTextureColoredStamps
					.get(res_id, -1) != -1);
	}

	/**
	 * Each table is built only while null. A null list from the resource manager still leaves an
	 * empty, non-null table, so that list is not fetched again.
	 */
	private static void initColoredStamps() {
		if (mColoredStamps == null) {
			mColoredStamps = new HashSet<Integer>();
			int[] ids = TheApp.getResourceManager().getDrawerColoredStamps();
			if (ids != null) {
				for (int id : ids) {
					mColoredStamps.add(id);
				}
			}
		}
		if (mPartiallyColoredStamps == null) {
			mPartiallyColoredStamps = new SparseIntArray();
			ArrayList<Pair<Integer, Integer>> colored = TheApp
					.getResourceManager().getDrawerPartiallyColoredStamps();
			if (colored != null) {
				for (Pair<Integer, Integer> pair : colored) {
					mPartiallyColoredStamps.put(pair.first, pair.second);
				}
			}
		}
		if (mTextureColoredStamps == null) {
			mTextureColoredStamps = new SparseIntArray();
			ArrayList<Pair<Integer, Integer>> textures = TheApp
					.getResourceManager().getDrawerTexturedColoredStamps();
			if (textures != null) {
				for (Pair<Integer, Integer> pair : textures) {
					mTextureColoredStamps.put(pair.first, pair.second);
				}
			}
		}
	}

	/**
	 * The mask is the overlay id when one exists, otherwise the drawable itself. sbmp is filled
	 * with the colour, optionally multiplied by a lightened texture, and then clipped to the mask.
	 * For partially coloured ids, the clipped fill is drawn over a mutable copy of the original
	 * drawable.
	 */
	public static Bitmap getColoredBitmap(int ing_res_id, int color) {

		initColoredStamps();

		int colored_res_id = mPartiallyColoredStamps.get(ing_res_id, -1);
		int texture_res_id = mTextureColoredStamps.get(ing_res_id, -1);
		boolean isPartiallyColored = true;

		if (colored_res_id == -1) {
			colored_res_id = ing_res_id;
			isPartiallyColored = false;
		}
		
		Bitmap shape = BitmapFactory.decodeResource(TheApp.getStaticApplicationContext()
				.getResources(), colored_res_id);

	
		Bitmap replace = Bitmap.createBitmap(shape.getWidth(), shape.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap sbmp = Bitmap.createBitmap (shape.getWidth(), shape.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cnv_texture = new Canvas(sbmp);

		if (texture_res_id == -1) {
			
			cnv_texture.drawColor(color);
		} else {
			Paint pnt = new Paint();
			// MULTIPLY darkens the flat colour by the texture, so the texture's shading shows
			// through the tint.
			pnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			cnv_texture.drawColor(color);

			Bitmap texture_tmp = BitmapFactory.decodeResource(TheApp.getStaticApplicationContext()
					.getResources(), texture_res_id);
			// Decoded resources can be immutable, and a Canvas needs a mutable bitmap, hence the
			// mutable copy.
			Bitmap texture = texture_tmp.copy(texture_tmp.getConfig(), true);
			if(texture_tmp != texture)
				texture_tmp.recycle();
			// translucent whiteness
			

			Canvas blur_texture = new Canvas(texture);
			// Average RGB is scaled to 0..127 and 50 is added, giving 50..177. White gives 177 and
			// black gives 50, so brighter tints get a stronger white wash over the texture before
			// the multiply.
			int alpha = ((Color.red(color) + Color.green(color) + Color.blue(color)) * 127 / 3)
					/ 255 + 50;
			blur_texture.drawColor(Color.argb(alpha, 255, 255, 255));

			cnv_texture.drawBitmap(texture, 0, 0, pnt);
			texture.recycle();
		}

		Canvas canvas = new Canvas (replace);
		
		Paint paint = new Paint();
		
		Rect rect = new Rect(0, 0, sbmp.getWidth(), sbmp.getHeight());

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.parseColor("#BAB399"));
		canvas.drawBitmap(shape, 0, 0, paint);
		
		shape.recycle();
		// keep the fill only where the shape is opaque
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(sbmp, rect, rect, paint);
		sbmp.recycle();

		Bitmap bitmap;
		if (isPartiallyColored) {
			Bitmap result_immutable = BitmapFactory.decodeResource(TheApp.getStaticApplicationContext()
					.getResources(), ing_res_id);
			// The decoded drawable is copied mutable so the tinted overlay can be drawn onto it;
			// the immutable decode is then freed.
			bitmap = result_immutable.copy(result_immutable.getConfig(), true);
			result_immutable.recycle();
			Canvas cnv = new Canvas(bitmap);
			cnv.drawBitmap(replace, 0, 0, null);
		} else {
			bitmap = replace;
		}
		return bitmap;
	}
	
	
	/**
	 * Finds the bounds of non-zero pixels by scanning inward from the right, left, bottom and top
	 * edges in that order. Each later scan is limited to the range the earlier ones found, and the
	 * search starts inside the borders. Each found edge is pushed out by one pixel, clamped to the
	 * image, and then widened by borders. For example, a 10×10 image with only (3,4) set and
	 * borders 0 gives a rect of (2,3,4,5). A zero-size bitmap gives an empty rect.
	 */
	public static Rect getCropRect(Bitmap bmp, int borders)
	{
		Rect result = new Rect(0, 0, 0, 0);
		
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		
		if(w == 0 || h == 0)
			return result;
		
		int resultL = 0 + borders;
		int resultT = 0 + borders;
		int resultR = w - borders - 1;
		int resultB = h - borders - 1;

		// All pixels are copied once into a row-major array read with stride w, so each lookup is
		// pixels[y*w + x].
		int[] pixels = new int[w * h];
		int px;
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);

		boolean needBreak = false;
		
		for(int iX = resultR; iX >= resultL; iX--)
		{
			for(int iY = resultT; iY <= resultB; iY++)
			{
				px = pixels[iY * w + iX];
				// A pixel value of 0 is fully transparent black; any other value counts as
				// content.
				if(px != 0)
				{
					needBreak = true;
					resultR = iX + 1;
					if(resultR >= w)
						resultR = w - 1;
					break;
				}
			}
			if(needBreak)
				break;
		}
		needBreak = false;
		for(int iX = resultL; iX <= resultR; iX++)
		{
			for(int iY = resultT; iY <= resultB; iY++)
			{
				px = pixels[iY * w + iX];
				if(px != 0)
				{
					needBreak = true;
					resultL = iX - 1;
					if(resultL < 0)
						resultL = 0;
					break;
				}
			}
			if(needBreak)
				break;
		}
		
		needBreak = false;
		for(int iY = resultB; iY >= resultT; iY--)
		{
			for(int iX = resultL; iX <= resultR; iX++)
			{
				px = pixels[iY * w + iX];
				if(px != 0)
				{
					needBreak = true;
					resultB = iY + 1;
					if(resultB >= h)
						resultB = h - 1;
					break;
				}
			}
			if(needBreak)
				break;
		}

		needBreak = false;
		for(int iY = resultT; iY <= resultB; iY++)
		{
			for(int iX = resultL; iX <= resultR; iX++)
			{
				px = pixels[iY * w + iX];
				if(px != 0)
				{
					needBreak = true;
					resultT = iY - 1;
					if(resultT < 0)
						resultT = 0;
					break;
				}
			}
			if(needBreak)
				break;
		}

		result.left = resultL - borders;
		result.right = resultR + borders;
		result.top= resultT - borders;
		result.bottom = resultB + borders;
	    return result;
	}
	
	/**
	 * Writes JPEG at quality 80. It returns true as soon as compress returns without throwing, and
	 * returns false after logging any exception. The stream is closed in every case where it was
	 * opened.
	 */
	public static boolean BitmapToJpgFile(Bitmap bmp, File file)
	{
		LogUtils.e("ImageUtils", "BitmapToJpgFile file=" + file.getAbsolutePath());
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(out != null)
				try {out.close();} catch (IOException e) {e.printStackTrace();}
		}
		return false;
	}
	
	/**
	 * Writes PNG; the quality of 100 has no effect because PNG is lossless. The result and stream
	 * handling are the same as in BitmapToJpgFile.
	 */
	public static boolean BitmapToPngFile(Bitmap bmp, File file)
	{
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(out != null)
				try {out.close();} catch (IOException e) {e.printStackTrace();}
		}
		return false;
	}
}
