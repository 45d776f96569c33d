/*
 * Hosts a four-tab bottom bar whose tabs swap four fragments inside one container. The index held
 * in lastFragment ties together three parallel lists (fragments, img_tabs and tv_tabs) and the two
 * icon arrays, so all of them must keep the same tab order. Each tab click restyles the old and
 * new tab, then switchFragment hides the old fragment and shows the new one, adding it on first
 * use. The activity also receives permission and activity results for the profile fragment,
 * refreshing its user display and storing a picked image as the user head.
 */
package com.selrono.ochentayocho.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.selrono.ochentayocho.R
import com.selrono.ochentayocho.fragment.LectureHallFragment
import com.selrono.ochentayocho.fragment.MatchFragment
import com.selrono.ochentayocho.fragment.MessageFragment
import com.selrono.ochentayocho.fragment.MineFragment
import com.selrono.ochentayocho.http.NetWordResult
import com.selrono.ochentayocho.http.NetWorkCallBack
import com.selrono.ochentayocho.http.request.NetWorkRequest
import com.selrono.ochentayocho.utils.AppUtil
import com.zhihu.matisse.Matisse

class HomeActivity : BaseActivity(){
    /**
     * Index of the tab now shown, from 0 to 3. It starts at 0 because initView attaches only the
     * match fragment.
     */
    var lastFragment: Int = 0
    var matchFragment = MatchFragment()
    var lectureHallFragment = LectureHallFragment()
    var messageFragment = MessageFragment()
    var mineFragment = MineFragment()
    var img_tabs: ArrayList<ImageView> = ArrayList()
    var tv_tabs: ArrayList<TextView> = ArrayList()

    var fragments:ArrayList<Fragment> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        initView()
    }

    fun initView(){
        // The insertion order fixes each tab's index: 0 match, 1 lecture hall, 2 message, 3 mine.
        fragments.add(matchFragment)
        fragments.add(lectureHallFragment)
        fragments.add(messageFragment)
        fragments.add(mineFragment)

        // Only the first fragment is attached here; switchFragment adds each of the others the
        // first time it is selected.
        supportFragmentManager.beginTransaction().add(R.id.fl_contair, fragments[0]).show(matchFragment).commit()

        img_tabs.add(findViewById(R.id.img_tab1))
        img_tabs.add(findViewById(R.id.img_tab2))
        img_tabs.add(findViewById(R.id.img_tab3))
        img_tabs.add(findViewById(R.id.img_tab4))


        tv_tabs.add(findViewById(R.id.tv_tab1))
        tv_tabs.add(findViewById(R.id.tv_tab2))
        tv_tabs.add(findViewById(R.id.tv_tab3))
        tv_tabs.add(findViewById(R.id.tv_tab4))

        // Every tab handler follows the same sequence. For example, with index 1 shown and index 3
        // clicked: img_tabs[1] gets tabDefaults[1] and gray text, img_tabs[3] gets tabSelects[3]
        // and green text, then switchFragment(3) hides fragments[1] and shows fragments[3].
        findViewById<LinearLayout>(R.id.ll_tab1).setOnClickListener(object: View.OnClickListener{//比赛
            override fun onClick(v: View?) {
                if(lastFragment == 0){
                    return
                }
                img_tabs[lastFragment].setImageResource(tabDefaults[lastFragment])
                // The ARGB literal exceeds the Int range, so Kotlin types it as Long; toInt gives
                // the packed color int that setTextColor takes.
                tv_tabs[lastFragment].setTextColor(0xff888888.toInt())

                img_tabs[0].setImageResource(tabSelects[0])
                tv_tabs[0].setTextColor(0xff24d3a7.toInt())
                // switchFragment reads lastFragment to know which fragment to hide, so
                // lastFragment must be updated only after this call.
                switchFragment(0)

                lastFragment = 0
            }
        })

        findViewById<LinearLayout>(R.id.ll_tab2).setOnClickListener(object: View.OnClickListener{//讲堂
            override fun onClick(v: View?) {
                if(lastFragment == 1){
                    return
                }
                img_tabs[lastFragment].setImageResource(tabDefaults[lastFragment])
                tv_tabs[lastFragment].setTextColor(0xff888888.toInt())

                img_tabs[1].setImageResource(tabSelects[1])
                tv_tabs[1].setTextColor(0xff24d3a7.toInt())
                switchFragment(1)

                lastFragment = 1
            }
        })

        findViewById<LinearLayout>(R.id.ll_tab3).setOnClickListener(object: View.OnClickListener{//消息
            override fun onClick(v: View?) {
                if(lastFragment == 2){
                    return
                }
                img_tabs[lastFragment].setImageResource(tabDefaults[lastFragment])
                tv_tabs[lastFragment].setTextColor(0xff888888.toInt())

                img_tabs[2].setImageResource(tabSelects[2])
                tv_tabs[2].setTextColor(0xff24d3a7.toInt())
                switchFragment(2)

                lastFragment = 2
            }
        })

        findViewById<LinearLayout>(R.id.ll_tab4).setOnClickListener(object: View.OnClickListener{//我的
            override fun onClick(v: View?) {
                if(lastFragment == 3){
                    return
                }
                img_tabs[lastFragment].setImageResource(tabDefaults[lastFragment])
                tv_tabs[lastFragment].setTextColor(0xff888888.toInt())

                img_tabs[3].setImageResource(tabSelects[3])
                tv_tabs[3].setTextColor(0xff24d3a7.toInt())
                switchFragment(3)

                lastFragment = 3
            }
        })
    }

    /**
     * Indexed by the same tab index as img_tabs. It is declared below initView but initialized
     * with the instance, so the click handlers can use it.
     */
    val tabDefaults: IntArray = intArrayOf(
            R.mipmap.icon_tab1_default,
            R.mipmap.icon_tab2_default,
            R.mipmap.icon_tab3_default,
            R.mipmap.icon_tab4_default
    )
    val tabSelects: IntArray = intArrayOf(
            R.mipmap.icon_tab1_selected,
            R.mipmap.icon_tab2_selected,
            R.mipmap.icon_tab3_selected,
            R.mipmap.icon_tab4_selected
    )


    /**
     * Hides the current fragment, adds the target if it has not been attached yet, and shows it,
     * all in one transaction. commitNowAllowingStateLoss runs the transaction synchronously and
     * does not throw if the activity state was already saved.
     */
    fun switchFragment(index: Int){
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.hide(fragments[lastFragment])
        if(!fragments[index].isAdded){
            fragmentTransaction.add(R.id.fl_contair, fragments[index])
        }
        fragmentTransaction.show(fragments[index]).commitNowAllowingStateLoss()
    }

    /**
     * The profile tab asks for the storage permission from this screen; once granted, its album opens.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Grant state is checked through the base class helper rather than read from grantResults.
        if (requestCode == mineFragment.REQUEST_CODE_CHOOSE && checkPersmissionAvaiable(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mineFragment.openAlbum()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Canceled or failed results skip all handling here; super still runs below for every
        // result.
        if(resultCode == Activity.RESULT_OK) {
            when(requestCode){
                // Codes 3 and 5 only make the profile fragment redraw its user info.
                3 ->{
                    mineFragment.setUser()
                }
                mineFragment.REQUEST_CODE_CHOOSE ->{
                    // Only the first selected URI is used. Its string form is stored as the user
                    // head and shown by setUser before the upload starts.
                    val list = Matisse.obtainResult(data!!)
                    AppUtil.setUserHead(list[0].toString())
                    mineFragment.setUser()

                    // None of the callbacks acts, so the displayed head does not depend on whether
                    // the upload succeeds.
                    NetWorkRequest.upload(NetWorkCallBack(object: NetWorkCallBack.BaseCallBack{
                        override fun onBegin() {

                        }

                        override fun onEnd() {

                        }

                        override fun onSuccess(result: NetWordResult) {

                        }

                        override fun onFail(result: NetWordResult, msg: String) {

                        }
                    }))
                }
                5 ->{
                    mineFragment.setUser()
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
