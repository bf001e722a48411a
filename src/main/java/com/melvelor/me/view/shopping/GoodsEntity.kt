package com.melvelor.me.view.shopping

/**
 * Description:商品
 */
data class GoodsEntity(
    val imgUrl: String? = null,//服务图片
    val name: String = "", //服务项目名称
    val price: Double = 0.0,//价格
    val originPrice:Double? = null, //原价
    val statusText:String = "",//状态码文字
    val status:Int = 0//状态码
)
