/*
 * Edits the signed-in user's profile: identity details, ID-card photo, avatar, emergency contact,
 * a residential address, a consignee address and an allergy flag. On start it fills a few fields
 * from the cached LoginCenter values and asks EditViewModel for the full profile. When
 * successSelfData delivers that profile, it is stored in getSelfInfo and the whole form is
 * repainted; most click handlers do nothing until then. Area lookups, uploads, ID recognition and
 * the final save are all requests to the view model, and their answers come back through the
 * LiveData observers registered in addObserve, which update the fields, LoginCenter and EventBus.
 * The six address pickers share nowCheckAddressType: a click handler sets it before requesting
 * areas, and the picker built on the successArea answer reads it to decide which field receives
 * the choice.
 */
package com.melvelor.me.view.edit

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.getResColor
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.onCheckedChanged
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.me.R
import com.melvelor.me.view.edit.viewmodels.provideEditViewModelFactory
import com.melvelor.me.entity.AreaEntity
import com.melvelor.me.entity.AvatarEntity
import com.melvelor.me.entity.EditInfoEntity
import com.melvelor.me.entity.IdCardInfoEntity
import com.melvelor.me.entity.SelfInfoEntity
import com.melvelor.me.view.edit.viewmodels.EditViewModel
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.eventbus.RefreshDataEvent
import com.melvelor.module.eventbus.SnakeBarToastEvent
import com.melvelor.module.utils.IFileUtils
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.dialog.LoadingDialog
import com.orhanobut.logger.Logger

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus

import com.bigkoo.pickerview.R as PickerR
import com.melvelor.common.R as CommonR
import com.melvelor.module.R as ModuleR

class EditPersonalInfoActivity : BaseVmActivity() {

    //个人信息列表
    private lateinit var itemUpdatePassword: ConstraintLayout
    private lateinit var consigneeEt: EditText//consigneeEt - Name
    /**
     * Read-only text that only the phone-code picker fills; its text is sent as
     * consignee_area_code.
     */
    private lateinit var consigneeAreaCodeEt: TextView
    private lateinit var consigneeMobileNumberEt: EditText
    private lateinit var consigneeRegionEt: TextView//consigneeRegionEt - Region
    private lateinit var consigneeDistrictEt: TextView//consigneeDistrictEt - District
    private lateinit var consigneeAreaEt: TextView//consigneeAreaEt - Area
    private lateinit var consigneeAddressEt: EditText//consigneeAddres - Address
    /**
     * Checked means the user has allergies; it also enables allergyRemarkEt through the listener
     * in initEvents.
     */
    private lateinit var isTrueRadio: RadioButton
    private lateinit var isFalseRadio: RadioButton
    private lateinit var allergyRemarkEt: EditText

    private lateinit var backTitleBar: BackTitleBar
    private lateinit var btnPost: Button
    private lateinit var idCardPhoto: ImageView
    private lateinit var ivAvatar: ImageView
    private lateinit var emergencyPhoneCode: TextView

    private lateinit var tvBirthday: TextView
    private lateinit var tvSex: TextView
    private lateinit var tvIdCardType: TextView
    private lateinit var residentialRegionEt: TextView
    private lateinit var residentialDistrictEt: TextView
    private lateinit var residentialAreaEt: TextView
    /**
     * Upload prompt shown in place of idCardPhoto while no usable ID-card photo URL is known.
     */
    private lateinit var isShowPutIvTx: TextView
    /**
     * Although named like a label, this is an editable field; its text is sent as id_card_number
     * and cached in LoginCenter after a successful save.
     */
    private lateinit var tvIdCardNumber: EditText
    private lateinit var etEmail: EditText
    private lateinit var etRealName: EditText
    private lateinit var tvUserLevel: TextView
    private lateinit var tvRegisterDate: TextView

    /**
     * Despite its name, this field holds the residential street address and is sent as
     * residential_address.
     */
    private lateinit var tvEmergencyAddress: EditText
    private lateinit var tvTel: TextView
    private lateinit var tvUserLevelTip: TextView
    private lateinit var emergencyContactEt: EditText
    private lateinit var emergenctyPhoneNumber: EditText

    /**
     * Tapping this container starts an ID-card photo upload (uploadIdType 1), while tapping
     * ivAvatar starts an avatar upload (uploadIdType 0).
     */
    private lateinit var uploadFlt: FrameLayout

    // 开始选择时间
    private lateinit var startDate: Calendar

    // 结束选择时间
    private lateinit var endDate: Calendar
    //已经选择的时间
    private lateinit var selectedDate: Calendar
    /**
     * Assigned only by the successSelfData observer; reading it earlier throws
     * UninitializedPropertyAccessException, which is why the click handlers check isInitialized
     * first.
     */
    private lateinit var getSelfInfo: SelfInfoEntity

    /**
     * Filled in setDataToView; the chosen position plus one is sent as id_card_region, so position
     * 0 becomes "1".
     */
    private lateinit var idCardList: List<String>
    // 选择的证件index
    private var selectIdCardIndex: Int = 0

    /**
     * Country or area dialling codes shown by showNumCodePickerView for both the emergency and the
     * consignee number.
     */
    private lateinit var phoneCodeList: List<String>
    // 选择的区号index
    private var phoneCodeIndex: Int = 0

    /**
     * Two entries only, because setDataToView drops the first item of the shared array; position 0
     * is saved as gender "1" and position 1 as "2".
     */
    private lateinit var genderList: List<String>
    // 选择的性别index
    private var selectGenderIndex: Int = 0

    // 选择的居所级别index
    private var getLocationIndex = 0

    // 居所地区综合，两个部分，居住地省市和详细地址，收货人省市和详细地址
    private var residentialRegionId: String = "0"
    /**
     * Each residential id stays "0" until an area is picked or the profile supplies one; "0" also
     * means "no parent", so getAreaById("0") requests the top level.
     */
    private var residentialDistrictId: String = "0"
    private var residentialAreaId: String = "0"

    /**
     * Same convention as the residential ids, kept separately for the consignee address.
     */
    private var consigneeRegionId: String = "0"
    private var consigneeDistrictId: String = "0"
    private var consigneeAreaId: String = "0"

    // 获取的区域数据
    private var getNowWhereListData: List<AreaEntity>? = null

    /**
     * Latest picks from the area picker; they are shared by the residential and the consignee
     * address, and the ids copied from them are what gets saved.
     */
    private var getNowRegion: AreaEntity? = null// 选择的地区
    private var getNowDistrict: AreaEntity? = null// 选择的区县
    private var getNowArea: AreaEntity? = null// 选择的地址

    // 点击哪一个位置的地址  0 居住省级 1 居住市级 2 居住区级 3 收货省级 4 收货市级 5 收货区级
    private var nowCheckAddressType = 0

    /**
     * Source of every remote call on this screen; results arrive only through the observers in
     * addObserve, never as return values.
     */
    private val viewModel: EditViewModel by viewModels { provideEditViewModelFactory() }
    /**
     * One dialog shared by save, upload and avatar change; each result observer dismisses it.
     */
    private var loadingDialog: LoadingDialog? = null

    // 上传的是 0 头像  1 证件照
    private var uploadIdType = 0


    override fun getLayoutId(): Int {
        return R.layout.activity_edit_personal_info
    }

    override fun getStatusBarColor(): Int {
        return CommonR.color.colorPrimary
    }

    /**
     * Hands the base class the status-bar view inside the title bar, so the immersive status bar
     * colour is applied to that view.
     */
    override fun getStatusBarView(): View {
        return findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    /**
     * Binds every view once; initData and the observers assume all lateinit views are set here
     * first.
     */
    override fun initViews() {
        window.setBackgroundDrawableResource(ModuleR.color.white)
        consigneeEt = findViewById(R.id.consigneeEt)
        consigneeAreaCodeEt = findViewById(R.id.consigneeAreaCodeEt)
        consigneeMobileNumberEt = findViewById(R.id.consigneeMobileNumberEt)
        consigneeRegionEt = findViewById(R.id.consigneeRegionEt)
        consigneeDistrictEt = findViewById(R.id.consigneeDistrictEt)
        consigneeAreaEt = findViewById(R.id.consigneeAreaEt)

        consigneeAddressEt = findViewById(R.id.consigneeAddressEt)
        itemUpdatePassword = findViewById(R.id.itemUpdatePassword)
        backTitleBar = findViewById(R.id.backTitleBar)
        btnPost = findViewById(R.id.btnPost)
        tvBirthday = findViewById(R.id.tvBirthday)
        tvSex = findViewById(R.id.tvSex)
        tvIdCardType = findViewById(R.id.tvIdCardType)
        residentialRegionEt = findViewById(R.id.residentialRegionEt)
        residentialDistrictEt = findViewById(R.id.residentialDistrictEt)
        residentialAreaEt = findViewById(R.id.residentialAreaEt)
        isShowPutIvTx = findViewById<TextView>(R.id.isShowPutIvTx)
        tvIdCardNumber = findViewById<EditText>(R.id.tvIdCardNumber)
        etEmail = findViewById<EditText>(R.id.etEmail)
        etRealName = findViewById<EditText>(R.id.etRealName)
        tvUserLevel = findViewById<TextView>(R.id.tvUserLevel)
        tvRegisterDate = findViewById<TextView>(R.id.tvRegisterDate)
        tvEmergencyAddress = findViewById<EditText>(R.id.tvEmergencyAddress)
        tvTel = findViewById<TextView>(R.id.tvTel)
        tvUserLevelTip = findViewById<TextView>(R.id.tvUserLevelTip)

        allergyRemarkEt = findViewById(R.id.allergyRemarkEt)
        isTrueRadio = findViewById(R.id.isTrueRadio)
        isFalseRadio = findViewById(R.id.isFalseRadio)

        emergencyContactEt = findViewById(R.id.emergencyContactEt)
        emergenctyPhoneNumber = findViewById(R.id.emergenctyPhoneNumber)

        idCardPhoto = findViewById(R.id.idCardPhoto)
        ivAvatar = findViewById(R.id.ivAvatar)
        uploadFlt = findViewById(R.id.uploadFlt)
        emergencyPhoneCode = findViewById(R.id.emergencyPhoneCode)
        loadingDialog = LoadingDialog(this).builder().setLayoutBackgroundColor(ModuleR.color.transparent)

        // Accounts signed in through the LoginCenter isFbLogin path have no password row to
        // change.
        if (LoginCenter.isFbLogin) {
            itemUpdatePassword.gone()
        } else {
            itemUpdatePassword.visible()
        }
    }

    /**
     * Wires the click handlers; most only set state and send a request, and the work finishes when
     * the matching LiveData fires.
     */
    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = { finish() }
        itemUpdatePassword.onClick {
            startActivity(Intent(this, ResetPasswordActivity::class.java))
        }
        btnPost.onClick {
            // Saving needs getSelfInfo, because updateUserInfo reads its idCardPhoto.
            if (!::getSelfInfo.isInitialized) return@onClick
            // Dismissed first because updateUserInfo shows the same dialog again right before
            // posting.
            loadingDialog?.dismiss()
            updateUserInfo()
        }
        backTitleBar.onRightClickListener = { finish() }

        // No profile guard here: selectedDate, startDate and endDate are set in initData, which is
        // all the date picker reads.
        tvBirthday.onClick {
            hideKeyBoard()
            showDatePickerView()
        }
        tvSex.onClick {
            if (!::getSelfInfo.isInitialized) return@onClick
            hideKeyBoard()
            showGenderPickerView()
        }
        tvIdCardType.onClick {
            if (!::getSelfInfo.isInitialized) return@onClick
            hideKeyBoard()
            showIdCardPickerView()
        }

        // Type 0 is the residential top level, so the top-level list is requested with parent "0".
        residentialRegionEt.onClick {
            nowCheckAddressType = 0
            viewModel.getAreaById("0")
        }
        // A district list needs a chosen region; without one the type falls back to 0, so the list
        // that arrives fills the region field instead.
        residentialDistrictEt.onClick {
            nowCheckAddressType = 1
            if (residentialRegionId != "0") {
                viewModel.getAreaById(residentialRegionId)
            } else {
                nowCheckAddressType = 0
                viewModel.getAreaById("0")
                ToastUtils.show("請先選擇行政區")
            }
        }
        residentialAreaEt.onClick {
            nowCheckAddressType = 2
            // The area list needs both a visible district name and a district id; if either is
            // missing, the user is sent back to the region level (type 0), not to the district
            // level.
            if (residentialDistrictEt.text != null && residentialDistrictEt.text != "") {
                if (residentialDistrictId != "0") {
                    viewModel.getAreaById(residentialDistrictId)
                } else {
                    nowCheckAddressType = 0
                    viewModel.getAreaById("0")
                    ToastUtils.show("")
                }
            } else {
                nowCheckAddressType = 0
                viewModel.getAreaById("0")
                ToastUtils.show("")
            }

        }

        // Consignee types 3, 4 and 5 mirror residential types 0, 1 and 2, with the same fall-back
        // rules.
        consigneeRegionEt.onClick {
            nowCheckAddressType = 3
            viewModel.getAreaById("0")
        }
        consigneeDistrictEt.onClick {
            nowCheckAddressType = 4
            if (consigneeRegionId != "0") {
                viewModel.getAreaById(consigneeRegionId)
            } else {
                nowCheckAddressType = 3
                viewModel.getAreaById("0")
                ToastUtils.show("請先選擇行政區")
            }
        }
        consigneeAreaEt.onClick {
            nowCheckAddressType = 5
            if (consigneeDistrictEt.text != null && consigneeDistrictEt.text != "") {
                if (consigneeDistrictId != "0") {
                    viewModel.getAreaById(consigneeDistrictId)
                } else {
                    nowCheckAddressType = 3
                    viewModel.getAreaById("0")
                    ToastUtils.show("")
                }
            } else {
                nowCheckAddressType = 3
                viewModel.getAreaById("0")
                ToastUtils.show("")
            }

        }

        // Unchecking clears the remark, so updateUserInfo, which leaves allergy_remark out when
        // unchecked, never meets stale text in a disabled field.
        isTrueRadio.onCheckedChanged { _, isChecked -> // 设置开启/关闭
            allergyRemarkEt.isEnabled = isChecked
            if (!isChecked) {
                // 如果关闭 清空原数据
                allergyRemarkEt.setText("")
            }
        }

        // uploadIdType must be set before checkPermissions, because onResult4SelectFile reads it
        // later to choose between the avatar and the ID-card upload.
        ivAvatar.onClick {
            if (!::getSelfInfo.isInitialized) return@onClick
            uploadIdType = 0
            checkPermissions()
        }
        uploadFlt.onClick {
            if (!::getSelfInfo.isInitialized) return@onClick
            uploadIdType = 1
            checkPermissions()
        }

        // The string argument only selects which field the chosen code is written to; any value
        // other than "emergency" writes the consignee field.
        consigneeAreaCodeEt.onClick {
            if (!::getSelfInfo.isInitialized) return@onClick
            showNumCodePickerView("consignee")
        }

        emergencyPhoneCode.onClick {
            if (!::getSelfInfo.isInitialized) return@onClick
            showNumCodePickerView("emergency")
        }


    }

    /**
     * 申请权限
     */
    private fun checkPermissions() {
        // Checks camera and storage permissions; when none are missing the file chooser opens at
        // once, otherwise the missing ones are requested and onRequestPermissionsResult opens the
        // chooser.
        val permission = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val mPermissionList = ArrayList<String>()
        for (item in permission) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    item
                ) != PackageManager.PERMISSION_GRANTED
            )
                mPermissionList.add(item)
        }
        if (mPermissionList.isEmpty()) {//已有权限
            changeAvatar()
            
        } else {//申请权限
            ActivityCompat.requestPermissions(
                this,
                mPermissionList.toTypedArray(),
                REQUEST_CODE_PERMISSIONS
            )
            ToastUtils.show("")
        }
    }

    /**
     * Returns true as soon as any listed permission calls for a rationale; an empty list gives
     * false.
     */
    private fun shouldShowRequestPermissionRationale(permissions: List<String>): Boolean {
        for (permission in permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    permission
                )
            ) {
                return true
            }
        }
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For this request code the chooser opens and the toast shows without grantResults being
        // read.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            changeAvatar()
            ToastUtils.show("")
        }
    }

    /**
     * Returns false at the first denied entry; an empty results array counts as all granted.
     */
    private fun isAllGranted(grantResults: IntArray): Boolean {
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * The positive button opens this app's system details page through a package: URI so the user
     * can grant permissions there.
     */
    private fun showPermissionDeniedDialog() {
        AlertDialog.Builder(this)
            .setMessage(ModuleR.string.permission_tip)
            .setPositiveButton(ModuleR.string.dialog_setting) { dialog, _ ->
                dialog.dismiss()
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:$packageName")
                    )
                )
            }
            .setNegativeButton(ModuleR.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    // 根据证件照识别证件信息
    private fun uploadIdCardPhotoUrl(cardUrl: String) {
        // Recognition is requested only for id-card positions 1 and 2; position 0 uploads the
        // photo but asks for no recognition, so no getIdCardData answer follows.
        when (selectIdCardIndex) {
            1 -> {
                viewModel.getIdCardInfo(cardUrl, "")
            }
            2 -> {
                viewModel.getIdCardInfo(cardUrl, "")
            }
            else -> {
            }
        }
    }

    /**
     * Fills the identity fields from a recognition result. Position 1 reads CnName and Birthday in
     * reversed order: if Birthday splits on spaces into "12", "05", "1990", the field shows
     * "1990-05-12". Other positions read Name and Birth in their given order. Either branch needs
     * at least three space-separated parts, or indexing throws.
     */
    private fun setIdCardToView(data: IdCardInfoEntity) {
        when (selectIdCardIndex) {
            1 -> {
                etRealName.setText(data.CnName)
                val birthArray = data.Birthday.toString().split(' ')
                tvBirthday.text = birthArray[2] + "-" + birthArray[1] + "-" + birthArray[0]
            }
            else -> {
                etRealName.setText(data.Name)
                val birthArray = data.Birth.toString().split(' ')
                tvBirthday.text = birthArray[0] + "-" + birthArray[1] + "-" + birthArray[2]
            }
        }
        tvSex.text = data.Sex
        // Any sex text containing an upper-case "F" selects position 1; for example "F" gives 1
        // and "M" gives 0. A null Sex becomes the text "null", which has no "F", so the result is
        // 0.
        val sexCheck = data.Sex.toString().indexOf("F")
        selectGenderIndex = if (sexCheck >= 0) {
            1
        } else {
            0
        }

        tvIdCardNumber.setText(data.IdNum)
    }

    /**
     * @Description：更新个人信息
     */
    fun updateUserInfo() {
        // Builds the whole form as a string map and posts it; the answer comes back through
        // successData or errorData.
        val mutable = mutableMapOf<String,String>()
        // 步骤 1.0 基本信息
        mutable["real_name"] = etRealName.text.toString()
        mutable["email"] = etEmail.text.toString()
        // Position 0 is sent as "1" and position 1 as "2", the reverse of getUserGenderIndex.
        mutable["gender"] = "${selectGenderIndex + 1}"
        mutable["birth"] = tvBirthday.text.toString()
        // Position 0 is sent as "1"; getUserIdCardTypeIndex reverses this mapping when the profile
        // is loaded.
        mutable["id_card_region"] = "${(selectIdCardIndex + 1)}"
        mutable["id_card_number"] = tvIdCardNumber.text.toString()

        // 步骤 1.1 头像相关
        mutable["id_card_photo"] = "${getSelfInfo.idCardPhoto}"
        // The avatar comes from LoginCenter, which onChangeAvatarSucceed updates, not from the
        // form.
        mutable["avatar"] = "${LoginCenter.avatar}"

        // 步骤 3、紧急联系人
        mutable["emergency_contact"] = emergencyContactEt.text.toString()
        mutable["emergency_contact_area_code"] = emergencyPhoneCode.text.toString()
        mutable["emergency_contact_mobile_number"] = emergenctyPhoneNumber.text.toString()

        // 步骤 2、居住地方
        mutable["residential_region"] = residentialRegionEt.text.toString()
        mutable["residential_region_id"] = residentialRegionId
        mutable["residential_district"] = residentialDistrictEt.text.toString()
        mutable["residential_district_id"] = residentialDistrictId
        mutable["residential_area"] = residentialAreaEt.text.toString()
        mutable["residential_area_id"] = residentialAreaId
        mutable["residential_address"] = tvEmergencyAddress.text.toString()

        // 步骤 6、收货人地方
        mutable["consignee"] = consigneeEt.text.toString()
        mutable["consignee_area_code"] = consigneeAreaCodeEt.text.toString()
        mutable["consignee_mobile_number"] = consigneeMobileNumberEt.text.toString()

        mutable["consignee_region"] = consigneeRegionEt.text.toString()
        mutable["consignee_region_id"] = consigneeRegionId
        mutable["consignee_district"] = consigneeDistrictEt.text.toString()
        mutable["consignee_district_id"] = consigneeDistrictId
        mutable["consignee_area"] = consigneeAreaEt.text.toString()
        mutable["consignee_area_id"] = consigneeAreaId
        mutable["consignee_address"] = consigneeAddressEt.text.toString()

        // 步骤 4、过敏史
        if (isTrueRadio.isChecked) {
            mutable["is_allergy"]  = "1"
            mutable["allergy_remark"] =allergyRemarkEt.text.toString()
        } else {
            mutable["is_allergy"] = "0"
        }
        System.out.println("dbg789789" + mutable)
        loadingDialog?.show()
        viewModel.postUserInfo(mutable)
    }


    /**
     * Treats a photo URL of at least five characters as present. Then it loads the photo and
     * unlocks the name, birthday, sex and number fields; otherwise it locks them and shows the
     * upload prompt instead.
     */
    private fun justSetIdCardPhoto() {
        if (getSelfInfo.idCardPhoto != null && getSelfInfo.idCardPhoto!!.length >= 5) {
            val url: String = "${getSelfInfo.idCardPhoto}"
            loadAvatar("0", url, idCardPhoto)
            // 可以编辑
            etRealName.isEnabled = true
            tvBirthday.isEnabled = true
            tvSex.isEnabled = true
            tvIdCardNumber.isEnabled = true
            isShowPutIvTx.visibility = View.INVISIBLE
            idCardPhoto.visibility = View.VISIBLE

        } else {
            // 不能编辑 显示上传提示
            etRealName.isEnabled = false
            tvBirthday.isEnabled = false
            tvSex.isEnabled = false
            tvIdCardNumber.isEnabled = false

            isShowPutIvTx.visibility = View.VISIBLE
            idCardPhoto.visibility = View.INVISIBLE
        }

    }


    /**
     * Runs on every successSelfData answer; it rebuilds the lists before reading them, so the
     * pickers cannot open with uninitialised lists once getSelfInfo exists.
     */
    private fun setDataToView() {
        justSetIdCardPhoto()
        // 证件列表，区号列表，性别列表
        var get: Array<out String> =
            resources.getStringArray(ModuleR.array.doctor_id_card_type)
        idCardList = get.toMutableList()

        get = resources.getStringArray(ModuleR.array.phone_number_code)
        phoneCodeList = get.toMutableList()

        get = resources.getStringArray(ModuleR.array.doctor_gender)
        // The shared array starts with the booking forms' prompt; this form lists the two choices only.
        genderList = get.drop(1).toMutableList()

        // The saved codes become list positions here, so each picker opens on the stored value.
        selectGenderIndex = getUserGenderIndex()
        tvSex.text = genderList[selectGenderIndex]
        selectIdCardIndex = getUserIdCardTypeIndex()
        tvIdCardType.text = idCardList[selectIdCardIndex]

        etEmail.setText(getSelfInfo.email)
        tvTel.text = getSelfInfo.phone
        etRealName.setText(getSelfInfo.realName)
        tvBirthday.text = getSelfInfo.birth

        tvIdCardNumber.setText(getSelfInfo.idCardNumber)
        emergencyContactEt.setText(getSelfInfo.emergencyContact)
        emergencyPhoneCode.text = getSelfInfo.emergencyContactAreaCode
        emergenctyPhoneNumber.setText(getSelfInfo.emergencyContactMobileNumber)
        tvEmergencyAddress.setText(getSelfInfo.residentialAddress)

        residentialAreaEt.text = getSelfInfo.residentialArea
        residentialDistrictEt.text = getSelfInfo.residentialDistrict
        residentialRegionEt.text = getSelfInfo.residentialRegion

        // A missing id becomes "0", the same "nothing chosen" value the address click handlers
        // test for.
        residentialRegionId = getSelfInfo.residentialRegionId ?: "0"
        residentialDistrictId = getSelfInfo.residentialDistrictId ?: "0"
        residentialAreaId = getSelfInfo.residentialAreaId ?: "0"

        consigneeRegionId = getSelfInfo.consigneeRegionId ?: "0"
        consigneeDistrictId = getSelfInfo.consigneeDistrictId ?: "0"
        consigneeAreaId = getSelfInfo.consigneeAreaId ?: "0"

        consigneeEt.setText(getSelfInfo.consignee ?: "")
        consigneeAreaCodeEt.text = getSelfInfo.consigneeAreaCode ?: ""
        consigneeMobileNumberEt.setText(getSelfInfo.consigneeMobileNumber ?: "")

        consigneeAddressEt.setText(getSelfInfo.consigneeAddress ?: "")
        consigneeAreaEt.text = getSelfInfo.consigneeArea ?: ""
        consigneeDistrictEt.text = getSelfInfo.consigneeDistrict ?: ""
        consigneeRegionEt.text = getSelfInfo.consigneeRegion ?: ""

        // 过敏史
        isTrueRadio.isChecked = getSelfInfo.isAllergy == "1"
        isFalseRadio.isChecked = getSelfInfo.isAllergy != "1"


        setUserLevel()
        // Set after the radio buttons, so a check-change listener that fires while they are set
        // cannot erase the loaded remark.
        allergyRemarkEt.setText(getSelfInfo.allergyRemark ?: "")
    }

    /**
     * Sends the profile request first, then fills fields from the LoginCenter cache so the screen
     * has content before the answer arrives; setDataToView later overwrites these fields.
     */
    override fun initData() {
        viewModel.getSelfInfoData()

        selectedDate = Calendar.getInstance()
        // Starts the date picker on the cached birthday, as parsed by SnTimeUtils.
        selectedDate.time = SnTimeUtils.stringChangeDate(LoginCenter.birth)

        startDate = Calendar.getInstance()
        // Calendar months are zero-based, so the earliest choosable date is 1 January 1800;
        // endDate caps the range at the current moment.
        startDate.set(1800, 0, 1)
        endDate = Calendar.getInstance()
        endDate.time = Date(System.currentTimeMillis())

        val avatar = LoginCenter.avatar
        loadAvatar("1", avatar, ivAvatar)

        tvBirthday.text = LoginCenter.birth

        tvIdCardNumber.setText(LoginCenter.idcard_number)

        etRealName.setText(LoginCenter.realName)
        etRealName.setSelection(etRealName.text.toString().length)

        etEmail.setText(LoginCenter.email)
        tvTel.text = LoginCenter.phone

        tvRegisterDate.text = getUserRegisterDate()
    }

    /**
     * Type "0" is the ID-card photo: it skips Glide's memory and disk caches, so each load fetches
     * the image again. Any other type is the avatar, cropped to a circle, with the add-avatar
     * drawable shown while loading and on failure.
     */
    private fun loadAvatar(typeStr: String, path: String?, iv: ImageView) {
        if (typeStr == "0") {
            Glide.with(this)
                .load(path)
                .skipMemoryCache(true)//跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(ModuleR.drawable.picture_image_placeholder)
                .error(ModuleR.drawable.picture_image_placeholder)
                .into(iv)
        } else {
            Glide.with(this)
                .load(path)
                .circleCrop()
                .placeholder(R.drawable.ic_add_avatar) // 默认图片
                .error(R.drawable.ic_add_avatar) // 错误图片，如果服务器图片路径不对，就会显示这个
                .into(iv)
        }


    }

    /**
     * Profile gender "1" maps to position 0 and "2" to position 1; any other value, null included,
     * falls back to position 0.
     */
    private fun getUserGenderIndex(): Int {
        return when (getSelfInfo.gender) {
            "1" -> {
                0
            }
            "2" -> {
                1
            }
            else -> {
                0
            }
        }
    }

    /**
     * Codes "1" to "3" map to positions 0 to 2; any other code, null included, becomes position 0.
     */
    private fun getUserIdCardTypeIndex(): Int {
        return when (getSelfInfo.idCardRegion) {
            "1" -> {
                0
            }
            "2" -> {
                1
            }
            "3" -> {
                2
            }
            else -> {
                0
            }
        }
    }

    /**
     * Level "2" shows the superior label and colour and hides the tip; any other level shows the
     * normal label and the tip.
     */
    private fun setUserLevel() {
        if (getSelfInfo.level == "2") {
            tvUserLevel.text = getString(R.string.user_level_superior)
            tvUserLevel.setTextColor(this.getResColor(R.color.me_user_level_superior))
            tvUserLevelTip.visibility = View.GONE
        } else {
            tvUserLevel.text = getText(R.string.user_level_normal)
            tvUserLevel.setTextColor(this.getResColor(R.color.colorTextBlack))
            tvUserLevelTip.visibility = View.VISIBLE
        }
    }

    /**
     * Puts the cached registration date into the register_date resource; the later String.format
     * gets no arguments, so it returns that text unless it holds format characters.
     */
    private fun getUserRegisterDate(): String {
        val dateTip = LoginCenter.registerDate
        val registerDate: String = getString(R.string.register_date, dateTip)
        return String.format(registerDate)
    }

    /**
     * Shows only year, month and day, limited to the range from initData; a confirmed date updates
     * both selectedDate and the birthday text.
     */
    private fun showDatePickerView() {
        val pvTime = TimePickerBuilder(this) { date, _ ->
            // 点击回调方法。
            selectedDate.setTime(date)
            tvBirthday.text = SnTimeUtils.getStringDate(date)
        }
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setSubmitText(getString(ModuleR.string.confirm))
            .setCancelText(getString(ModuleR.string.cancel))
            .setSubmitColor(getResColor(ModuleR.color.picker_text_color))
            .setCancelColor(getResColor(ModuleR.color.picker_text_color))
            .isCyclic(false)
            .setTitleBgColor(getResColor(ModuleR.color.white))
            .setDate(selectedDate) // 当前选中时间

            .setRangDate(startDate, endDate) // 能选择的时间范围
            .setLabel(" ", " ", " ", " ", " ", " ")
            .isCenterLabel(true)
            .isDialog(true)
            .build()
        // Stretches the dialog picker to full width, anchors it to the bottom, gives it the
        // library's slide animation and dims the screen behind it to 0.3.
        val mDialog = pvTime.dialog
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params
            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(PickerR.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f)
            }
        }
        pvTime.show()
    }

    /**
     * Opens on the current gender position; confirming stores the new position, which
     * updateUserInfo turns into "1" or "2".
     */
    private fun showGenderPickerView() {
        // 性别
        val pvTime = OptionsPickerBuilder(this) { options1, _, _, _ ->
            // 点击回调方法。
            selectGenderIndex = options1
            tvSex.text = genderList[options1]
        }
            .setSubmitText(getString(ModuleR.string.confirm))
            .setCancelText(getString(ModuleR.string.cancel))
            .setSubmitColor(getResColor(ModuleR.color.picker_text_color))
            .setCancelColor(getResColor(ModuleR.color.picker_text_color))
            .setSelectOptions(selectGenderIndex)
            .build<String>()
        pvTime.setPicker(genderList)
        pvTime.show()
    }

    // typeStr 为 emergency 或 consignee
    private fun showNumCodePickerView(typeStr: String) {
        val pvTime = OptionsPickerBuilder(this)
        { options1, _, _, _ ->
            phoneCodeIndex = options1
            if (typeStr == "emergency") {
                emergencyPhoneCode.text = phoneCodeList[options1]
            } else {
                consigneeAreaCodeEt.text = phoneCodeList[options1]
            }
        }
            .setSubmitText(getString(ModuleR.string.confirm))
            .setCancelText(getString(ModuleR.string.cancel))
            .setSubmitColor(getResColor(ModuleR.color.picker_text_color))
            .setCancelColor(getResColor(ModuleR.color.picker_text_color))
            .setSelectOptions(phoneCodeIndex)
            .build<String>()
        pvTime.setPicker(phoneCodeList)
        pvTime.show()
    }

    /**
     * Built from the last successArea list, so the click handler's getAreaById must have answered
     * first; the !! throws if no list has arrived.
     */
    private fun showLocationPickerView() {
        var areaList = mutableListOf<String>()
        areaList.add("")
        for (index in getNowWhereListData!!) {
            areaList.add("${index.name}")
        }
        //作用是删除第一项
        areaList.removeAt(0)
        val pvTime = OptionsPickerBuilder(this) { options1, _, _, _ ->
            getLocationIndex = options1
            when (nowCheckAddressType) {
                // Choosing a region resets the district and area, both the text and the id, to
                // "0", since their old values belonged to the previous region.
                0 -> {
                    // 选择居住地 地区  点击地址控件 --> 选择地区
                    getNowRegion = getNowWhereListData?.get(options1)
                    residentialRegionEt.text = areaList[options1]
                    residentialRegionId = getNowRegion?.id.toString()
                    // 地区下级地区、县级需要清空
                    residentialDistrictEt.text = ""
                    residentialAreaEt.text = ""
                    residentialDistrictId = "0"
                    residentialAreaId = "0"
                    getNowArea = null
                }
                // Choosing a district keeps the region and resets only the area below it.
                1 -> {
                    // 选择居住地  地级市/县级市 ，可以没有
                    getNowDistrict = getNowWhereListData?.get(options1)
                    residentialDistrictEt.text = areaList[options1]
                    residentialDistrictId = getNowDistrict?.id.toString()

                    // 县级地区需要清空
                    residentialAreaEt.text = ""
                    residentialAreaId = "0"
                }
                2 -> {
                    // 选择居住地 可能空，地级、县级可能为空
                    getNowArea = getNowWhereListData?.get(options1)
                    residentialAreaEt.text = areaList[options1]
                    residentialAreaId = getNowArea?.id.toString()
                }
                // Same clearing rules as types 0 to 2, applied to the consignee fields.
                3 -> {
                    // 选择收货 地区  点击地址控件 --> 选择地区
                    getNowRegion = getNowWhereListData?.get(options1)
                    consigneeRegionEt.text = areaList[options1]
                    consigneeRegionId = getNowRegion?.id.toString()
                    consigneeDistrictEt.text = ""
                    consigneeAreaEt.text = ""
                    consigneeDistrictId = "0"
                    consigneeAreaId = "0"
                    getNowArea = null
                }
                4 -> {
                    // 选择收货 地级市/县级市 ，可以没有
                    getNowDistrict = getNowWhereListData?.get(options1)
                    consigneeDistrictEt.text = areaList[options1]
                    consigneeDistrictId = getNowDistrict?.id.toString()
                    consigneeAreaEt.text = ""
                    consigneeAreaId = "0"
                }
                5 -> {
                    // 选择收货 可能空，地级、县级可能为空
                    getNowArea = getNowWhereListData?.get(options1)
                    consigneeAreaEt.text = areaList[options1]
                    consigneeAreaId = getNowArea?.id.toString()
                }
                else -> {
                }
            }
        }
            .setSubmitText(getString(ModuleR.string.confirm))
            .setCancelText(getString(ModuleR.string.cancel))
            .setSubmitColor(getResColor(ModuleR.color.picker_text_color))
            .setCancelColor(getResColor(ModuleR.color.picker_text_color))
            .setSelectOptions(getLocationIndex)
            .build<String>()
        pvTime.setPicker(areaList)
        pvTime.show()
    }


    /**
     * Changing the id-card type discards the current photo URL, so justSetIdCardPhoto locks the
     * identity fields until a new photo is uploaded for the new type.
     */
    private fun showIdCardPickerView() {
        val pvTime = OptionsPickerBuilder(this) { options1, _, _, _ ->
            // 点击回调方法。
            selectIdCardIndex = options1
            tvIdCardType.text = idCardList[options1]
            getSelfInfo.idCardPhoto = null
            justSetIdCardPhoto()
        }
            .setSubmitText(getString(ModuleR.string.confirm))
            .setCancelText(getString(ModuleR.string.cancel))
            .setSubmitColor(getResColor(ModuleR.color.picker_text_color))
            .setCancelColor(getResColor(ModuleR.color.picker_text_color))

            .setSelectOptions(selectIdCardIndex)
            .build<String>()

        pvTime.setPicker(idCardList)
        pvTime.show()
    }

    /**
     * Opens a system chooser for any openable image; the pick comes back to onActivityResult under
     * REQUEST_SELECT_FILE.
     */
    private fun changeAvatar() {
        val intent: Intent
        intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"

        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        startActivityForResult(Intent.createChooser(intent, "File"), REQUEST_SELECT_FILE)
    }

    /**
     * Only a successful result for REQUEST_SELECT_FILE is handled; cancellations and other request
     * codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.e("dbg：" + resultCode)
        Logger.e("dbg：" + requestCode)
        Logger.e("dbg：" + JSON.toJSONString(data))

        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_FILE) {
            onResult4SelectFile(data)
        }
    }

    private fun isExternalStorageWritable(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    /**
     * Turns the picked URI into a file path and checks the size. It then decodes the file,
     * re-encodes it as a JPEG data URI and sends it either as an ID-card upload or as an avatar
     * change, depending on uploadIdType.
     */
    private fun onResult4SelectFile(data: Intent?) {
        val uri = data?.data ?: return
        if (!isExternalStorageWritable()) {
            ToastUtils.show(getString(ModuleR.string.home_no_sd_card))
            return
        }

        val filePath = IFileUtils.getPathFromUri(this, uri)
        if (filePath.isNullOrEmpty()) {
            ToastUtils.show(getString(ModuleR.string.file_exit))
            return
        }
        loadingDialog?.show()
        if (uploadIdType == 1) {
            // Integer division in whole MiB: a 3.9 MiB file gives 3 and passes, while a 4.0 MiB
            // file gives 4 and is rejected, so only files under 4 MiB go through.
            if (File(filePath).length() / (1024 * 1024) > 3) {//限制了图片的大小必须要小于4M
                ToastUtils.show("选择的图片不能大于4M，请选择其他图片或者压缩图片")
                loadingDialog?.dismiss()
                return
            } else {
                // The image is decoded to a bitmap and compressed again as JPEG, so the upload is
                // always sent in the format its image/jpeg prefix names, whatever format the file
                // had.
                val inputStream = FileInputStream(filePath)
                val bitmap = BitmapFactory.decodeStream(inputStream)
                val base64Data = bitmapToBase64(bitmap)
                viewModel.uploadFile("data:image/jpeg;base64,$base64Data", "2")
            }
        } else {
            if (File(filePath).length() / (1024 * 1024) > 3) {//限制了图片的大小必须要小于4M
                ToastUtils.show("选择的图片不能大于4M，请选择其他图片或者压缩图片")
                loadingDialog?.dismiss()
                return
            } else {
                val inputStream = FileInputStream(filePath)
                val bitmap = BitmapFactory.decodeStream(inputStream)
                val base64Data = bitmapToBase64(bitmap)
                viewModel.changeAvatar("data:image/jpeg;base64,$base64Data", "2")
            }

        }

    }

    /**
     *
     * @Description：图片转为 Base64 字符串
     */
    fun bitmapToBase64(bitmap: Bitmap): String {
        // Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which breaks the output
        // into lines; the callers add the data-URI prefix.
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        // 通过encodeToString方法由byte转string
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Registers every result path; each request sent from this screen ends in one of these
     * observers, and most of them dismiss the loading dialog.
     */
    override fun addObserve() {
        viewModel.successData.observe(this) {
            // 4 更新信息
            Log.i("dbg", "$it")
            onUpdateUserInfoSucceed(it)
        }
        viewModel.errorData.observe(this) {
            // 更新失败
            println(it.toString())
            onUpdateUserInfoError(it)
        }
        viewModel.errorImgData.observe(this) {
            // 更新失败
            onUpdateUserInfoError(it)
        }

        // A null profile is ignored, so getSelfInfo stays uninitialised and the guarded clicks
        // stay inactive.
        viewModel.successSelfData.observe(this) {
            if (it != null) {
                println("dbg999666" + it)
                // 1 先取数据
                getSelfInfo = it
                // 2 刷新界面
                setDataToView()
            }
        }
        // 更换头像
        viewModel.avatarData.observe(this) {
            onChangeAvatarSucceed(it)
            loadingDialog?.dismiss()
        }
        // 3 上传文件
        viewModel.uploadFileData.observe(this) {
            // 关闭加载中
            loadingDialog?.dismiss()
            // This observer assumes getSelfInfo is set, which the upload click guard ensures. It
            // stores the new URL, shows the photo and unlocks the fields, then asks for
            // recognition of the same URL.
            getSelfInfo.idCardPhoto = it.fileUrl
            justSetIdCardPhoto()
            uploadIdCardPhotoUrl("${it.fileUrl}")
        }

        // 2 区域代码，返回的数据不做处理
        viewModel.successArea.observe(this) {
            // The list is kept for the picker's callback, which reads it again by the chosen
            // position.
            getNowWhereListData = it
            showLocationPickerView()
        }

        viewModel.getIdCardData.observe(this) {
            setIdCardToView(it)
        }
    }

    /**
     * On a non-null answer, writes the saved values into LoginCenter, posts a toast event and a
     * refresh event, and closes the screen; a null answer only dismisses the dialog and leaves the
     * form open.
     */
    private fun onUpdateUserInfoSucceed(editInfoEntity: EditInfoEntity?) {
        loadingDialog?.dismiss()
        if (null != editInfoEntity) {
            LoginCenter.level = editInfoEntity.level
            EventBus.getDefault().post(
                SnakeBarToastEvent(
                    getString(R.string.change_user_info_success),
                    true
                )
            )
            //需要刷新的信息 --》name，邮箱，性别，出生日期，证件类型，证件号

            getSelfInfo.realName = etRealName.text.toString()
            LoginCenter.realName = etRealName.text.toString()
            LoginCenter.email = etEmail.text.toString()
            // Stored in the same "1"/"2" coding that updateUserInfo sent.
            LoginCenter.gender = "${selectGenderIndex + 1}"
            LoginCenter.birth = tvBirthday.text.toString()
            LoginCenter.idCardType = "${selectIdCardIndex + 1}"
            LoginCenter.idcard_number = tvIdCardNumber.text.toString()

            EventBus.getDefault().post(
                RefreshDataEvent(0)
            )
            setUserLevel()
            finish()
        }
    }

    /**
     * Handles errorData and errorImgData alike: dismisses the dialog and shows the error through
     * the base activity's toast helper.
     */
    private fun onUpdateUserInfoError(errorInfo: ErrorInfo) {
        loadingDialog?.dismiss()
        toastErrorInfo(errorInfo)
    }

    /**
     * An empty avatar path counts as failure. On success the path goes into getSelfInfo and
     * LoginCenter, the avatar is reloaded, a non-empty level replaces the cached one, and a
     * refresh event is posted.
     */
    private fun onChangeAvatarSucceed(avatarEntity: AvatarEntity?) {
        loadingDialog?.dismiss()
        avatarEntity?.let {
            if (it.avatarPath.isNullOrEmpty()) {
                ToastUtils.show(getString(R.string.change_avatar_error))
            } else {
                ToastUtils.show(getString(R.string.change_avatar_success))

                Logger.e("path = " + it.avatarPath)
                getSelfInfo.avatar = it.avatarPath
                LoginCenter.avatar = it.avatarPath
                loadAvatar("1", it.avatarPath, ivAvatar)
                if (!it.level.isNullOrEmpty()) {
                    Logger.e("it.level = " + it.level)
                    LoginCenter.level = it.level
                }
                setUserLevel()
                EventBus.getDefault()
                    .post(RefreshDataEvent(0))
            }
        }
    }

    /**
     * Request codes for the file chooser result and the permission request; each callback compares
     * against its own code.
     */
    companion object {
        private const val REQUEST_SELECT_FILE = 11033

        //申请权限
        const val REQUEST_CODE_PERMISSIONS = 4001
    }

}
