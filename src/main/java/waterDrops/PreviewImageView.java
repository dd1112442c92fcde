package waterDrops;

import android.content.Context;
import android.util.AttributeSet;

/** The finished music photo's preview: the same view as the editor's. */
public class PreviewImageView extends PreviewView {
    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
