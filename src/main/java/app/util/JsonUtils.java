/*
 * Turns JSON text into objects of a given class with Gson, and reads whole text files from the
 * app's assets as UTF-8.
 */
package app.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStream;

public class JsonUtils {
    /**
     * Any parse error is printed and swallowed, so a null result can mean invalid input as well as
     * JSON null.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        T t = null;
        try {
            t = new Gson().fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> T fromJsonObject(String json, Class<T> cls) {
        // Unlike fromJson, parse errors propagate to the caller.
        return new Gson().fromJson(json.toString(), cls);
    }


    /**
     * Returns an empty string if the asset cannot be opened or read. Try-with-resources closes the
     * stream either way.
     */
    public static String readAssetFile(Context context, String fileName) {
        String result = "";

        try (InputStream inputStream = context.getResources().getAssets().open(fileName)) {

            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            result = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

}
