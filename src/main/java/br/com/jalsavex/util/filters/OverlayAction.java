/*
 * Holds overlay settings handed to the native fill and overlay routines: a mode, an RGB color with
 * alpha forced opaque, and an opacity whose starting value is kept separately.
 */
package br.com.jalsavex.util.filters;

public class OverlayAction 
{
	public int mode;
	public double opacity ;
	public double startOpacity;
	public int rgb;
	public int lastProgress = 50;
	
	public OverlayAction(){}
	public OverlayAction( String hex , int mode , double opacity )
	{
		this.opacity = opacity;
		this.startOpacity = opacity;
		// The hex text is parsed as base 16 and its alpha replaced by 255, so "FF8800" gives
		// 0xFFFF8800; eight digits above 7FFFFFFF throw NumberFormatException.
		this.rgb = Integer.parseInt(hex, 16);
		this.rgb = colorFromARGB( 255, getRed(rgb) , getGreen(rgb) , getBlue(rgb) );
		this.mode = mode;
	}
	
	int colorFromARGB(int a, int r, int g, int b)
	{
	    return (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | b & 0xff;
	}

	int getBlue(int pColor)
	{
	    return (pColor & 0xff);
	}

	int getGreen(int pColor)
	{
	    return (pColor & 0xff00) >> 8;
	}

	public int getMode() 
	{
		return mode;
	}

	public double getOpacity() 
	{
		return opacity;
	}

	int getRed(int pColor)
	{
	    return (pColor & 0xff0000) >> 16;
	}
	public int getRgb() 
	{
		return rgb;
	}

	public void setMode(int mode) 
	{
		this.mode = mode;
	}

	public void setOpacity(double opacity) 
	{
		this.opacity = opacity;
	}

	public void setRgb(int rgb) 
	{
		this.rgb = rgb;
	}
}
