package app.share.common.view.state;

/**
 * Page state handed to a sub-page (FragmentBase.setState); the sub-pages only keep it.
 */
public class PageInfo {
}
