package app.ui.callback;

/**
 * Single abstract method, so implementations can be lambdas.
 */
public interface BackPressListener {

    /**
     * description 该方法可以监听 返回键
     */
    boolean onBackPressed();

}
