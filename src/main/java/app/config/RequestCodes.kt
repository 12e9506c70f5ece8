/*
 * Shared compile-time request codes, so the screen that starts a request and the screen that
 * handles its result compare the same value.
 */
package app.config

/**
 * 收集跨Activity、Fragment请求码
 */
object RequestCodes {

    const val REQUEST_CODE_1004 = 1004

    const val REQUEST_CODE_1744 = 1744

    const val REQUEST_CODE_1911 = 1911
    const val REQUEST_CODE_1912 = 1912
    const val REQUEST_CODE_1913 = 1913
    const val REQUEST_CODE_1914 = 1914
    const val REQUEST_CODE_1915 = 1915
    const val REQUEST_CODE_1917 = 1917
    const val REQUEST_CODE_1918 = 1918
    const val REQUEST_CODE_1923 = 1923

}
