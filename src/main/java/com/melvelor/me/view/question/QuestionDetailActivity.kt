/*
 * Shows one question and its answer, fetched by the id in the launching intent. initData puts the
 * loading view into its loading state and asks the view model for the detail. addObserve sends the
 * view model's success and error results to onSucceed or onError. On success the loading stops and
 * the scroll view appears with the formatted title and answer. On error that view is hidden and
 * the message is shown in the loading view.
 */
package com.melvelor.me.view.question

import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.getStr
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.me.R
import com.melvelor.me.entity.QuestionDetailEntity
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView

class QuestionDetailActivity : BaseVmActivity() {

    private lateinit var backTitleBar: BackTitleBar

    private lateinit var loadingView: LoadingView
    private lateinit var nestedScrollView: NestedScrollView

    private lateinit var tvQuestionTitle: TextView
    private lateinit var tvAnswer: TextView

    /**
     * Resolved lazily on first access and built with the factory from
     * provideQuestionDetailViewModelFactory.
     */
    private val viewModel by viewModels<QuestionDetailViewModel> { provideQuestionDetailViewModelFactory() }

    override fun getLayoutId(): Int = R.layout.activity_question_detail

    override fun initViews() {

        backTitleBar = findViewById(R.id.backTitleBar)

        loadingView = findViewById(R.id.loadingView)
        nestedScrollView = findViewById(R.id.nestedScrollView)


        tvQuestionTitle = findViewById(R.id.tvQuestionTitle)
        tvAnswer = findViewById(R.id.tvAnswer)
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }
    }

    override fun initData() {
        loadingView.loading()

        val id = intent.getStringExtra("id")
        // A missing extra and a blank string both skip the request and only show a toast.
        if (!id.isNullOrBlank()) {
            viewModel.getQuestionDetail(id)
        } else {
            ToastUtils.show("Id 不能為空")
        }
    }

    override fun addObserve() {
        viewModel.apply {
            successData.observe(this@QuestionDetailActivity) { onSucceed(it) }
            errorData.observe(this@QuestionDetailActivity) { onError(it) }
        }
    }

    private fun onSucceed(question: QuestionDetailEntity?) {
        loadingView.stopLoading()

        nestedScrollView.visible()

        // Each text substitutes one entity field into a format string resource.
        tvQuestionTitle.text = String.format(this.getStr(R.string.question_title), question?.qTitle)
        tvAnswer.text = String.format(this.getStr(R.string.question_answer), question?.qAnswer)
    }

    private fun onError(it: ErrorInfo) {
        // Hiding the content keeps earlier text from showing alongside the error.
        nestedScrollView.gone()
        loadingView.setErrorMessage(getErrMsg(it))
    }

}
