package com.app.lib.utils

import com.blankj.utilcode.util.SizeUtils
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Glide 圆角变换，radius 单位 dp
 */
class GlideRoundTransform(radius: Int) : RoundedCornersTransformation(SizeUtils.dp2px(radius.toFloat()), 0)
