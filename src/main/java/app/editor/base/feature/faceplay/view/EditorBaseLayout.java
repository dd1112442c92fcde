package app.editor.base.feature.faceplay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Base layout for editor components
 */
public class EditorBaseLayout extends ConstraintLayout {
    
    /**
     * Stays null until setMListener is called, so callers must check it before use.
     */
    public EditorListener listener;
    
    public boolean resultOk;
    
    /**
     * This is the only constructor, so subclasses must pass context, attrs and style explicitly.
     */
    public EditorBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Set listener for editor operations
     * 
     * @param listener The listener to set
     */
    public final void setMListener(EditorListener listener) {
        this.listener = listener;
    }
    
    /**
     * Get the current listener
     * 
     * @return The current listener
     */
    public final EditorListener getMListener() {
        return listener;
    }
    
    /**
     * Set the result status
     * 
     * @param resultOk Whether result is OK
     */
    public final void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }
    
    /**
     * Get the result status
     * 
     * @return Whether result is OK
     */
    public final boolean getResultOk() {
        return resultOk;
    }
    
    /**
     * These hooks do nothing by default. Subclasses override only the events they handle, and
     * callers may invoke any hook on any editor layout.
     */
    public void onBitmapLoaded(Bitmap curBitmap) {
        // Override in subclasses if needed
    }
    
    public void onBitmapChanged(Bitmap curBitmap) {
        // Override in subclasses if needed
    }
    
    public void onBitmapSaved(Bitmap saveBitmap) {
        // Override in subclasses if needed
    }
    
    public void onBitmapsSaved(Bitmap curBitmap, Bitmap saveBitmap, String curPath, String saveBitmapPath) {
        // Override in subclasses if needed
    }
    
    public void onCancel() {
        // Override in subclasses if needed
    }
    
    public void onConfirm() {
        // Override in subclasses if needed
    }
    
    public void onPositionChanged(int position) {
        // Override in subclasses if needed
    }
    
    public void setBottomToolsVisible(boolean isVisible) {
        // Override in subclasses if needed
    }
}
