/*
 * Shows each identity type as a row with its own nested list of relations, where a relation can be
 * deleted or renamed. Each bind builds a LivingIdTypeRela child adapter over the item's
 * relationList and handles its delete and rename icon clicks here. Both actions send an EstateApi
 * request for the estate in AppConstants.estateId, and the callback changes the child list only
 * when the parsed result is "200". A rename needs showRenameDialog to run first, since
 * RenameCallback closes the dialog held in generalDialog.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallbackWrapper
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.JsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.databean.DataList
import com.torleno.fyaimanager.databean.ResultCommonBean
import com.torleno.fyaimanager.view.GeneralDialog

/**
 *  @desc:  身份核验.房屋关系列表父类
 */
class LivingIdType(context: Context, layoutId: Int, data: MutableList<DataList>?) :
    BaseQuickAdapter<DataList, BaseViewHolder>(layoutId, data), LoadMoreModule, DraggableModule {
    /**
     * Must be a BaseActivity: the rename click and both callbacks cast it to one.
     */
    private val mContext: Context = context
    /**
     * Set by showRenameDialog and read by RenameCallback; reading it before any dialog was shown
     * throws UninitializedPropertyAccessException, and each new dialog replaces the reference.
     */
    private lateinit var generalDialog: GeneralDialog

    override fun convert(holder: BaseViewHolder, item: DataList) {
        holder.setText(R.id.tv_name, item.identity_name);
        // A new layout manager and child adapter are made on every bind, so a recycled row does
        // not keep the previous item's relations.
        val rc = holder.getView<RecyclerView>(R.id.rv);
        rc.layoutManager = LinearLayoutManager(mContext)
        val listItemAdapter = LivingIdTypeRela(
            getMenuContext(), R.layout.item_living_identity_child_rc,
            item.relationList
        )
        //用的不是rv的item所以要绑定
        listItemAdapter.addChildClickViewIds(R.id.img_rename, R.id.img_del);
        rc.adapter = listItemAdapter
        // Position is the clicked row in the child list, so item.relationList[position] picks that
        // relation; position 1 is the second relation shown.
        listItemAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.img_del -> {
                    deleteRelation(
                        mContext,
                        item.relationList[position].relation_id,
                        listItemAdapter,
                        position
                    );
                }
                R.id.img_rename -> {
                    showRenameDialog(
                        mContext,
                        item.relationList[position].relation_name,
                        mContext as BaseActivity,
                        item.relationList[position].relation_id,
                        listItemAdapter,
                        position
                    );
                }
            }
        }
    }

    fun getMenuContext(): Context {
        return mContext
    }

    /**
     * Sends only the removal request; the row leaves the list later, in DeleteCallback.
     */
    fun deleteRelation(
        mContext: Context,
        relation_id: String,
        list_item_adapter: LivingIdTypeRela,
        position: Int
    ) {
        val id = AppConstants.estateId
        EstateApi.removeHouseholderRelation(
            id,
            relation_id,
            ApiCallbackWrapper(
                DeleteCallback(
                    list_item_adapter,
                    position, mContext
                ),
                mContext
            )
        )
    }

    class DeleteCallback(
        val listItemAdapter: LivingIdTypeRela,
        val position: Int,
        val context: Context
    ) :
        ResultCallback {
        @SuppressLint("ResourceType")
        override fun onSuccess(result: String) {
            val parse: ResultCommonBean? =
                JsonUtils.fromJson(result, ResultCommonBean::class.java);
            // A parsed body with any result other than "200" changes nothing; only an unparseable
            // body goes to HomeUtils.handleResult, which needs the context to be a BaseActivity.
            if (parse != null) {
                if (parse.result.equals("200")) {
                    listItemAdapter.removeAt(position);
                    listItemAdapter.notifyDataSetChanged()
                }
            } else {
                HomeUtils.handleResult(context, context as BaseActivity, result);
            }

        }

        override fun onFailure(errorMsg: String) {

        }
    }

    /**
     * relation_name is the text typed in the dialog; it is sent as is and written into the row
     * only once the server answers "200".
     */
    fun renameRelation(
        mContext: Context,
        relation_id: String,
        relation_name: String,
        list_item_adapter: LivingIdTypeRela,
        position: Int
    ) {
        val id = AppConstants.estateId
        EstateApi.updateHouseholderRelation(
            id,
            relation_id,
            relation_name,
            ApiCallbackWrapper(
                RenameCallback(list_item_adapter, position, relation_name, this, mContext),
                mContext
            )
        )
    }

    /**
     * Keeps the new name and the outer adapter so that, on success, it can update the row and
     * close the dialog that started the request.
     */
    class RenameCallback(
        val listItemAdapter: LivingIdTypeRela,
        val position: Int,
        val relationName: String,
        val type: LivingIdType,
        val context: Context
    ) :
        ResultCallback {
        @SuppressLint("ResourceType")
        override fun onSuccess(result: String) {
            val parse: ResultCommonBean? =
                JsonUtils.fromJson(result, ResultCommonBean::class.java);
            if (parse != null) {
                if (parse.result.equals("200")) {
                    // The local row is patched in place rather than reloaded, so it shows the name
                    // that was sent, not one read back from the server.
                    listItemAdapter.data[position].relation_name =
                        relationName
                    listItemAdapter.notifyDataSetChanged();
                    type.generalDialog.dismiss()
                }
            } else {
                HomeUtils.handleResult(context, context as BaseActivity, result);
            }

        }

        override fun onFailure(errorMsg: String) {

        }
    }

    /**
     * msg is the relation's current name, shown as the title; each confirm tap sends another
     * rename request, and the dialog stays open until a "200" result.
     */
    fun showRenameDialog(
        mContext: Context,
        msg: String,
        baseActivity: BaseActivity,
        relation_id: String,
        list_item_adapter: LivingIdTypeRela,
        position: Int
    ) {
        generalDialog = GeneralDialog(mContext);
        generalDialog.setContentView(R.layout.dialog_rename);
        generalDialog.findViewById<TextView>(R.id.tvTitle).setText(msg)
        generalDialog.show()
        generalDialog.setOnDismissListener(DialogInterface.OnDismissListener {
        })
        generalDialog.findViewById<android.widget.Button>(R.id.btnConfirm).setOnClickListener({
            renameRelation(
                mContext, relation_id,
                generalDialog.findViewById<android.widget.EditText>(R.id.et_name).text.toString(),
                list_item_adapter,
                position
            );
        })
    }

}
