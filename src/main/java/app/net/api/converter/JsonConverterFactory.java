package app.net.api.converter;

import com.google.gson.Gson;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Writes request bodies (and reads any body not taken before it) as JSON with the given Gson.
 */
public class JsonConverterFactory {

    public static Converter.Factory create(Gson gson) {
        return GsonConverterFactory.create(gson);
    }
}
