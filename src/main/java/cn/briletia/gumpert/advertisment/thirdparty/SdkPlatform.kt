/*
 * Maps integer platform codes to enum entries; fromValue yields null for any code other than GDT's
 * 2.
 */
package cn.briletia.gumpert.advertisment.thirdparty

enum class SdkPlatform(val value: Int) {
    GDT(2)
    ;

    companion object {
        fun fromValue(intValue: Int): SdkPlatform? {
            return when (intValue) {
                GDT.value -> GDT
                else -> null
            }
        }
    }
}
