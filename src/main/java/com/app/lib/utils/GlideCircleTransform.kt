package com.app.lib.utils

import com.bumptech.glide.load.resource.bitmap.CircleCrop

/**
 * Glide 圆形变换
 */
typealias GlideCircleTransform = CircleCrop
