package unnamed

import android.app.Dialog
import android.view.View
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.view.BaseActivity
import com.lanredor.arktrader.view.fragment.TwoFactorFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Kind 2: the setup dialog's confirm button. The code from the authenticator app goes to the server
 * (`verifyCode`); when it is accepted, two-factor sign-in is on, the dialog closes and the screen is
 * redrawn. A refused code leaves the dialog open with the server's message.
 */
class DialogClickAction(
    private val binding: TwoFactorSetupBinding,
    private val activity: BaseActivity,
    private val fragment: TwoFactorFragment,
    private val dialog: Dialog,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val code = binding.codeInput.text.toString().trim()
        if (code.isEmpty()) {
            binding.codeInput.error = activity.getString(R.string.two_factor_code_missing)
            return
        }
        activity.showLoading()
        ApiClient.service.verifyCode(code).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                activity.hideLoading()
                if (response.isSuccessful) {
                    AppManager.instance.twoFactorEnabled = true
                    dialog.dismiss()
                    fragment.refreshState()
                } else {
                    AppManager.instance.handleError(Throwable(response.errorBody()?.string()), null)
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                activity.hideLoading()
                AppManager.instance.handleError(t, null)
            }
        })
    }
}
