package com.app.lib.widget

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * 列表的 LinearLayoutManager
 */
typealias MyLinearLayoutManager = LinearLayoutManager
