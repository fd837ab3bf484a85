/*
 * Robolectric tests that launch MainActivity through the package's launch intent, then check the
 * month pages, the share flow and its failure path. AsyncTask work runs inline, so a share click's
 * background step finishes within the click. Only the follow-ups posted to the main looper wait
 * for idle().
 */
package com.sagark.christmaswishes

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast

import unnamed.CalenderFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Runs each AsyncTask's work on the calling thread instead of a pool.
     */
    @Before
    fun runTasksAtOnce() = ShadowPausedAsyncTask.overrideExecutor { it.run() }

    private fun launch(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // Checks that the manifest names MyApplication and that the launcher intent points at
        // MainActivity.
        assertTrue(app is MyApplication)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // setup() creates, starts and resumes the activity, so the first page is resumed on
        // return.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** The page the user sees. */
    private fun shownPage(activity: MainActivity) =
        activity.supportFragmentManager.fragments.single { it.isResumed }.requireView()

    @Test
    fun startShowsTheTenMonthsInOrder() {
        val activity = launch()
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        assertEquals(10, pager.adapter!!.count)
        for ((month, image) in listOf(0 to R.drawable.img1, 4 to R.drawable.img5, 9 to R.drawable.img10)) {
            pager.currentItem = month
            // Lets the pager commit and resume the new page before its view is read.
            shadowOf(Looper.getMainLooper()).idle()
            val drawable = shownPage(activity).findViewById<ImageView>(R.id.image).drawable
            // Position n must show img(n+1); for example, month 4 shows img5.
            assertEquals(image, shadowOf(drawable).createdFromResId)
        }
    }

    private fun waitDialogShows() = (ShadowDialog.getLatestDialog() as PleaseWaitDialog).isShowing

    @Test
    fun shareSendsEachPagesImageThroughTheFileProvider() {
        val activity = launch()
        for ((month, image) in listOf(2 to R.drawable.img3, 7 to R.drawable.img8)) {
            activity.findViewById<ViewPager>(R.id.pager).currentItem = month
            shadowOf(Looper.getMainLooper()).idle()
            shownPage(activity).findViewById<View>(R.id.btnShare).performClick()
            // The dialog is still up because its dismissal waits for the looper.
            assertTrue(waitDialogShows())
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(waitDialogShows())
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals("Share Via", chooser.getStringExtra(Intent.EXTRA_TITLE))
            val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(Intent.ACTION_SEND to "image/*", send.action to send.type)
            val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
            // Reading the image back through the content URI and matching one pixel shows that the
            // provider serves this page's image.
            val shared = activity.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
            assertEquals(BitmapFactory.decodeResource(activity.resources, image).getPixel(5, 5), shared.getPixel(5, 5))
        }
    }

    @Test
    fun shareFailureClosesTheDialogAndShowsTheToast() {
        val activity = launch()
        // The task runs straight on the activity, outside any page, and the test expects its
        // failure path.
        CalenderFragment.ShareImageTask(activity, 0).execute()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(waitDialogShows())
        assertEquals("Something went wrong. try again.", ShadowToast.getTextOfLatestToast())
        // A failed share starts no chooser.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
