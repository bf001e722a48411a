/*
 * Shows a menu of five buttons, each of which opens its own record screen, plus a title bar whose
 * right icon opens a web page. initViews binds the views and hides that icon, and initData asks
 * the view model for technical-support data. addObserve stores the returned url and shows the icon
 * only when the url is non-empty, and hides it again on any error. The right-icon click reads the
 * stored url, so it does nothing until a response has arrived.
 */
package com.melvelor.me.view.emr

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.activity.viewModels
import com.melvelor.common.ext.onClick
import com.melvelor.me.R
import com.melvelor.me.view.emr.allergicfood.AllergicFoodActivity
import com.melvelor.me.view.emr.bmi.BmiActivity
import com.melvelor.me.view.emr.familyhistory.FamilyHistoryActivity
import com.melvelor.me.view.emr.regularmedicine.RegularMedicineActivity
import com.melvelor.me.view.emr.vaccination.VaccinationActivity
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.webview.WebViewActivity

class EmrActivity : BaseVmActivity() {

    val viewModel: EmrViewModel by viewModels { provideEmrViewModelFactory() }

    private lateinit var backTitleBar: BackTitleBar
    private lateinit var btnBmi: Button
    private lateinit var btnAllergicFood: Button
    private lateinit var btnVaccination: Button
    private lateinit var btnRegularMedicine: Button
    private lateinit var btnFamilyHistory: Button

    /**
     * Stays null until technicalSupportData emits, so taps on the right icon are ignored before
     * then.
     */
    private var webUrl: String? = null

    override fun getLayoutId(): Int = R.layout.activity_emr
    override fun isImmersionBarEnabled(): Boolean = true
    override fun getStatusBarColor(): Int = com.melvelor.common.R.color.colorPrimary
    /**
     * Looks the title bar up directly instead of using the lateinit field, so it does not depend
     * on initViews having run.
     */
    override fun getStatusBarView(): View? = findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        btnBmi = findViewById(R.id.btnBmi)
        btnAllergicFood = findViewById(R.id.btnAllergicFood)
        btnVaccination = findViewById(R.id.btnVaccination)
        btnRegularMedicine = findViewById(R.id.btnRegularMedicine)
        btnFamilyHistory = findViewById(R.id.btnFamilyHistory)
        // Hidden at start so the icon cannot appear before the support url is known.
        backTitleBar.showRightIcon = false
    }

    override fun initData() {
        viewModel.getTechnicalSupport()
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = { finish() }
        backTitleBar.onRightClickListener = {
            webUrl?.let { url ->
                val intent = Intent(this, WebViewActivity::class.java).apply {
                    putExtra("web_view_url", url)
                }
                startActivity(intent)
            }
        }
        btnBmi.onClick {
            startActivity(Intent(this, BmiActivity::class.java))
        }
        btnAllergicFood.onClick {
            startActivity(Intent(this, AllergicFoodActivity::class.java))
        }
        btnVaccination.onClick {
            startActivity(Intent(this, VaccinationActivity::class.java))
        }
        btnRegularMedicine.onClick {
            startActivity(Intent(this, RegularMedicineActivity::class.java))
        }
        btnFamilyHistory.onClick {
            startActivity(Intent(this, FamilyHistoryActivity::class.java))
        }
    }

    override fun addObserve() {
        viewModel.technicalSupportData.observe(this) { data ->
            webUrl = data.url
            // A null or empty url, such as "", gives false and keeps the icon hidden, even though
            // webUrl is still overwritten.
            backTitleBar.showRightIcon = !data.url.isNullOrEmpty()
        }
        viewModel.errorData.observe(this) {
            // Any error from the view model hides the icon but leaves any webUrl stored earlier.
            backTitleBar.showRightIcon = false
        }
    }
}
