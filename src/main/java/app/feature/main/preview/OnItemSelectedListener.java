/*
 * Callback reporting the picked face item together with its index.
 */
package app.feature.main.preview;

public interface OnItemSelectedListener {
    /**
     * @param position 选中索引
     */
    void onItemSelected(int position, FaceItem item);
}
