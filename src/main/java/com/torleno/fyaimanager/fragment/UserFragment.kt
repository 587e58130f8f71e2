package com.torleno.fyaimanager.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.home.AppConstants
import app.home.SpUtil
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.LoginActivity
import com.torleno.fyaimanager.databean.ResultLoginBean

/**
 * 我的
 */
class UserFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.title_back).visibility = View.INVISIBLE
        view.findViewById<TextView>(R.id.title_tv).text = "我的"
        view.findViewById<View>(R.id.ll_user).setOnClickListener {
            if (TextUtils.isEmpty(AppConstants.token)) {
                startActivity(Intent(requireContext(), LoginActivity::class.java))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val user = SpUtil.getObject(requireContext(), "user_info") as ResultLoginBean.Result?
        requireView().findViewById<TextView>(R.id.tv_name).text =
            if (TextUtils.isEmpty(AppConstants.token) || user == null) "未登录，点击登录" else user.loginNickname
    }
}
