/*
 * Path strings that identify screens for router navigation; a route is matched by the string
 * value, so renaming a constant is harmless, but changing its value changes which screen it
 * reaches.
 */
package com.melvelor.module.router

/**
 * 路由 界面跳转的 常量类
 */
object RouterManagerUiConstant {
	const val USER_INFO_ACTIVITY = "/user_info_activity"
	const val MESSAGE_ACTIVITY = "/message_activity"
	/**
	 * The constant name and its path value differ; callers and route targets meet only on the path
	 * value.
	 */
	const val My_CLINIC_ACTIVITY = "/your_clinic_activity"
	const val EMR_ACTIVITY = "/emr_activity"
	const val SERVICE_ACTIVITY = "/service_activity"
	const val ONLINE_ANSWERS_ACTIVITY = "/online_answers_activity"
	const val ONLINE_SHOP_ACTIVITY = "/online_shop_activity"
	const val WEB_VIEW_ACTIVITY = "/web_view_activity"
	/**
	 * A separate path from WEB_VIEW_ACTIVITY, so it can resolve to a different target.
	 */
	const val WEB_VIEW_ACTIVITY_COPY = "/web_view_activity_copy"
	const val SEARCH_DOCTOR_ACTIVITY = "/search_doctor_activity"
	const val WEB_VIEW_NO_TITLE_ACTIVITY = "/web_view_no_title_activity"
	const val QUESTION_DETAIL_ACTIVITY = "/question_detail_activity"
	/**
	 * As with My_CLINIC_ACTIVITY, the path text is not derived from the constant name.
	 */
	const val GOTO_WEB_VIEW_ACTIVITY = "/goto_b2b_web_view_activity"
	const val VIDEO_CONSULTATION_ACTIVITY = "/video_consultation_activity"
	const val VIDEO_CONSULTATION_WEB_ACTIVITY = "/video_consultation_web_activity"
	const val VIDEO_TBS_WEB_ACTIVITY = "/video_tbs_web_activity"
	const val VIDEO_HISTORY_ACTIVITY = "/video_history_activity"
	const val CLINIC_LIST_ACTIVITY = "/clinic_list_activity"
	const val WAITING_ACTIVITY = "/waiting_activity"
	const val PICTURE_VIEW_ACTIVITY = "/picture_view_activity"
	const val QUEUE_WEB_VIEW_ACTIVITY = "/queue_web_view_activity"
	const val SELECT_ADDRESS_ACTIVITY = "/select_address_activity"
	const val MY_FOOT_PRINT_ACTIVITY = "/my_foot_print_activity"
	const val DOCTOR_LIST_ACTIVITY = "/doctor_list_activity"
	const val DOCTOR_DETAIL_ACTIVITY = "/doctor_detail_activity"
	const val FAVORITE_DOCTORS_ACTIVITY = "/favorite_doctors_activity"
	const val FAVORITE_NEWS_ACTIVITY = "/favorite_news_activity"
	const val SHOPPING_HISTORY_ACTIVITY= "/shopping_history_activity"
	const val BOOK_NOW_ACTIVITY = "/book_now_activity"
	const val ICOIN_ACTIVITY  = "/icoin_activity"
	const val SCORE_ACTIVITY  = "/score_activity"
	const val ICOIN_CHANGE_ACTIVITY  = "/icoin_change_activity"
}
