/*
 * String and number helpers for an Android UI: length truncation, emptiness and pattern checks,
 * number cleanup and formatting, and set joining. The scale functions copy the input into a new
 * SpannableString and attach RelativeSizeSpan ranges located by searching for a currency sign,
 * "元", "." or "+", so the returned text renders those parts smaller. formatNumber assembles a
 * java.util.Formatter pattern from the SignType and FillType options and formats a double with it.
 */
package cn.briletia.gumpert.common.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import java.math.BigDecimal
import java.util.regex.Pattern
import kotlin.jvm.JvmOverloads

object StringUtils {

    /**
     * 截取字符串
     */
    fun resize(str: String?, newSize: Int): String? {
        // Null input, or input no longer than newSize, comes back unchanged; "abcdef" with 3 gives
        // "abc". newSize must not be negative, since setLength rejects it.
        var str: String? = str
        if (str != null && str.length > newSize) {
            val builder = StringBuilder(str)
            builder.setLength(newSize)
            str = builder.toString()
        }
        return str
    }

    fun isEmpty(str: String?): Boolean {
        // Trims only characters up to and including space, and null counts as empty, so "  " and
        // null both give true.
        return str?.trim { it <= ' ' }?.isEmpty() ?: true
    }

    fun isNotEmpty(str: String?): Boolean {
        return if (str != null) {
            str.trim { it <= ' ' }.isNotEmpty()
        } else {
            false
        }
    }

    fun isBlank(str: CharSequence?): Boolean = str.isNullOrBlank()

    fun isNotBlank(str: CharSequence?): Boolean = !str.isNullOrBlank()

    fun isNullString(str: String?): Boolean {
        // Null is not a "null" string; any casing such as "NULL" matches.
        return if (str == null) {
            false
        } else "null".equals(str, ignoreCase = true)
    }

    fun isValidPhoneNumber(mobiles: String?): Boolean {
        return if (mobiles == null) {
            false
        } else Pattern.matches("^1\\d{10}$", mobiles)
    }

    fun scaleAmount(amountStr: String): Spannable {
        val sbAmtStr: Spannable
        var index = amountStr.indexOf("¥")
        // The half-width sign is tried first, then the full-width one; the span runs from 0
        // through the sign, so any text before it shrinks too, e.g. "¥12" renders "¥" at half
        // size.
        if (index < 0) {
            index = amountStr.indexOf("￥")
        }
        if (index >= 0) {
            sbAmtStr = SpannableString(amountStr)
            val prefixSize = RelativeSizeSpan(0.5f)
            sbAmtStr.setSpan(prefixSize, 0, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            sbAmtStr = SpannableString(amountStr)
        }

        return sbAmtStr
    }

    /**
     * 获取带符点的金额
     */
    fun scaleAmountDecimal(amountStr: String): Spannable {
        val sbAmtStr: Spannable
        var index = amountStr.indexOf("¥")
        if (index < 0) {
            index = amountStr.indexOf("￥")
        }
        if (index >= 0) {
            sbAmtStr = SpannableString(amountStr)
            val prefixSize = RelativeSizeSpan(0.5f)
            sbAmtStr.setSpan(prefixSize, 0, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            sbAmtStr = SpannableString(amountStr)
        }
        // The "." is searched in the already spanned text, and copying it keeps the sign span, so
        // "¥12.50" gives "¥" at 0.5 and ".50" at 0.7.
        index = sbAmtStr.indexOf(".")
        val newStr: Spannable
        if (index >= 0) {
            newStr = SpannableString(sbAmtStr)
            newStr.setSpan(RelativeSizeSpan(0.7f), index, sbAmtStr.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            newStr = SpannableString(sbAmtStr)
        }

        return newStr
    }

    /**
     * 缩小“元”及其之后部分的金额
     */
    fun scaleMoney(amountStr: String): Spannable {
        val sbAmtStr: Spannable
        var index = amountStr.indexOf("元")
        if (index < 0) {
            index = amountStr.indexOf("元")
        }
        // The span runs from "元" to the end, so "100元/月" shrinks "元/月" to 0.7.
        if (index >= 0) {
            sbAmtStr = SpannableString(amountStr)
            //设置元及其之后部分的大小
            val prefixSize = RelativeSizeSpan(0.7f)
            sbAmtStr.setSpan(prefixSize, index, amountStr.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            sbAmtStr = SpannableString(amountStr)
        }

        return sbAmtStr
    }

    /**
     * 缩小“元”及其之后部分，以及“+”之前部分的金额
     */
    fun scaleMoneyAndPlusPrefix(amountStr: String): Spannable {
        val sbAmtStr: SpannableString
        var index = amountStr.indexOf("元")
        if (index < 0) {
            index = amountStr.indexOf("元")
        }
        val newStr: SpannableString
        if (index >= 0) {
            newStr = SpannableString(amountStr)
            //设置元及其之后部分的大小
            newStr.setSpan(RelativeSizeSpan(0.5f), index, amountStr.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            newStr = SpannableString(amountStr)
        }
        //获取"+"的位置
        index = newStr.indexOf("+")
        // "+" is located in the whole string; text before it shrinks to 0.5 while "+" keeps full
        // size, so "10+5元" shrinks "10" and "元" but not "+5".
        if (index >= 0) {
            sbAmtStr = SpannableString(newStr)
            //设置"+"之前部分的大小
            sbAmtStr.setSpan(RelativeSizeSpan(0.5f), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            sbAmtStr = SpannableString(newStr)
        }

        return sbAmtStr
    }

    /**
     * 去掉数字最后多余的0
     *
     * @return 不是标准的数字，返回空字符串
     */
    fun getPrettyNumber(number: String): String {
        return try {
            // The value goes through Double, so "1.500" gives "1.5" and toPlainString keeps "100"
            // from becoming "1E+2"; text that does not parse, or "NaN", which BigDecimal rejects,
            // gives "".
            BigDecimal.valueOf(java.lang.Double.parseDouble(number)).stripTrailingZeros().toPlainString()
        } catch (e: Exception) {
            ""
        }

    }

    /**
     * Generates Java overloads for the trailing defaulted parameters.
     */
    @JvmOverloads
    fun formatNumber(
            num: Double,
            precision: Int,
            signType: SignType = SignType.NONE,
            totalDigit: Int = -1,
            fillType: FillType = FillType.ALGIN_LEFT): String {
        val builder = StringBuilder()
        // For example SIGN, FILL_ZERO, totalDigit 8 and precision 2 build "%+08.2f", turning
        // 3.14159 into "+0003.14"; ALGIN_RIGHT adds no flag, relying on default right alignment.
        builder.append("%")//返回事排列格式，符号固定前面，后面可以有填充方式，全局总位数，精度
        if (signType == SignType.SIGN) {
            builder.append("+")
        } else if (signType == SignType.NEGTIVE) {
            builder.append(" ")
        }
        if (precision >= 0) {
            // Width is only applied when it exceeds precision, so the defaults give "%.1f" for
            // precision 1; a negative precision leaves "%f" with six decimals.
            if (totalDigit > precision) {
                if (fillType == FillType.FILL_ZERO) {
                    builder.append("0")
                } else if (fillType == FillType.ALGIN_LEFT) {
                    builder.append("-")
                }
                builder.append(totalDigit)
            }
            builder.append(".")
            builder.append(precision)
        }
        builder.append("f")
        return try {
            // Uses the default locale, so the decimal separator follows the device setting.
            String.format(builder.toString(), num)
        } catch (e: Exception) {
            "" + num
        }

    }

    fun setToStringWithComma(dataSet: Set<*>?): String? {
        if (dataSet == null) return null
        val builder = StringBuilder()
        // Elements join in the set's iteration order with the trailing comma removed: {1, 2} gives
        // "1,2", an empty set gives "".
        dataSet.forEach { o ->
            builder.append(o)
            builder.append(",")
        }
        if (builder.isNotEmpty()) {
            builder.deleteCharAt(builder.length - 1)
        }
        return builder.toString()
    }

    fun isHalfWidthChar(ch: Char): Boolean {
        // Covers space through U+007F plus the halfwidth forms U+FF61 to U+FF9F.
        return (' ' <= ch && ch < '\u0080') || ('\uFF61' <= ch && ch < '\uFFA0')
    }

    enum class SignType {
        NONE, SIGN, NEGTIVE
    }

    enum class FillType {
        FILL_ZERO, ALGIN_LEFT, ALGIN_RIGHT
    }
}
