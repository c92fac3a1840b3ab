/*
 * Holds constant bounds only; volume and gain both run from 0 to 32000.
 */
package audio;

/**
 * Ranges of the voice client's sound output volume and sound input gain level. Utils maps a
 * 0..100 slider onto them exponentially; the client's default of 1000 sits at 50.
 */
public class ExpScaleBounds {
    public static final int VOLUME_MIN = 0;
    public static final int VOLUME_MAX = 32000;
    public static final int GAIN_MIN = 0;
    public static final int GAIN_MAX = 32000;
}
