/*
 * Builds the launcher screen in code: a ViewPager whose adapter makes a CalenderFragment for each
 * position it is asked for.
 */
package com.sagark.christmaswishes

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import unnamed.CalenderFragment

/**
 * The launcher: pages through the ten months, one [CalenderFragment] each.
 */
class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pager = ViewPager(this)
        // The state adapter needs the pager to have an id to save and restore its pages, and the
        // tests find the pager by it.
        pager.id = R.id.pager
        // Only the page in view is resumed, which the tests rely on to pick out the shown page.
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = 10

            override fun getItem(position: Int): Fragment = CalenderFragment.newInstance(position)
        }
        setContentView(pager)
    }
}
