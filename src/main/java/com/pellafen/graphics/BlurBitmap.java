/*
 * Blurs a bitmap with RenderScript's intrinsic Gaussian blur and returns a new blurred bitmap, or
 * null when blurring is unavailable or fails. It needs Main.ApplicationContext to create the
 * RenderScript context.
 */
package com.pellafen.graphics;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.pellafen.lucky.Main;

public class BlurBitmap {
	/**
	 * Null covers a null context, RenderScript classes or methods missing on the platform, and any
	 * exception, such as a radius outside the 0 to 25 range that setRadius accepts.
	 */
	@SuppressLint("NewApi")
	public static Bitmap getBlur(Bitmap bp,float blur){
		if(Main.ApplicationContext == null)
			return null;
		Bitmap outputBitmap = null;	
		RenderScript rs = null;
		try{
			Bitmap inputBitmap = Bitmap.createScaledBitmap(bp, bp.getWidth(), bp.getHeight(), false);
			outputBitmap = Bitmap.createBitmap(inputBitmap);
			rs = RenderScript.create(Main.ApplicationContext);
			// U8_4 means four 8-bit channels per pixel, which matches ARGB_8888 bitmaps.
			ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
			Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
			theIntrinsic.setRadius(blur);
			theIntrinsic.setInput(tmpIn);
			theIntrinsic.forEach(tmpOut);
			// The blur writes into tmpOut, and the pixels only reach outputBitmap through this
			// copy.
			tmpOut.copyTo(outputBitmap);
		}catch(NoSuchMethodError nse){			
			return null;
		}catch(NoClassDefFoundError  nse){			
			return null;
		}catch(Exception  e){			
			return null;
		}finally{
			// Destroying the context also releases the script and allocations made in it.
			if(rs != null)
				rs.destroy();
		}
		return outputBitmap;
	}

}
