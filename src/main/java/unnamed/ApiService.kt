package unnamed

import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.data.model.response.GetAlertsResponse
import com.lanredor.arktrader.data.model.response.GetBanksResponse
import com.lanredor.arktrader.data.model.response.GetCashRequestsResponse
import com.lanredor.arktrader.data.model.response.GetDepositRequestResponse
import com.lanredor.arktrader.data.model.response.GetLoanResponse
import com.lanredor.arktrader.data.model.response.GetMailBodyResponse
import com.lanredor.arktrader.data.model.response.GetMailsResponse
import com.lanredor.arktrader.data.model.response.NewMailResponse
import com.lanredor.arktrader.data.model.response.GetTransfersResponse
import com.lanredor.arktrader.data.model.response.GetChartResponse
import com.lanredor.arktrader.data.model.response.GetFinancialStandingResponse
import com.lanredor.arktrader.data.model.response.GetHistoriesResponse
import com.lanredor.arktrader.data.model.response.GetServersResponse
import com.lanredor.arktrader.data.model.response.GetSymbolsResponse
import com.lanredor.arktrader.data.model.response.GetUsersResponse
import com.lanredor.arktrader.data.model.response.LoginResponse
import com.lanredor.arktrader.data.model.response.PublicSettingsResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/** The trading server's endpoints that the app calls (`ApiClient.service`). */
interface ApiService {

    @POST("login")
    fun login(@Query("code") code: String, @Body form: DataModel.LoginInRequestModel): Call<LoginResponse>

    @POST("logout")
    fun logout(): Call<BaseResponse>

    @POST("keepAlive")
    fun keepAlive(): Call<BaseResponse>

    @POST("verifyCode")
    fun verifyCode(@Query("code") code: String): Call<BaseResponse>

    @POST("deleteUser")
    fun deleteUser(@Body form: DataModel.DeleteUserModel): Call<BaseResponse>

    /** A new user at the selected broker (RegisterActivity). */
    @POST("register")
    fun register(@Body form: DataModel.RegisterModel): Call<BaseResponse>

    /** A new password, mailed to the user; the answer's message is "succeed" (ResetPasswordActivity). */
    @POST("resetPassword")
    fun resetPassword(@Body form: DataModel.ResetPasswordModel): Call<BaseResponse>

    @POST("sendDeviceToken")
    fun sendDeviceToken(@Body form: DataModel.SendDeviceTokenRequestModel): Call<BaseResponse>

    @GET("getHistories")
    fun getHistories(
        @Query("accountId") accountId: String,
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("includeMoney") includeMoney: Boolean
    ): Call<GetHistoriesResponse>

    @POST("cancelEntry")
    fun cancelEntry(@Body form: DataModel.CancelEntryForm): Call<BaseResponse>

    @GET("getBanks")
    fun getBanks(): Call<GetBanksResponse>

    @GET("getBranches")
    fun getBranches(): Call<GetBanksResponse>

    @POST("createDepositRequest")
    fun createDepositRequest(@Body form: DataModel.NewDepositRequestModel): Call<BaseResponse>

    @POST("updateDepositRequest")
    fun updateDepositRequest(@Body form: DataModel.UpdateDepositRequestModel): Call<BaseResponse>

    @POST("deleteCashRequests")
    fun deleteCashRequests(@Body form: DataModel.DeleteCashRequestForm): Call<BaseResponse>

    @GET("getUsers")
    fun getUsers(): Call<GetUsersResponse>
    @POST("setDemo")
    fun setDemo(@Query("demo") demo: Boolean): Call<BaseResponse>
    /** Opens a position at the market price (one-click and trade-screen orders). */
    @POST("newMarket")
    fun newMarket(@Body form: DataModel.MarketForm): Call<BaseResponse>

    /** Cancels the SL/TP orders (order type 5) of positions. */
    @POST("cancelManagedOrders")
    fun cancelManagedOrders(@Body form: DataModel.CancelEntryForm): Call<BaseResponse>

    /** Confirms a cash-delivery request that waits for the user (status 1). */
    @POST("confirmCashRequest")
    fun confirmCashRequest(@Query("requestId") requestId: Long): Call<BaseResponse>
    @GET("getCashRequests")
    fun getCashRequests(): Call<GetCashRequestsResponse>

    /** The brokers' servers, from the server-list address (setting `SERVER_LIST_URL`). */
    @GET
    fun getServers(@Url url: String): Call<GetServersResponse>

    @GET("getSymbols")
    fun getSymbols(): Call<GetSymbolsResponse>

    @GET("getPublicSettings")
    fun getPublicSettings(): Call<PublicSettingsResponse>

    @GET("getFinancialStanding")
    fun getFinancialStanding(): Call<GetFinancialStandingResponse>

    @GET("getDepositRequests")
    fun getDepositRequests(): Call<GetDepositRequestResponse>

    @POST("createCashRequest")
    fun createCashRequest(@Body form: DataModel.NewCashRequestForm): Call<BaseResponse>

    @GET("getLoans")
    fun getLoans(): Call<GetLoanResponse>

    @POST("createLoan")
    fun createLoan(@Body form: DataModel.NewLoanForm): Call<BaseResponse>

    @GET("getTransfers")
    fun getTransfers(): Call<GetTransfersResponse>

    @POST("createTransfer")
    fun createTransfer(@Body form: DataModel.NewTransferForm): Call<BaseResponse>
    /** A new two-factor secret (and its QR code) to confirm with a code (`verifyCode`). */
    @POST("setupTwoFactorAuth")
    fun setupTwoFactorAuth(): Call<com.lanredor.arktrader.data.model.response.TwoFactorAuthResponse>

    @GET("getProfile")
    fun getProfile(): Call<com.lanredor.arktrader.data.model.response.GetProfileResponse>

    @POST("updateProfile")
    fun updateProfile(@Body form: com.lanredor.arktrader.data.model.Profile): Call<BaseResponse>
    /** The chart bars of a symbol (CallbackHolder2 kind 14 fills ChartRepository). */
    @GET("getChartData")
    fun getChartData(@Query("symbolId") symbolId: Int): Call<GetChartResponse>

    /** A news feed's RSS, from its address (NewsFeedFragment). */
    @GET
    fun getNewsFeed(@Url url: String): Call<okhttp3.ResponseBody>

    @GET("getMails")
    fun getMails(): Call<GetMailsResponse>

    @GET("getMailBody")
    fun getMailBody(@Query("mailId") mailId: Int): Call<GetMailBodyResponse>

    @POST("sendMail")
    fun sendMail(@Body form: DataModel.NewMailForm): Call<BaseResponse>

    @POST("deleteMail")
    fun deleteMail(@Query("mailId") mailId: Int): Call<NewMailResponse>

    @GET("getAlerts")
    fun getAlerts(): Call<GetAlertsResponse>

    @POST("createPriceAlert")
    fun createPriceAlert(@Body form: DataModel.PriceAlertForm): Call<BaseResponse>

    @POST("createFrequentAlert")
    fun createFrequentAlert(@Body form: DataModel.FrequentAlertForm): Call<BaseResponse>
    /** The account's open positions, each with its SL/TP orders (TradeRepository.load). */
    @GET("getOpenPositions")
    fun getOpenPositions(): Call<com.lanredor.arktrader.data.model.response.GetTradesResponse>

    /** The account's pending entry and SL/TP orders (TradeRepository.load). */
    @GET("getEntryOrders")
    fun getEntryOrders(): Call<com.lanredor.arktrader.data.model.response.GetTradesResponse>

    /** The features the server enables, such as hedging (PolicyProvider). */
    @GET("getGenericPolicy")
    fun getGenericPolicy(): Call<com.lanredor.arktrader.data.model.response.GetGenericPolicyResponse>

    /** A new limit or stop order (the trade screen). */
    @POST("newEntry")
    fun newEntry(@Body form: DataModel.EntryOrderForm): Call<BaseResponse>

    /** Changes a pending entry order (the trade screen, from the deals list). */
    @POST("updateEntry")
    fun updateEntry(@Body form: DataModel.UpdatePriceForm): Call<BaseResponse>

    /** Sets the SL/TP of a position (the trade screen, from the deals list). */
    @POST("newSltp")
    fun newSltp(@Body form: DataModel.SltpOrderForm): Call<BaseResponse>

    /** Changes an SL/TP order (the trade screen, from the deals list). */
    @POST("updateSltp")
    fun updateSltp(@Body form: DataModel.SltpOrderForm): Call<BaseResponse>

    /** Closes part or all of a position at the market (the trade screen, from the deals list). */
    @POST("closeMarket")
    fun closeMarket(@Body form: DataModel.CloseMarketForm): Call<BaseResponse>

    /** Closes a position against an opposite one (the trade screen, from the deals list). */
    @POST("closeByHedge")
    fun closeByHedge(@Body form: DataModel.CloseByHedgeForm): Call<BaseResponse>

    /** The e-souk goods on offer (DispatchingCallback kind 23). */
    @GET("getSoukItems")
    fun getSoukItems(): Call<com.lanredor.arktrader.data.model.response.GetSoukItemsResponse>

    /** Books the e-souk cart (ESoukCartActivity). */
    @POST("bookSoukItems")
    fun bookSoukItems(@Body form: com.lanredor.arktrader.data.model.SoukBookingForm): Call<BaseResponse>
}
