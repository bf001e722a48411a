package com.melvelor.module.widget.signdate
