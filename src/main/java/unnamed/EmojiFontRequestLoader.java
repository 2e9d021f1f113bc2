package unnamed;

import android.content.Context;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;

/**
 * Stands for emoji2's private FontRequestEmojiCompatConfig.FontRequestMetadataLoader: fetches the
 * emoji font and tells the listener, under the lock.
 */
public abstract class EmojiFontRequestLoader {
    public final Object lock = new Object();
    public EmojiCompat.MetadataRepoLoaderCallback listener;
    public Context context;

    /** retrieveFontInfo. */
    public abstract FontsContractCompat.FontInfo fetchResult() throws Exception;

    /** cleanUp. */
    public void release() {
        synchronized (lock) {
            listener = null;
        }
    }
}
