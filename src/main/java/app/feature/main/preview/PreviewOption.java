/*
 * A mutable holder for one option: its position, index, label and selected flag.
 */
package app.feature.main.preview;

public class PreviewOption {
    public int position;
    public String label;
    public int index;
    public boolean selected;

    /**
     * The parameter order is position, index, label, selected.
     */
    public PreviewOption(int position, int index, String label, boolean selected) {
        this.index = index;
        this.label = label;
        this.selected = selected;
        this.position = position;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition(){
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }
}
