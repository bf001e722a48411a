package com.melvelor.common.base
