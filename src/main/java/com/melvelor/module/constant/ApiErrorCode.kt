package com.melvelor.module.constant

//Token过期
const val TOKEN_EXPIRED = 2002
//Facebook未关联任何帐号
const val FACEBOOK_NO_REGISTER = 2003
