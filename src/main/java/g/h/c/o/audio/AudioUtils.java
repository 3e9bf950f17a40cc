/*
 * Static helpers for recorded audio: one reads a whole file into a Base64 string, one builds a
 * time-stamped .amr file name, and one reads a media duration through MediaMetadataRetriever. They
 * share no state and can be called in any order.
 */
package g.h.c.o.audio;

import android.media.MediaMetadataRetriever;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class AudioUtils {

    public static String encodeFileToBase64(String filePath) throws Exception {
        File file = new File(filePath);
        FileInputStream fis = new FileInputStream(file);
        // The buffer is sized from file.length() cast to int and filled by a single read call,
        // then encoded with Base64.DEFAULT, which inserts line breaks into long output.
        byte[] data = new byte[(int) file.length()];
        fis.read(data);
        fis.close();
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static String generateFileName() {
        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String st = sdf.format(dt);
        // The random part is 0 to 999 with no zero padding, so after the 14-digit stamp a value of
        // 7 gives a name ending "7.amr" and 512 gives "512.amr"; names are 15 to 17 digits long.
        int randomInt = new Random().nextInt(1000);
        st += randomInt;
        st +=".amr";
        return st;
    }

    public static String extractDuration(String path) {
        String duration = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (path != null) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                // The headers map is passed with the path so remote sources are requested with
                // that User-Agent; a null path skips setDataSource entirely.
                mmr.setDataSource(path, headers);
            }
            // The duration is a string of milliseconds, for example "3500" for 3.5 seconds, or
            // null when it cannot be read.
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
            // duration stays null when the source cannot be read
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                // already released
            }
        }
        Log.e("devlog", "duration " + duration);
        return duration;
    }

}
