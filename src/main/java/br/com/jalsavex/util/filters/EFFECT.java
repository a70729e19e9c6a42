/*
 * Lists the image effects, each with a numeric ID for the native filters and an optional effect
 * color or drawable, which NativeFilter.apply uses to choose how the effect is rendered.
 */
package br.com.jalsavex.util.filters;

public enum 	EFFECT
{
    //////IMPORTANTE , nao procurar pelo nome do efeito , mas sim pelo seu ID
PUNCH(-3), CARTOONIZE(25), RESET(-1) , HDR(2),SOFT_GLOW(0), OLD_PHOTO(1), ULTRA_SHARP(4), SUNSHINE(5),
SMART_COLOR(6), CHOCOLATE(8), VIOLET(7), COLOR_SKETCH(9), COLOR_DRAW(10), 
BLACK_WHITE_EDGE(13) , FAST_CARTOONIZE(14),
COLOR_VINTAGE(EffectConstants.VINTAGE_ID) , COLOR_SHINE(EffectConstants.SHINE_ID) ,
BRONZE_SKETCH(17) , OIL_CARTOON(18),
COLOR_SUGAR(EffectConstants.SUGAR_ID),
MAGAZINE_CARTOON(20),
/**
 * Shares COLOR_SUGAR's ID but carries a color, so apply takes the color path and picks the routine
 * by ID, while COLOR_SUGAR, built without a color, goes to the ID-only native call.
 */
TOM_COLLIS(EffectConstants.SUGAR_ID , 0xffffff , false),
COCONUT(EffectConstants.VINTAGE_ID , 0xffffff , false),
BLUE_LAGOON(EffectConstants.SUGAR_ID , 0x03A9F4 , false),
BLUEBERRY(EffectConstants.VINTAGE_ID , 0x2196F3 , false),
VINTAGE(30)
;
private Integer drawable =  null;
private Integer effectColor =  null;
private int id ;


private EFFECT( int pID , int effectColor , boolean isColor )
{
	this.id = pID;
	this.effectColor = effectColor;
}
private EFFECT( int pID )
{
	this.id = pID;
}
private EFFECT( int pID , int pDrawableID)
{
	this.id = pID;
	this.drawable = pDrawableID;
}


public Integer getDrawable()
{
	return drawable;
}
public Integer getEffectColor()
{
	return effectColor;
}
/**
 * Constants are shared singletons, so a color set here applies everywhere the constant is used.
 */
public void setEffectColor( Integer color )
{
	this.effectColor = color;
}

public int getId() 
{
	return id;
}

/**
 * Unknown names print a message and yield null; a null name makes valueOf throw
 * NullPointerException.
 */
public static EFFECT	getCurrentEffect( String name )
{
	EFFECT result = null;
	try
	{
		result = EFFECT.valueOf(name);
	}
	catch(IllegalArgumentException eException )
	{
		System.out.println("EFFECT.getCurrentEffect efeito nao encontrado : " + name);
	}
		return result;
}

}
