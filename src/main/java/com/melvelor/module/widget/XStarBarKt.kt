package com.melvelor.module.widget
