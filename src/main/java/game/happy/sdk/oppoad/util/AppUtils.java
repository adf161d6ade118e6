/*
 * Reads the app's label and its icon from its ApplicationInfo, and draws the icon into a new ARGB
 * bitmap.
 */
package game.happy.sdk.oppoad.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class AppUtils {

    /**
     * 应用名称
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 应用图标
     */
    public static Bitmap getBitmap(Context context) {
        Drawable drawable = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // A drawable with no intrinsic size reports -1, and createBitmap rejects sizes of zero or
        // less, so each side is raised to at least 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Without bounds the drawable would not know the area to draw into; setting them makes it
        // fill the whole bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
