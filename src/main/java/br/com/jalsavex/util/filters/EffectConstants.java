package br.com.jalsavex.util.filters;

/**
 * Ids that EFFECT's sequence leaves free for the colour effects.
 */
public class EffectConstants {
    public static final int VINTAGE_ID = 15;
    public static final int SHINE_ID = 16;
    public static final int SUGAR_ID = 19;
}
