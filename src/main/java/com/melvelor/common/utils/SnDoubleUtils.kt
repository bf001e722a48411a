package com.melvelor.common.utils

import java.math.BigDecimal

object SnDoubleUtils {

    // 默认除法运算精度
    private const val DEF_SCALE = 2

    fun round2(d: Double): String {
        // Building from the decimal text keeps 0.1 as exactly 0.1 rather than its binary
        // expansion.
        val bigDecimal = BigDecimal(d.toString())
        // ROUND_UP rounds away from zero, so 1.231 gives "1.24". Trailing zeros drop, so 1.2 gives
        // "1.2".
        val sin = bigDecimal.setScale(DEF_SCALE, BigDecimal.ROUND_UP).toDouble()
        return sin.toString()
    }

    /**
     * 提供(相对)精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
     *
     * @param d1    被除数
     * @param d2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    fun div(d1: Double, d2: Double, scale: Int): Double {
        // A zero divisor throws ArithmeticException. 10.0 / 3.0 with scale 2 gives 3.33.
        val b1 = BigDecimal(d1.toString())
        val b2 = BigDecimal(d2.toString())
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * 提供(相对)精确的除法运算，当发生除不尽的情况时，精确到小数点以后2位，以后的数字四舍五入
     * @param d1 被除数
     * @param d2 除数
     */
    fun div(d1: Double, d2: Double): Double {
        val b1 = BigDecimal(d1.toString())
        val b2 = BigDecimal(d2.toString())
        //除数除不尽的情况处理
        return b1.divide(b2, DEF_SCALE, BigDecimal.ROUND_HALF_UP).toDouble()
    }


}
