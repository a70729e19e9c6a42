/*
 * Bridges Java to the native Effects library: a static initializer loads it once, and most methods
 * are native declarations working on ARGB pixel arrays. apply(Bitmap, EFFECT, Resources) is the
 * main entry: it copies a bitmap's pixels into an int array, picks one native routine from the
 * effect's color, drawable or ID, and writes the array back into the same bitmap. renderWrap is
 * the one method that checks the load flag before calling its native counterpart.
 */
package br.com.jalsavex.util.filters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

public class NativeFilter 
{
	/**
	 * Set only after System.loadLibrary succeeds; renderWrap reads it to refuse the call when the
	 * library is missing.
	 */
	private static boolean loaded = false;

	/**
	 * Filters the bitmap in place, so it must be mutable for setPixels; effect must not be null,
	 * since it is dereferenced after the RESET check. The Resources argument is read only when the
	 * effect has a drawable.
	 */
	public static void apply( Bitmap result , EFFECT effect , Resources rs )
	{
		int w = result.getWidth();
		int h = result.getHeight();
	
		// RESET skips all work and leaves the bitmap exactly as passed in.
		if( effect != EFFECT.RESET )
		{
			//aplica efeito
			int[] pix = new int[w*h];
			// Reads the whole image row by row with stride w, so pix[y*w + x] holds the ARGB pixel
			// at (x, y).
			result.getPixels(pix,0,w,0,0,w,h);

			// A color takes priority over a drawable; the color routine is chosen by comparing IDs
			// in the order shine, vintage, sugar, so a colored constant such as BLUEBERRY runs
			// whichever routine first matches its ID, with its own color.
			if( effect.getEffectColor()!=null )
			{
				//efeito full color
				if( effect.getId()==EFFECT.COLOR_SHINE.getId() )
				{
					NativeFilter.shineColor( w , h , pix , effect.getEffectColor() );
				}
				else
				if( effect.getId()==EFFECT.COLOR_VINTAGE.getId() )
				{
					NativeFilter.vintage( w , h , pix , effect.getEffectColor() );
				}
				else
				if( effect.getId()==EFFECT.COLOR_SUGAR.getId() )
				{
					NativeFilter.sugarColor( w , h , pix , effect.getEffectColor() );
				}
				else
				{
					// Reached when a color is set on an effect whose ID matches none of the three
					// color routines, for example after setEffectColor on another constant; pix
					// then goes back unchanged.
					System.out.println("NativeFilter.apply ERRO nenhum efeito foi aplicado");
				}
			}
			else
			if( effect.getDrawable()!=null )
			{
				//efeito imgs
				Bitmap patternBitmap = BitmapFactory.decodeResource(rs, effect.getDrawable());
				// The pattern resource is decoded on each call, and its full pixel grid is handed
				// to patternFill together with its own width and height and the effect ID.
				int[] patternPixels = new int[ patternBitmap.getWidth() * patternBitmap.getHeight() ];
				patternBitmap.getPixels( patternPixels , 0, patternBitmap.getWidth() , 0, 0, patternBitmap.getWidth(), patternBitmap.getHeight() );
				NativeFilter.patternFill( w , h , pix ,
						patternBitmap.getWidth(), patternBitmap.getHeight(), patternPixels , effect.getId() ); 
			}
			else
			{
				//efeito icone do efeito
				apply( pix , w , h , pix.length , effect.getId() );
			}
			
			// Copies the filtered pixels back over the whole bitmap; every branch above edits pix
			// in place, so this single write covers them all.
			result.setPixels(pix,0,w,0,0,w,h);
		}
	}
	

	/**
	 * If the library failed to load, calling any native method raises UnsatisfiedLinkError; only
	 * renderWrap checks the flag first.
	 */
	public static native void adaptiveThresholdMedian(	int w, int h, int blockSize, int c,
													int dcImage, int sigma_lou, int[] pix, int increase, int decrease );

	public static native void 	alphaFill( int w , int h , int[] pix , int evalX , int evalY , int alpha, int tolerance, int internalFill, int substituteColor );

	public static native void 	apply( int[] pix , int w , int h , int length , int id );
	
	/**
	 * Convenience overload that passes the effect's ID, so two constants with the same ID give the
	 * same result here.
	 */
	public static void 			apply( int[] pix , int w , int h , int length , EFFECT effect )
	{
		NativeFilter.apply( pix , w , h , length , effect.getId() );
	}

	public static native void 	fastBlur( int w , int h , int[] pix , int radius );

	public static native void 	fillBatom( Point[] imgSize , int startOffset , int offset , int height , int maxAxis , int[] pix ,
											int rgbValue , int opacity , OverlayAction filled );
	public static native void 	fillBatomOld( Point[] imgSize , int startOffset , int offset , int height , int maxAxis , int[] pix ,
											int rgbValue , int opacity , OverlayAction filled );

	public static native void 	finalizeEyeShadow( int w , int h , int placeX , int placeY , double radian , int[] land , int[] land2,
											int[] rightEye , int leftEyeID , int rightEyeID , Point[] leftEyeObj , Point[] rightEyeObj );

	public static native void 	fullOverlayAction( int x0 , int y0 , int x1 , int y1 , int[] pix , int stride , OverlayAction overlayAction );

	public static native void 	marcarPixelsBoca( int xStart , int xEnd , int yStart , int yEnd , int[] pix , int length , int stride );
	
	private static native void renderPunch( int offsetX, int offsetY,
                                            int holeWidth,
                                            double angle,
                                            int imgH,
                                            int imgW,
                                            int pinchAmount,
                                            int holeRadius ,
                                            int boundBoxH,
                                            int boundboxW ,
                                            int boundBoxLeft,
                                            int boundBpxTop ,
                                            int maxZoom,
                                            int[] srcPix ,
                                            int[] resultPix ,
                                            int squareWidth ,
                                            int squareHeight ,
                                            int internalRadius
                                            );

	/**
	 * Public wrapper for the private renderPunch: throws a checked Exception when the library did
	 * not load, and otherwise forwards all arguments in the same order.
	 */
	public static void			renderWrap(  int offsetX, int offsetY,
                                             int holeWidth,
                                             double angle,
                                             int imgH,
                                             int imgW,
                                             int pinchAmount,
                                             int holeRadius,
                                             int boundBoxH,
                                             int boundboxW,
                                             int boundBoxLeft,
                                             int boundBpxTop,
                                             int maxZoom,
                                             int[] srcPix ,
                                             int[] resultPix ,
                                             int squareWidth ,
                                             int squareHeight ,
                                             int internalRadius
                                             ) throws Exception
	{
		if( !loaded )
		{
			throw new Exception( "MountainUtil library not loaded" );
		}
		else
		{
            renderPunch(offsetX, offsetY, holeWidth, angle, imgH, imgW , pinchAmount, holeRadius , boundBoxH,
                    boundboxW , boundBoxLeft , boundBpxTop , maxZoom, srcPix, resultPix, squareWidth, squareHeight, internalRadius);
		}
	}

	public static native void 	medianFilterOffset( final int width, final int height, int offsetMin, int offsetMax,
									int[] pixels, int pixelStart, int pixelRange );

	public static native void 	patternFill( final int w , final int h , int[] pixels , int pw , int ph , int[] pPixels , int id );

	public static native void 	plotBlush( Point location, Point size, double degreesOfRotation , int[] pix , int w , int h , OverlayAction action );

	public static native void 	plotLeftEyeShadow( final int w , final int h  , int hotspotX , int hotspotY ,
                                                   int[] pix, int h2, int w2, Point[] buffers, int alpha, int blurLevel);
	public static native void 	plotRightEyeShadow( final int w, final int h , int hotspotX , int hotspotY ,
													int[] pix , int h2 , int w2 , Point[] buffers, int alpha, int blurLevel );

	public static native void 	shineColor( final int w , final int h  , int[] pix , int color );

	public static native void 	skinDetect( final int w , final int h  , int[] pix );
	
	public static native void 	skinOverlay( final int w , final int h  , int[] pix , int[] blurred , int[] skinMask , OverlayAction overlayAction );

	public static native void 	sprayApply( final int w , final int h  , int[] pix , int[] mask , int initX , int initY ,
											int color, int radius, int opacity, double minDist);

	public static native void 	sprayErase( final int w , final int h  , int[] pix , int[] bkg , int initX , int initY ,
											int radius, int opacity, int lastNumBytes);

	public static native void 	sprayReset( int[] pix , int[] existing , int radius );

	public static native void 	sugarColor( int w , int h  , int[] pix , int color );
	
	public static native void 	vintage( int w , int h , int[] pix , int color );

	/**
	 * Runs when the class is first initialized, so the library is loaded before any of these
	 * static methods run; both Exception and UnsatisfiedLinkError are caught, leaving loaded false
	 * and the app running.
	 */
	static
	{
		try
		{
			System.loadLibrary("Effects");
			NativeFilter.loaded = true;
		}catch( Exception | UnsatisfiedLinkError e )
		{
			e.printStackTrace();
		}
	}

}
