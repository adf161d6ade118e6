/*
 * Loads the app's settings from the params.properties asset when the Application is created, and
 * exposes the Application through a static field so that other code can reach params. initSDK
 * copies the splash ad id, the game activity class and the app icon into the OppoAdUtil singleton,
 * so it has to run after onCreate. Settings are read through get, which returns trimmed values and
 * "" for a missing key, and through getLabel, which tells a listed label apart from an absent one.
 */
package game.happy.sdk;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

import game.happy.sdk.oppoad.OppoAdUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The app's Application. It holds the settings read from assets/params.properties and hands the
 * splash ad its id, next activity and icon.
 */
public class MainApplication extends Application {
    /**
     * Set in onCreate; it is null until the Application has been created.
     */
    public static MainApplication application;
    public Params params;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // If the asset is missing or cannot be read, the constructor throws IllegalStateException
        // and startup stops here.
        params = new Params(this);
    }

    public void initSDK() {
        OppoAdUtil.getInstance().splashAdId = params.getOppoAdSplashId();
        // getGameActivity throws if gameActivity names no loadable class; an empty value fails the
        // same way.
        OppoAdUtil.getInstance().nextActivity = getGameActivity();
        OppoAdUtil.getInstance().iconImgRes = getApplicationInfo().loadIcon(getPackageManager());
    }

    public Class<?> getGameActivity() {
        try {
            return Class.forName(params.get("gameActivity"));
        } catch (ClassNotFoundException e) {
            // Wrapped in an unchecked exception so that callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 游戏自带的健康忠告图片(mipmap/jiankangzhonggao)，没有时返回null
     */
    public Drawable getJianKangZhongGao() {
        // getIdentifier returns 0 when no mipmap has that name, and that case gives null.
        int id = getResources().getIdentifier("jiankangzhonggao", "mipmap", getPackageName());
        return id == 0 ? null : getResources().getDrawable(id, null);
    }

    public static class Params {
        final Properties properties = new Properties();

        Params(Context context) {
            try (InputStream in = context.getAssets().open("params.properties")) {
                // Reads through a UTF-8 reader because Properties.load on a bare InputStream
                // decodes ISO-8859-1, and that would garble Chinese values.
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("assets/params.properties", e);
            }
        }

        String get(String key) {
            // A missing key becomes "" and spaces around a value are removed, so "  abc " gives
            // "abc".
            return properties.getProperty(key, "").trim();
        }

        /**
         * @return the label's value, "" for a label listed without a number, null when it is not listed
         */
        String getLabel(String name) {
            // No default is given here, so a label that is not listed stays null and can be told
            // apart from one listed as empty.
            String value = properties.getProperty("label." + name);
            return value == null ? null : value.trim();
        }

        public String getOppoAppSecret() {
            return get("oppoAppSecret");
        }

        public String getOppoAppKey() {
            return get("oppoAppKey");
        }

        public String getOppoAdSplashId() {
            return get("oppoAdSplashId");
        }

        public String getOppoAdNativeBannerId() {
            return get("oppoAdNativeBannerId");
        }

        public String getOppoAdNativeInterId() {
            return get("oppoAdNativeInterId");
        }

        public String getOppoAdRewardId() {
            return get("oppoAdRewardId");
        }

        public String getKeFuEmail() {
            return get("keFuEmail");
        }
    }
}
