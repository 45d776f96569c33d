/*
 * Lists the users stored in the local focus table and lets each one be removed. onCreate builds
 * the views before loading data, because initData dereferences the adapter that initView creates.
 * A cancel from a row deletes that record by its id and then reloads the whole list from the
 * database, so the rows shown match the table after each removal.
 */
package com.selrono.ochentayocho.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selrono.ochentayocho.R
import com.selrono.ochentayocho.adapter.FocusAdapter
import com.selrono.ochentayocho.base.BaseApplication
import com.selrono.ochentayocho.data.FocusUserDao

class FocusActivity: BaseActivity(){
    var adapter: FocusAdapter? = null;
    /**
     * Handed to the adapter when it is built; initData refills this same instance with clear and
     * addAll instead of assigning a new list.
     */
    var data: ArrayList<FocusUserDao> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_focus)
        fullScreen(true)
        initView()
        initData()
    }

    fun initView(){
        findViewById<ImageView>(R.id.img_back).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        val tv_title: TextView = findViewById(R.id.tv_title)
        tv_title.text = "我关注的"
        adapter = FocusAdapter(this@FocusActivity, data, object: FocusAdapter.OnCancelListern{
            override fun cancelFocus(position: Int) {
                val daoSession = BaseApplication.getInstance().daoSession
                val focusUserDaoDao = daoSession.focusUserDaoDao
                // The position indexes data, so the id must be read before initData clears and
                // refills the list.
                focusUserDaoDao.deleteByKey(data.get(position).id)
                initData()
            }
        })
        val rlv: RecyclerView = findViewById(R.id.rlv)
        rlv.layoutManager = LinearLayoutManager(this@FocusActivity, LinearLayoutManager.VERTICAL, false)
        rlv.adapter = adapter
    }

    fun initData(){
        data.clear()
        val daoSession = BaseApplication.getInstance().daoSession
        val focusUserDaoDao = daoSession.focusUserDaoDao
        val list =  focusUserDaoDao.queryBuilder().list()
        if(list.size == 0){
            // the list was cleared, so the adapter must drop the old rows
            adapter?.notifyDataSetChanged()
            return
        }
        data.addAll(list)
        adapter!!.notifyDataSetChanged()
    }


}
