/*
 * Shows a chat-style screen about one user passed in as the "entity" extra: two header avatars and
 * names, a follow action, a local message list and a dialog for messaging or following that user.
 * onCreate sets the layout, then ARouter injection fills entity, then initView binds views from
 * it, so injection has to come first. Following stores a copy of entity's profile in the local
 * database through daoSession, after checking its userId is not already stored. Sent messages are
 * appended to the data list that the adapter also holds, then the adapter is notified.
 */
package com.selrono.ochentayocho.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.selrono.fbt.dialog.MatchDlg
import com.selrono.ochentayocho.R
import com.selrono.ochentayocho.adapter.LectureChatAdapter
import com.selrono.ochentayocho.base.BaseApplication
import com.selrono.ochentayocho.data.FocusUserDao
import com.selrono.ochentayocho.entity.LectureChatEntity
import com.selrono.ochentayocho.http.entity.UserResultEntity
import com.selrono.ochentayocho.utils.AppUtil
import com.selrono.ochentayocho.utils.SoftKeyBoardListener
import kotlinx.android.synthetic.main.activity_lecture.*

class LectureActivity : BaseActivity() {

    // Holds the default empty object until ARouter's inject in onCreate replaces it with the
    // intent extra.
    @JvmField
    var entity: UserResultEntity = UserResultEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lecture)
        // initView reads entity's face and nick once while binding, so calling it before inject
        // would show the empty default.
        ARouter.getInstance().inject(this)
        initView()
    }

    // Stays null until initView creates it, which is why the send handler dereferences it with !!.
    var adapter: LectureChatAdapter? = null

    // The same list instance is handed to the adapter, so appending here changes what the adapter
    // shows once it is notified.
    var data: ArrayList<LectureChatEntity> = ArrayList()

    fun initView() {
        img_close.setOnClickListener {
            finish()
        }

        tv_attention.setOnClickListener {
            // Loads every stored followed user and compares userIds. On the first match it shows a
            // toast and leaves the listener without inserting. Example: stored userIds [5, 9] and
            // entity.userId 9 gives the toast; entity.userId 7 inserts a new row.
            var list = BaseApplication.getInstance().daoSession.focusUserDaoDao.queryBuilder().list()
            for (i in 0 until list.size) {
                if (list[i].userId == entity.userId) {
                    showCustomToast("已经关注此人")
                    return@setOnClickListener
                }
            }
            // Copies entity's profile fields into the new row, with null as the first constructor
            // argument.
            var item = FocusUserDao(null, entity.userId, entity.nick, entity.face, entity.sign, entity.sex, entity.age, entity.constellation, entity.city)
            BaseApplication.getInstance().daoSession.focusUserDaoDao.insert(item)
        }

        // Both header images load the same face URL with a circular crop.
        Glide.with(this).load(entity.face).apply(RequestOptions.bitmapTransform(CircleCrop())).into(img_head)

        Glide.with(this).load(entity.face).apply(RequestOptions.bitmapTransform(CircleCrop())).into(img_head1)

        tv_name.text = entity.nick
        tv_name1.text = entity.nick

        // Rows ll2 to ll6 all do the same thing, whichever one is tapped: they put the values from
        // AppUtil.getUserHead and getUserName into img_head2 and tv_name2.
        ll2.setOnClickListener {
            Glide.with(this).load(AppUtil.getUserHead()).apply(RequestOptions.bitmapTransform(CircleCrop())).into(img_head2)
            tv_name2.text = AppUtil.getUserName()
        }

        ll3.setOnClickListener {
            Glide.with(this).load(AppUtil.getUserHead()).apply(RequestOptions.bitmapTransform(CircleCrop())).into(img_head2)
            tv_name2.text = AppUtil.getUserName()
        }

        ll4.setOnClickListener {
            Glide.with(this).load(AppUtil.getUserHead()).apply(RequestOptions.bitmapTransform(CircleCrop())).into(img_head2)
            tv_name2.text = AppUtil.getUserName()
        }

        ll5.setOnClickListener {
            Glide.with(this).load(AppUtil.getUserHead()).apply(RequestOptions.bitmapTransform(CircleCrop())).into(img_head2)
            tv_name2.text = AppUtil.getUserName()
        }

        ll6.setOnClickListener {
            Glide.with(this).load(AppUtil.getUserHead()).apply(RequestOptions.bitmapTransform(CircleCrop())).into(img_head2)
            tv_name2.text = AppUtil.getUserName()
        }


        // Hides the tag row while the soft keyboard is open and shows it again when the keyboard
        // closes; the height is not used.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardHide(height: Int) {
                ll_tag.visibility = View.VISIBLE
            }

            override fun keyBoardShow(height: Int) {
                ll_tag.visibility = View.GONE
            }

        })

        adapter = LectureChatAdapter(this, data)

        rlv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rlv.adapter = adapter

        tv_send.setOnClickListener {
            // The text is read before the field is cleared; after the first message itemCount is
            // 1, so the scroll goes to position 0, the new entry.
            data.add(LectureChatEntity(edt_content.text.toString()))
            adapter!!.notifyDataSetChanged()
            edt_content.setText("")
            rlv.scrollToPosition(adapter!!.itemCount - 1)
        }

        // The dialog's onMessage opens the conversation route carrying entity as a Serializable;
        // onFocus runs the same userId check and insert as tv_attention.
        img_head.setOnClickListener {
            MatchDlg(this@LectureActivity, R.style.DialogStyle, true, entity, object : MatchDlg.ClickListener {
                override fun onMessage() {
                    ARouter.getInstance().build("/app/conversation").withSerializable("entity", entity).navigation(this@LectureActivity)
                }

                override fun onFocus() {
                    var list = BaseApplication.getInstance().daoSession.focusUserDaoDao.queryBuilder().list()
                    for (i in 0 until list.size) {
                        if (list[i].userId == entity.userId) {
                            showCustomToast("已经关注此人")
                            // Returns from onFocus only, so nothing is inserted for an already
                            // stored userId.
                            return
                        }
                    }
                    var item = FocusUserDao(null, entity.userId, entity.nick, entity.face, entity.sign, entity.sex, entity.age, entity.constellation, entity.city)
                    BaseApplication.getInstance().daoSession.focusUserDaoDao.insert(item)
                }

            }).show()
        }

        // Tapping the name opens the same dialog with the same callbacks as tapping the avatar.
        tv_name.setOnClickListener {
            MatchDlg(this@LectureActivity, R.style.DialogStyle, true, entity, object : MatchDlg.ClickListener {
                override fun onMessage() {
                    ARouter.getInstance().build("/app/conversation").withSerializable("entity", entity).navigation(this@LectureActivity)
                }

                override fun onFocus() {
                    var list = BaseApplication.getInstance().daoSession.focusUserDaoDao.queryBuilder().list()
                    for (i in 0 until list.size) {
                        if (list[i].userId == entity.userId) {
                            showCustomToast("已经关注此人")
                            return
                        }
                    }
                    var item = FocusUserDao(null, entity.userId, entity.nick, entity.face, entity.sign, entity.sex, entity.age, entity.constellation, entity.city)
                    BaseApplication.getInstance().daoSession.focusUserDaoDao.insert(item)
                }

            }).show()
        }

    }
}
