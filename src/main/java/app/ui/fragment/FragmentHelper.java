/*
 * Shared handlers for back and pause events; back always reports unhandled and pause does nothing.
 */
package app.ui.fragment;

public final class FragmentHelper {

    /**
     * 处理返回键,返回true表示已处理
     */
    public static boolean handleBackPressed(FragmentContract fragmentContract) {
        return false;
    }

    /**
     * 处理暂停事件
     */
    public static void handlePause(FragmentContract fragmentContract) {

    }
}
