/*
 * Shows the user's header and a list of rows that each open another screen, with every row gated
 * on a non-empty AppConstants.token. onViewCreated wires the clicks once. onResume redraws the
 * name, avatar, role label and row visibility each time the tab returns, so changes made on other
 * screens show up here. The scanner and the mission screen report back through onActivityResult,
 * told apart by the SCAN and MISSION request codes. Logout asks the server first and hands over to
 * HomeUtils.logout only when that call succeeds.
 */
package com.torleno.fyaimanager.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.api.ApiCallbackWrapper
import app.api.ApiUrls
import app.api.EstateApi
import app.api.ResultCallback
import app.home.AppConstants
import app.home.HomeUtils
import app.home.SpUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.activity.BaseActivity
import com.torleno.fyaimanager.activity.LoginActivity
import com.torleno.fyaimanager.activity.MainActivity
import com.torleno.fyaimanager.activity.user.ActivitySetting
import com.torleno.fyaimanager.activity.user.ChangeIdentity
import com.torleno.fyaimanager.activity.user.ChangeTheme
import com.torleno.fyaimanager.activity.user.FYMission
import com.torleno.fyaimanager.activity.user.UserBaseInfo
import com.torleno.fyaimanager.activity.user.UserCustomer
import com.torleno.fyaimanager.activity.user.UserDoorAccess
import com.torleno.fyaimanager.activity.user.UserFAQ
import com.torleno.fyaimanager.activity.user.UserMsgSetting
import com.torleno.fyaimanager.activity.user.UserNeighbours
import com.torleno.fyaimanager.activity.user.UserScanCodeDesc
import com.torleno.fyaimanager.activity.user.UserScanCodeLogin
import com.torleno.fyaimanager.databean.ResultLoginBean
import com.torleno.fyaimanager.manager.activity.cars.ParkingCoupon
import com.torleno.fyaimanager.owner.UserCoupons
import com.torleno.fyaimanager.owner.activity.MyBill1
import com.torleno.fyaimanager.owner.activity.MyCars
import com.torleno.fyaimanager.owner.activity.MyFamily
import com.torleno.fyaimanager.owner.activity.MyRoom1
import com.torleno.fyaimanager.owner.activity.RealNameAuth
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig

/**
 * 我的: the user's header and one row per screen. Owner rows show for owners, the business coupons
 * row for managers; with no token every row opens the login screen.
 */
class UserFragment : Fragment() {

    /**
     * Rows only an owner uses. onResume hides them for a manager and shows them otherwise, the
     * reverse of what it does with ll_business_coupons.
     */
    private val ownerRows = intArrayOf(
        R.id.ll_user_room, R.id.ll_user_family, R.id.ll_user_bill, R.id.ll_user_cars,
        R.id.ll_user_coupons, R.id.ll_user_zone, R.id.ll_user_aurh
    )

    /** Each row's screen and the extras that screen reads. */
    private val rows = mapOf<Int, Pair<Class<*>, (Intent) -> Unit>>(
        R.id.ll_user_room to (MyRoom1::class.java to {}),
        R.id.ll_user_family to (MyFamily::class.java to {}),
        R.id.ll_user_bill to (MyBill1::class.java to {}),
        R.id.ll_user_cars to (MyCars::class.java to {}),
        R.id.ll_user_coupons to (UserCoupons::class.java to {}),
        R.id.ll_user_zone to (UserNeighbours::class.java to {}),
        R.id.ll_user_aurh to (RealNameAuth::class.java to { it.putExtra("type", 1) }),
        R.id.ll_business_coupons to (ParkingCoupon::class.java to { it.putExtra("type", 0) }),
        R.id.ll_user_kmpz to (UserDoorAccess::class.java to { it.putExtra("type", "0") }),
        R.id.ll_user_ghzt to (ChangeTheme::class.java to {}),
        R.id.ll_user_msg to (UserMsgSetting::class.java to {}),
        R.id.ll_user_kf to (UserCustomer::class.java to {}),
        R.id.ll_user_ques to (UserFAQ::class.java to {}),
        R.id.ll_user_setting to (ActivitySetting::class.java to {}),
        R.id.tv_identity_type to (ChangeIdentity::class.java to {}),
        R.id.ll_user_info to (UserBaseInfo::class.java to { it.putExtra("uesr", user()) })
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page is a top-level tab, so the shared title bar's back button is made invisible
        // rather than gone, which keeps the title's place in the layout.
        view.findViewById<View>(R.id.title_back).visibility = View.INVISIBLE
        view.findViewById<TextView>(R.id.title_tv).text = getString(R.string.tv_user)
        // Every entry of rows gets the same handler. The login check runs at tap time, then the
        // intent for the row's screen is filled by that row's lambda. Because the ll_user_info
        // lambda calls user() here, it sends whatever user is stored at the moment of the tap. An
        // extra's type must match what the screen reads: UserDoorAccess gets the string "0", while
        // the other "type" extras are ints.
        for ((id, screen) in rows) {
            view.findViewById<View>(id).setOnClickListener {
                if (checkLoggedIn()) {
                    val intent = Intent(requireContext(), screen.first)
                    screen.second(intent)
                    startActivity(intent)
                }
            }
        }
        // The mission screen is started for a result so that onActivityResult can switch to the
        // home tab when the browse-housing task comes back.
        view.findViewById<View>(R.id.ll_user_fyrw).setOnClickListener {
            if (checkLoggedIn()) startActivityForResult(Intent(requireContext(), FYMission::class.java), MISSION)
        }
        // Scanning is gated on login here, then on the camera permission inside scan().
        view.findViewById<View>(R.id.ll_user_smdl).setOnClickListener { if (checkLoggedIn()) scan() }
        // Logout skips the login check; onResume hides this row whenever there is no token.
        view.findViewById<View>(R.id.ll_Logout).setOnClickListener { logout() }
    }

    override fun onResume() {
        super.onResume()
        val view = requireView()
        // Login state depends on the token alone, so a stored user without a token still counts as
        // logged out.
        val loggedIn = !TextUtils.isEmpty(AppConstants.token)
        val user = user()
        // A missing token or a missing stored user each shows the prompt text, so the nickname
        // needs both to be present.
        view.findViewById<TextView>(R.id.tv_name).text =
            if (!loggedIn || user == null) "未登录，点击登录" else user.loginNickname
        // With no stored user only the bare file-service base is loaded. ic_head shows while the
        // image loads and again if the load fails.
        Glide.with(this).load(ApiUrls.fileServiceFilesUrl + (user?.loginHeadImg ?: ""))
            .apply(RequestOptions().placeholder(R.mipmap.ic_head).error(R.mipmap.ic_head))
            .into(view.findViewById<ImageView>(R.id.image))
        val role = view.findViewById<TextView>(R.id.tv_identity_type)
        role.text = getString(if (AppConstants.isManager) R.string.tv_wy else R.string.tv_yz)
        // The role label is also the ChangeIdentity row in rows, so it appears only when the user
        // is logged in.
        role.visibility = if (loggedIn) View.VISIBLE else View.GONE
        // The owner rows and the business coupons row depend on AppConstants.isManager in opposite
        // ways, so exactly one group shows.
        for (id in ownerRows) view.findViewById<View>(id).visibility = if (AppConstants.isManager) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.ll_business_coupons).visibility =
            if (AppConstants.isManager) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.ll_Logout).visibility = if (loggedIn) View.VISIBLE else View.GONE
    }

    /**
     * Reads the object stored under "user_info" on each call. A stored null gives null, and any
     * other stored type makes the cast throw ClassCastException.
     */
    private fun user() = SpUtil.getObject(requireContext(), "user_info") as ResultLoginBean.Result?

    /** As HomeMFragment.checkLoggedIn: with no token the login screen opens and the row stops. */
    private fun checkLoggedIn(): Boolean {
        // TextUtils.isEmpty treats a null token the same as an empty one.
        if (TextUtils.isEmpty(AppConstants.token)) {
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            return false
        }
        return true
    }

    /** The scanner for a PC login code or an estate's code, as ProjectPatrol opens it. */
    private fun scan() {
        // The subscriber gets the user's answer. On a denial nothing happens and no message is
        // shown.
        RxPermissions(this).request(Manifest.permission.CAMERA).subscribe { granted ->
            if (granted) {
                val config = ZxingConfig()
                // The album button is turned off, so the code can only come from the live camera.
                config.isShowAlbum = false
                // The config goes to CaptureActivity under "zxingConfig". The decoded text comes
                // back in "codedContent", which onActivityResult reads.
                startActivityForResult(Intent(requireContext(), CaptureActivity::class.java).putExtra("zxingConfig", config), SCAN)
            }
        }
    }

    private fun logout() {
        // The cast requires a BaseActivity host, since both the API wrapper and HomeUtils.logout
        // take it.
        val activity = requireActivity() as BaseActivity
        EstateApi.logout(AppConstants.platform, ApiCallbackWrapper(object : ResultCallback {
            override fun onSuccess(result: String) {
                // Only a successful server logout reaches HomeUtils.logout. On failure the local
                // state is left as it was.
                HomeUtils.logout(activity, activity)
            }

            override fun onFailure(errorMsg: String) {
            }
        }, activity))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SCAN) {
            // resultCode is not checked for SCAN. When data or its "codedContent" extra is
            // missing, nothing opens.
            val code = data?.getStringExtra("codedContent") ?: return
            // a PC login code carries its web_socket_code; any other code names an estate
            val screen = if (code.contains("web_socket_code")) UserScanCodeLogin::class.java else UserScanCodeDesc::class.java
            // For example, text containing "web_socket_code" opens UserScanCodeLogin, and any
            // other text opens UserScanCodeDesc. Both screens get type 0 and the raw scanned text
            // as "scanResult".
            startActivity(Intent(requireContext(), screen).putExtra("type", 0).putExtra("scanResult", code))
        } else if (requestCode == MISSION && resultCode == Activity.RESULT_OK && AppConstants.saleRentRefresh) {
            // the browse-housing task: the home tab runs its timer on the housing list
            AppConstants.saleRentRefresh = false
            // saleRentRefresh is cleared so this switch happens once per task. needFloatTimer is
            // set before switchTab, so it is already in place when the home tab shows.
            AppConstants.needFloatTimer = true
            (activity as MainActivity).switchTab(0)
            // The cast means this fragment must sit in MainActivity. The bottom navigation's first
            // item is checked by hand so that the highlighted tab matches the page that switchTab
            // showed.
            requireActivity().findViewById<BottomNavigationView>(R.id.nav).menu.getItem(0).isChecked = true
        }
    }

    companion object {
        /**
         * These request codes only need to differ from each other within this fragment.
         */
        private const val SCAN = 4
        private const val MISSION = 5
    }
}
