/*
 * Wraps ResourcesCompat.getFont so a caller gets a Typeface from a font resource id with only a
 * Context.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

public class FontLoader {

    /**
     * The font resource (res/font) as a Typeface.
     */
    public static Typeface getFont(Context context, int fontRes) {
        return ResourcesCompat.getFont(context, fontRes);
    }
}
