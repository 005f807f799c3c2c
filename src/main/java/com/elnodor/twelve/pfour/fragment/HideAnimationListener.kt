/*
 * Animation listener that sets its view to GONE when the animation ends, so a slide-out animation
 * leaves the view hidden.
 */
package com.elnodor.twelve.pfour.fragment

import android.view.View
import android.view.animation.Animation

class HideAnimationListener(private val view: View) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        view.visibility = View.GONE
        view.clearAnimation() // 动画结束后清除动画效果
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
