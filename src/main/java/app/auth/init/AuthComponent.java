/*
 * Base type whose subclasses receive an Android Context through attachContext.
 */
package app.auth.init;

import android.content.Context;

/**
 * 组件基类，定义上下文初始化回调方法。
 */
public abstract class AuthComponent {
    public abstract void attachContext(Context context);
}
