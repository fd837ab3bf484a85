package com.sagark.christmaswishes

import android.os.Looper
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun launch(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApplication)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** The resumed page's fragment view: the one the user sees. */
    private fun shownPage(activity: MainActivity) =
        activity.supportFragmentManager.fragments.single { it.isResumed }.requireView()

    @Test
    fun startShowsTheTenMonthsInOrder() {
        val activity = launch()
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        assertEquals(10, pager.adapter!!.count)
        for ((month, image) in listOf(0 to R.drawable.img1, 4 to R.drawable.img5, 9 to R.drawable.img10)) {
            pager.currentItem = month
            shadowOf(Looper.getMainLooper()).idle()
            val drawable = shownPage(activity).findViewById<ImageView>(R.id.image).drawable
            assertEquals(image, shadowOf(drawable).createdFromResId)
        }
    }
}
