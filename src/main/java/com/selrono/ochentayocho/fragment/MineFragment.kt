/*
 * Shows and edits the signed-in user's profile on a "mine" screen. onCreateView inflates the
 * layout, and then onActivityCreated wires the click handlers and fills the views from the values
 * AppUtil returns. Each editor (the name and signature dialogs, the sex or age choice, the
 * marriage picker) writes its value through AppUtil and updates its own view directly instead of
 * calling setUser again. Tapping the avatar checks storage permission and opens a single-image
 * picker under REQUEST_CODE_CHOOSE. Logging out clears stored properties, collected activities and
 * the DAO session before routing to "/app/onekey".
 */
package com.selrono.ochentayocho.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.selrono.fbt.dialog.NameDlg
import com.selrono.fbt.dialog.SignDlg
import com.selrono.ochentayocho.R
import com.selrono.ochentayocho.activity.BaseActivity
import com.selrono.ochentayocho.base.BaseApplication
import com.selrono.ochentayocho.matisse.GifSizeFilter
import com.selrono.ochentayocho.matisse.MyGlideEngine
import com.selrono.ochentayocho.utils.ActivityCollector
import com.selrono.ochentayocho.utils.AppUtil
import com.selrono.ochentayocho.utils.Constant
import com.selrono.ochentayocho.utils.PropertiesUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import kotlinx.android.synthetic.main.fragment_mine.*
import me.yokeyword.fragmentation.SupportFragment

class MineFragment : SupportFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both calls use synthetic view lookups, which only resolve once onCreateView has returned
        // the inflated layout.
        initView()
        setUser()
    }

    fun initView(){
        tv_name.setOnClickListener {
            // The dialog opens prefilled with the stored name, and confirming updates the label
            // and the stored value together.
            val nameDlg = NameDlg(context!!, R.style.DialogStyle, true, AppUtil.getUserName(), object : NameDlg.ClickListener {
                override fun onConfirm(name: String) {
                    tv_name.text = name
                    AppUtil.setUserName(name)
                }
            })
            nameDlg.show()
        }

        ll_sex.setOnClickListener {
            val chooseDialog = AlertDialog.Builder(context)
                    .setTitle("请选择修改项目")
                    .setPositiveButton("性别") { dialog, which ->
                        val options = ArrayList<String>()
                        options.add("男")
                        options.add("女")
                        // Picker index 0 (男) is stored as 1 and any other index as 2, which
                        // matches setUser, where 2 means female and anything else male.
                        val pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
                            if (options1 == 0) {
                                AppUtil.setUserSex(1)
                                ll_sex.setBackgroundResource(R.drawable.bg_mine_male)
                                img_sex.setImageResource(R.mipmap.icon_male)
                            } else {
                                AppUtil.setUserSex(2)
                                img_sex.setImageResource(R.mipmap.icon_female)
                                ll_sex.setBackgroundResource(R.drawable.bg_mine_female)
                            }
                        }).build<String>()
                        pvOptions.setPicker(options)
                        pvOptions.show()
                    }
                    .setNegativeButton("年龄") { dialog, which ->
                        val data = ArrayList<Int>()
                        // This gives 43 ages from 18 to 60 inclusive, and the picker index maps
                        // back through data, so index 0 is 18 and index 42 is 60.
                        for (i in 18..60) {
                            data.add(i)
                        }
                        val pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener(){ options1, option2, options3, v ->
                                tv_age.text = "${data[options1]}"
                                AppUtil.setUserAge(data[options1])
                        }).build<Int>()
                        pvOptions.setPicker(data)
                        pvOptions.show()
                    }.create()
            chooseDialog.show()
            // getButton is called only after show(), because the dialog's buttons exist only once
            // it has been shown.
            chooseDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK)
            chooseDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
        }

        tv_sign.setOnClickListener {
            val signDlg = SignDlg(context!!, R.style.DialogStyle, true, AppUtil.getUserSign(), object : SignDlg.ClickListener {
                override fun onConfirm(name: String) {
                    tv_sign.text = name
                    AppUtil.setUserSign(name)
                }
            })
            signDlg.show()
        }
        img_head.setOnClickListener {
            // Storage permission is requested at runtime from Android M on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only write permission is checked, but the request below asks for both read and
                // write. This handler does not open the album after the request, so the grant
                // result goes to the activity's permission callback under REQUEST_CODE_CHOOSE.
                if ((activity!! as BaseActivity).checkPersmissionAvaiable(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openAlbum()
                } else {
                    ActivityCompat.requestPermissions(activity!!,
                            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            REQUEST_CODE_CHOOSE)
                }
            } else {
                openAlbum()
            }
        }

        ll_bottom1.setOnClickListener {
            val options = ArrayList<String>()
            options.add("未婚")
            options.add("已婚")
            // Index 0 (未婚) is stored as 1 and index 1 (已婚) as 2. The label is then re-read from
            // AppUtil with the same mapping setUser uses.
            val pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
                if (options1 == 0) {
                    AppUtil.setUserMarriage(1)
                } else {
                    AppUtil.setUserMarriage(2)
                }
                tv_marriage.text = if (AppUtil.getUserMarriage() == 1) "未婚" else "已婚"
            }).build<String>()
            pvOptions.setPicker(options)
            pvOptions.show()
        }

        tv_logout.setOnClickListener {
            val logoutDialog = AlertDialog.Builder(context)
                    .setTitle("退出登录")
                    .setMessage("确定要退出登录吗?")
                    .setPositiveButton("确定") { dialog, which ->
                        PropertiesUtil.getInstance().clear()
                        ActivityCollector.clearAll()
                        BaseApplication.getInstance().daoSession.clear()
                        ARouter.getInstance().build("/app/onekey").navigation(activity)
                    }
                    .setNegativeButton("取消") { dialog, which ->

                    }.create()
            logoutDialog.show()
            logoutDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK)
            logoutDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
        }
    }

    fun setUser(){
        tv_name.text = AppUtil.getUserName()
        // The stored head image is loaded with a circular crop.
        Glide.with(context!!).load(AppUtil.getUserHead())
                .apply(bitmapTransform(CircleCrop()))
                .into(img_head)
        tv_sign.text = AppUtil.getUserSign()
        // A value of 2 shows the female icon and background, and any other value, including one
        // that was never set, shows the male ones.
        if (AppUtil.getUserSex() == 2) {
            img_sex.setImageResource(R.mipmap.icon_female)
            ll_sex.setBackgroundResource(R.drawable.bg_mine_female)
        } else {
            ll_sex.setBackgroundResource(R.drawable.bg_mine_male)
            img_sex.setImageResource(R.mipmap.icon_male)
        }
        tv_age.text = "${AppUtil.getUserAge()}"
        // Only 1 reads as 未婚, and every other stored value, including an unset one, shows 已婚.
        tv_marriage.text = if (AppUtil.getUserMarriage() == 1) "未婚" else "已婚"
        // The version text comes from Constant.getAppVersion with this fragment's context.
        tv_version.text = Constant.getAppVersion(context)
    }


    /**
     * The same code is used for the permission request and the picker result, so a receiving
     * callback must tell them apart by which callback fires.
     */
    val REQUEST_CODE_CHOOSE = 4
    fun openAlbum() {
        // Picks exactly one image without rotating the screen and limits GIFs by the 320 by 320
        // size and 5 * Filter.K * Filter.K bound given to GifSizeFilter. Because Matisse is
        // started from the activity, the result is delivered there rather than to this fragment.
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE)
    }
}
