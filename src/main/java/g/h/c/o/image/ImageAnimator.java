/*
 * Plays frame-by-frame animations on an ImageView from an array resource of drawable ids.
 * configure stores the array and delay on a shared instance, createAnimation loads the ids and
 * builds a FrameAnimation, and start runs a Handler loop that swaps the view's image each tick
 * until stop clears running or the view is gone, then calls the OnFinishListener. Where the
 * platform allows, each frame is decoded into one reused Bitmap instead of a new one per frame.
 */
package g.h.c.o.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.welnovel.deer.AppContext;
import com.welnovel.deer.R;

import java.lang.ref.SoftReference;

/**
 * 动画
 */
public class ImageAnimator {

    /**
     * Defaults used until configure is called; configure overwrites both on the shared instance.
     */
    public int frameDelay = 58;
    public int frameResIds = R.array.look_push_anim;

    public static ImageAnimator instance;

    public Context context;

    public ImageAnimator() {
        context = AppContext.getContext();
    }

    /**
     * Reconfigures the one shared instance on every call, so a later configure changes what any
     * holder of that instance gets from createAnimation.
     */
    public static ImageAnimator configure(int frameResIds, int delay) {
        if(instance == null) {
            instance = new ImageAnimator();
        }
        instance.setFrameConfig(frameResIds, delay);
        return instance;
    }

    public FrameAnimation createAnimation(ImageView imageView) {
        return new FrameAnimation(imageView, loadFrameIds(frameResIds), frameDelay);
    }

    /**
     * Each entry of the typed array is read as a resource id, with 0 for an entry that is not a
     * resource; recycle must follow so the TypedArray is returned for reuse.
     */
    public final int[] loadFrameIds(int frameResIds){
        int[] frameIds = null;
        TypedArray array = context.getResources().obtainTypedArray(frameResIds);
        int len = array.length();
        frameIds  = new int[array.length()];
        for(int i = 0; i < len; i++) {
            frameIds[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return frameIds;
    }

    public void setFrameConfig(int frameResIds, int delay){
        this.frameResIds    = frameResIds;
        this.frameDelay     = delay;
    }

    /**
     * One animation on one view; running is the requested state while started tracks whether the
     * Handler loop is actually alive.
     */
    public class FrameAnimation{
        public int[]           frames;
        public int             frameIndex;
        public int             delay;
        public boolean         running;
        public boolean         started;
        public SoftReference<ImageView> viewRef;
        public OnFinishListener listener;
        public Handler         handler = new Handler();
        public Bitmap bitmap = null;
        public BitmapFactory.Options options;

        /**
         * The frame array must be non-empty because the first frame is shown at once; frameIndex
         * starts at -1 so the first nextFrame gives frames[0], and ticks come every 100 ms.
         */
        public FrameAnimation(ImageView imageView, int[] frameIds, int duration){
            frames          = frameIds;
            frameIndex      = -1;
            viewRef         = new SoftReference<ImageView>(imageView);
            running         = false;
            started         = false;
            delay           = 100;
            imageView.setImageResource(frames[0]);

            //设置BitmapFactory.Options，复用的Bitmap必须和新的Bitmap具有同样的大小
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // An empty bitmap with the first frame's width, height and config becomes
                // inBitmap, so each frame decode writes into that one buffer; inMutable is needed
                // for that reuse, and the cast requires the first frame to be a BitmapDrawable.
                Bitmap b = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                bitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
                options = new BitmapFactory.Options();
                options.inBitmap = bitmap;
                options.inMutable = true;
                options.inSampleSize = 1;
            }
        }

        /**
         * Cycles through the frames: with 3 frames the index goes -1 to 0, 1, 2 and then wraps
         * back to 0.
         */
        public final int nextFrame(){
            frameIndex++;
            if(frameIndex >= frames.length){
                frameIndex = 0;
            }
            return frames[frameIndex];
        }

        /**
         * running is set before the check so a call while the loop is alive keeps it going, and
         * started stops a second call from posting another loop.
         */
        public synchronized void start(){
            running = true;
            if(started){
                return;
            }
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = viewRef.get();
                    if(running && imageView != null){
                        started = true;
                        // The next tick is posted before drawing, so the loop continues even when
                        // the view is hidden or decoding fails; while hidden it keeps ticking but
                        // does not advance frames.
                        handler.postDelayed(this, delay);
                        if(!imageView.isShown()){
                            return;
                        }
                        int resId = nextFrame();
                        Bitmap output = null;
                        if (bitmap != null) {
                            try {
                                output = BitmapFactory.decodeResource(imageView.getResources(), resId, options);
                            } catch (Exception e) {
                                output = null;
                                e.printStackTrace();
                            }

                            // If decoding into the shared bitmap fails, the frame is set from its
                            // resource instead and reuse is dropped for the rest of the run by
                            // recycling and nulling bitmap.
                            if (output != null) {
                                imageView.setImageBitmap(output);
                            } else {
                                imageView.setImageResource(resId);
                                // 被复用的Bitmap不能在回收
                                bitmap.recycle();
                                bitmap = null;
                            }
                        } else {
                            imageView.setImageResource(resId);
                        }
                    }else{
                        // Reached when stop has cleared running or the view was collected; started
                        // goes false so a later start posts a fresh loop, and the listener is told
                        // once per ended loop.
                        started = false;
                        if (listener != null){
                            listener.onFinish();
                        }
                    }
                }
            };

            handler.post(action);
        }

        /**
         * Only clears the flag; the loop sees it on its next tick, up to one delay later.
         */
        public synchronized void stop(){
            running = false;
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }

}
