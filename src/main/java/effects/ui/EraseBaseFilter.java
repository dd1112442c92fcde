package effects.ui;

/** The erase pass: the second texture is the mask of what is erased. */
public class EraseBaseFilter extends TwoInputFilter {
}
