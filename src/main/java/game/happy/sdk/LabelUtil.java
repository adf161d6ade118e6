package game.happy.sdk;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Labels are switches with a number, listed in the app's settings as label.NAME=NUMBER. A listed
 * label is on and its number is its value; an absent one is off and gives the default.
 */
public class LabelUtil {
    private static LabelUtil labelUtil;

    public static LabelUtil getInstance() {
        if (labelUtil == null) {
            labelUtil = new LabelUtil();
        }
        return labelUtil;
    }

    public int labelValue(Activity activity, String name, int defaultValue) {
        String value = MainApplication.application.params.getLabel(name);
        // "label.x=" gives defaultValue and "label.x=5" gives 5; text that is not an int throws
        // NumberFormatException.
        return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value);
    }

    public boolean labelValue(Activity activity, String name) {
        // Any listed label counts as on, even without a number.
        return MainApplication.application.params.getLabel(name) != null;
    }
}
