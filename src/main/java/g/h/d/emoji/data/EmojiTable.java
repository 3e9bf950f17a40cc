/*
 * Defines the fixed emoji set as two parallel arrays, drawable ids and bracketed text labels, and
 * builds a label-to-drawable lookup from them once at class load. EmojiUtils reads that map to
 * turn labels found in text into images.
 */
package g.h.d.emoji.data;

import app.modules.emoji.DrawableIds;

import java.util.HashMap;

public class EmojiTable {

    public static int[] emojiResIds;
    public static String[] emojiLabels;
    public static String deleteLabel;
    public static HashMap<String, Integer> emojiMap;

    static {
        // Entry i here pairs with label i below, so both arrays must be edited together and keep
        // the same length, currently 35 each.
        emojiResIds = new int[]{
                DrawableIds.laugh, DrawableIds.smile, DrawableIds.cry, DrawableIds.grin,
                DrawableIds.dizzy, DrawableIds.laughCry, DrawableIds.clap, DrawableIds.sweat,
                DrawableIds.smug, DrawableIds.struggle, DrawableIds.mask, DrawableIds.angry,
                DrawableIds.petrified, DrawableIds.shutUp, DrawableIds.question, DrawableIds.bye,
                DrawableIds.heartEyes, DrawableIds.dogHead, DrawableIds.sleepy, DrawableIds.wronged,
                DrawableIds.kiss, DrawableIds.pickNose, DrawableIds.sleep, DrawableIds.facepalm,
                DrawableIds.heart, DrawableIds.heartBroken, DrawableIds.thumbsUp, DrawableIds.rose,
                DrawableIds.sneer, DrawableIds.naughty, DrawableIds.awesome, DrawableIds.shy,
                DrawableIds.sigh, DrawableIds.daze, DrawableIds.ok
        };
        emojiLabels = new String[]{
                "[大笑]", "[微笑]", "[哭]", "[呲牙]", "[晕]", "[笑哭]", "[拍手]", "[流汗]",
                "[得意]", "[奋斗]", "[戴口罩]", "[发怒]", "[石化]", "[闭嘴]", "[疑问]", "[再见]",
                "[色]", "[狗头]", "[困]", "[委屈]", "[亲亲]", "[抠鼻]", "[睡觉]", "[捂脸]",
                "[心]", "[心碎]", "[赞]", "[玫瑰]", "[奸笑]", "[调皮]", "[666]", "[害羞]",
                "[叹气]", "[发呆]", "[OK]"
        };
        // The delete label is kept out of the map.
        deleteLabel = "[删除]";
        // 生成映射表
        emojiMap = new HashMap<>();
        // The loop runs to emojiResIds.length and indexes emojiLabels with the same i, so a
        // shorter labels array would throw; a repeated label keeps only the last id.
        for (int i = 0; i < emojiResIds.length; i++) {
            emojiMap.put(emojiLabels[i], emojiResIds[i]);
        }
    }

    /**
     * Returns the shared map itself, so a caller that changes it changes it for every user.
     */
    public static HashMap<String, Integer> getEmojiMap() {
        return emojiMap;
    }

}
