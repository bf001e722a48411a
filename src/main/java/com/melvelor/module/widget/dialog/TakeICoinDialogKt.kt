package com.melvelor.module.widget.dialog
