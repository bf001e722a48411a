/*
 * Maps the home response: status flags and the iCoin balance as Strings, nested banner and
 * evaluate lists, and URL and phone fields.
 */
package com.melvelor.home.entity

import com.google.gson.annotations.SerializedName

/**
 * Keys use snake_case via SerializedName, and a missing key leaves its nullable field null.
 */
data class HomeEntity(
    @SerializedName("is_sign") val isSign: String?,
    @SerializedName("sign_date") val signDate: String?,
    @SerializedName("is_evaluate") val isEvaluate: String?,
    @SerializedName("is_message") val isMessage: String?,
    @SerializedName("icoin_balance") val iCoinBalance: String?,
    val banner: List<BannerEntity>?,
    val evaluate: List<EvaluateEntity>?,
    @SerializedName("whats_app_phone") val whatsAppPhone: String?,
    @SerializedName("video_consulting_url") val videoUrl: String?,
    @SerializedName("booking_url") val bookingUrl: String?,
    @SerializedName("scan_url") val scanUrl: String?
)
