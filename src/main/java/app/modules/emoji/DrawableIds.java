/*
 * Gives each emoji face's drawable resource id a short camelCase alias, so code can write
 * DrawableIds.laugh instead of the R field. The class only holds these static ints, and nothing in
 * it reads or changes them at run time.
 */
package app.modules.emoji;

import com.welnovel.deer.R;

/**
 * Drawable ids of the emoji faces, in the order of EmojiTable's labels. Each drawable is named
 * emoji_<name>, so a bracketed name such as [emoji_laugh] also resolves through getIdentifier.
 */
public final class DrawableIds {

    public static final int laugh = R.drawable.emoji_laugh;
    public static final int smile = R.drawable.emoji_smile;
    public static final int cry = R.drawable.emoji_cry;
    public static final int grin = R.drawable.emoji_grin;
    public static final int dizzy = R.drawable.emoji_dizzy;
    /**
     * Multi-word names turn the underscores of the resource name into camelCase: laughCry is the
     * alias of emoji_laugh_cry, and heartEyes of emoji_heart_eyes.
     */
    public static final int laughCry = R.drawable.emoji_laugh_cry;
    public static final int clap = R.drawable.emoji_clap;
    public static final int sweat = R.drawable.emoji_sweat;
    public static final int smug = R.drawable.emoji_smug;
    public static final int struggle = R.drawable.emoji_struggle;
    public static final int mask = R.drawable.emoji_mask;
    public static final int angry = R.drawable.emoji_angry;
    public static final int petrified = R.drawable.emoji_petrified;
    public static final int shutUp = R.drawable.emoji_shut_up;
    public static final int question = R.drawable.emoji_question;
    public static final int bye = R.drawable.emoji_bye;
    public static final int heartEyes = R.drawable.emoji_heart_eyes;
    public static final int dogHead = R.drawable.emoji_dog_head;
    public static final int sleepy = R.drawable.emoji_sleepy;
    public static final int wronged = R.drawable.emoji_wronged;
    public static final int kiss = R.drawable.emoji_kiss;
    public static final int pickNose = R.drawable.emoji_pick_nose;
    public static final int sleep = R.drawable.emoji_sleep;
    public static final int facepalm = R.drawable.emoji_facepalm;
    public static final int heart = R.drawable.emoji_heart;
    public static final int heartBroken = R.drawable.emoji_heart_broken;
    public static final int thumbsUp = R.drawable.emoji_thumbs_up;
    public static final int rose = R.drawable.emoji_rose;
    public static final int sneer = R.drawable.emoji_sneer;
    public static final int naughty = R.drawable.emoji_naughty;
    public static final int awesome = R.drawable.emoji_awesome;
    public static final int shy = R.drawable.emoji_shy;
    public static final int sigh = R.drawable.emoji_sigh;
    public static final int daze = R.drawable.emoji_daze;
    public static final int ok = R.drawable.emoji_ok;

    /**
     * Private, so the holder cannot be instantiated; callers use only the static fields.
     */
    private DrawableIds() {
    }
}
