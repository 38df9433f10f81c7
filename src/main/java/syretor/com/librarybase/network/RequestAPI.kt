/*
 * Declares, as a Retrofit service interface, the HTTP endpoints the app calls; ServiceFactory
 * turns the interface into a working implementation through Retrofit.create. Every method has the
 * same shape: a POST whose form-encoded body is built from paramsMap, extra request headers taken
 * from signMap, and a result typed as an RxJava Observable of HttpResult wrapping an
 * endpoint-specific bean. A caller fills both maps for each request and subscribes to the returned
 * Observable to get the response. The paths are relative, so each one is resolved against the base
 * URL of the Retrofit instance that created the service.
 */
package syretor.com.librarybase.network

import com.network.request.HttpResult
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import syretor.com.librarybase.base.ChoiceClassPlaceBean
import syretor.com.librarybase.network.bean.AddChildBean
import syretor.com.librarybase.network.bean.BindMobileBean
import syretor.com.librarybase.network.bean.CancelOrderBean
import syretor.com.librarybase.network.bean.CheckHasOrder
import syretor.com.librarybase.network.bean.CheckOrderBean
import syretor.com.librarybase.network.bean.ChoiceClassTimeBean
import syretor.com.librarybase.network.bean.ChoicePlanListBean
import syretor.com.librarybase.network.bean.CityListBean
import syretor.com.librarybase.network.bean.ConfirmOrderBean
import syretor.com.librarybase.network.bean.CourseDetailBean
import syretor.com.librarybase.network.bean.CourseOrderDetailBean
import syretor.com.librarybase.network.bean.CourseScreenBean
import syretor.com.librarybase.network.bean.CourseTypeBean
import syretor.com.librarybase.network.bean.CreateOrderBean
import syretor.com.librarybase.network.bean.GetPaymentWaysBean
import syretor.com.librarybase.network.bean.HomeBannerBean
import syretor.com.librarybase.network.bean.HomeHotData
import syretor.com.librarybase.network.bean.HomeTopAndUserInfoBean
import syretor.com.librarybase.network.bean.MascotPlanBean
import syretor.com.librarybase.network.bean.MedalDetailBean
import syretor.com.librarybase.network.bean.MedalVolumeBean
import syretor.com.librarybase.network.bean.MessageListBean
import syretor.com.librarybase.network.bean.MoreMedalsBean
import syretor.com.librarybase.network.bean.MyLessonListBean
import syretor.com.librarybase.network.bean.MyTaskListBean
import syretor.com.librarybase.network.bean.ObtainMedalBean
import syretor.com.librarybase.network.bean.OrderListBean
import syretor.com.librarybase.network.bean.PaymentBean
import syretor.com.librarybase.network.bean.PlanDetailBean
import syretor.com.librarybase.network.bean.PunchCardBean
import syretor.com.librarybase.network.bean.QiNiuTokenBean
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.bean.TaskDetailBean
import syretor.com.librarybase.network.bean.UpdateStudentInfoBean
import syretor.com.librarybase.network.bean.UpdateUserInfoBean
import syretor.com.librarybase.network.bean.UserLoginBean

/**
 *
 * @Description 请求接口
 */
interface RequestAPI {
    @FormUrlEncoded
    @POST("user/login")
     fun login( @HeaderMap signMap: MutableMap<String, String?>,
                               @FieldMap paramsMap: MutableMap<String, String?>
    ): Observable<HttpResult<UserLoginBean>>

    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's path: a base path of
     * /api/ gives /api/user/bindingMobile, whereas /user/bindingMobile would drop the /api/ part.
     * The same holds for every path in this interface.
     */
    @FormUrlEncoded
    @POST("user/bindingMobile")
    fun bindingMobile(@HeaderMap signMap: MutableMap<String, String?>,
                      @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<BindMobileBean>>
    /**
     * Returns the same UserLoginBean payload as login, and so do register, thirdRegister,
     * thirdLogin, checkToken and userCenter, so code that consumes the login result can consume
     * any of them.
     */
    @FormUrlEncoded
    @POST("user/bindingThird")
    fun bindingThird(@HeaderMap signMap: MutableMap<String, String?>,
                     @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<UserLoginBean>>

    /**
     * Retrofit reads the full generic return type from the method signature, so the converter is
     * asked for HttpResult<StatusBean> and not for a raw HttpResult. Changing the type argument
     * here changes how the response body is parsed.
     */
    @FormUrlEncoded
    @POST("user/checkPhoneNumber")
    fun checkPhoneNumber(@HeaderMap signMap: MutableMap<String, String?>,
                         @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<StatusBean>>
    @FormUrlEncoded
    @POST("user/checkToken")
    fun checkToken(@HeaderMap signMap: MutableMap<String, String?>,
                   @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<UserLoginBean>>
    /**
     * Retrofit validates a method's annotations the first time that method is invoked, unless the
     * Retrofit instance enables eager validation. A mistake in the annotations here therefore
     * surfaces only when this call is first made.
     */
    @FormUrlEncoded
    @POST("user/sendVerifyCode")
    fun sendVerifyCode(@HeaderMap signMap: MutableMap<String, String?>,
                       @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<StatusBean>>
    @FormUrlEncoded
    @POST("user/setOrUpdatePassword")
    fun setOrUpdatePassword(@HeaderMap signMap: MutableMap<String, String?>,
                            @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<StatusBean>>
    @FormUrlEncoded
    @POST("user/register")
    fun register(@HeaderMap signMap: MutableMap<String, String?>,
                          @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<UserLoginBean>>
    /**
     * A path may hold several segments; with a base path of /api/ this posts to
     * /api/user/check/thirdBindMobile.
     */
    @FormUrlEncoded
    @POST("user/check/thirdBindMobile")
    fun thirdBindMobile(@HeaderMap signMap: MutableMap<String, String?>,
                        @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<StatusBean>>
    @FormUrlEncoded
    @POST("user/thirdRegister")
    fun thirdRegister(@HeaderMap signMap: MutableMap<String, String?>,
                      @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<UserLoginBean>>
    @FormUrlEncoded
    @POST("user/thirdLogin")
    fun thirdLogin(@HeaderMap signMap: MutableMap<String, String?>,
                   @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<UserLoginBean>>
    @FormUrlEncoded
    @POST("user/checkPassword")
    fun checkPassword(@HeaderMap signMap: MutableMap<String, String?>,
                      @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<StatusBean>>
    @FormUrlEncoded
    @POST("user/updateUserInfo")
    fun updateUserInfo(@HeaderMap signMap: MutableMap<String, String?>,
                       @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<UpdateUserInfoBean>>
    @FormUrlEncoded
    @POST("user/addChild")
    fun addChild(@HeaderMap signMap: MutableMap<String, String?>,
                 @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<AddChildBean>>
    @FormUrlEncoded
    @POST("user/updateStudentInfo")
    fun updateStudentInfo(@HeaderMap signMap: MutableMap<String, String?>,
                          @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<UpdateStudentInfoBean>>
    @FormUrlEncoded
    @POST("user/center")
    fun userCenter(@HeaderMap signMap: MutableMap<String, String?>,
                   @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<UserLoginBean>>
    /**
     * Retrofit adds each signMap entry as a header without replacing existing ones, so a header
     * name that is also added elsewhere on the request can be sent more than once.
     */
    @FormUrlEncoded
    @POST("user/getQiNiuToken")
    fun getQiNiuToken(@HeaderMap signMap: MutableMap<String, String?>,
                          @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<QiNiuTokenBean>>
    @FormUrlEncoded
    @POST("user/updateUserRemindMobile")
    fun updateUserRemindMobile(@HeaderMap signMap: MutableMap<String, String?>,
                               @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<StatusBean>>
    @FormUrlEncoded
    @POST("index/switchCity")
    fun switchCity(@HeaderMap signMap: MutableMap<String, String?>,
                   @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<StatusBean>>
    @FormUrlEncoded
    @POST("index/getCityVos")
    fun getCityVos(@HeaderMap signMap: MutableMap<String, String?>,
                   @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<CityListBean>>
    @FormUrlEncoded
    @POST("index/getBanners")
    fun getBanners(@HeaderMap signMap: MutableMap<String, String?>,
                   @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<HomeBannerBean>>
    @FormUrlEncoded
    @POST("index/userStudentInfo")
    fun userStudentInfo(@HeaderMap signMap: MutableMap<String, String?>,
                        @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<HomeTopAndUserInfoBean>>
    @FormUrlEncoded
    @POST("index/getHot")
    fun getHot(@HeaderMap signMap: MutableMap<String, String?>,
               @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<HomeHotData>>
    @FormUrlEncoded
    @POST("index/messageList")
    fun messageList(@HeaderMap signMap: MutableMap<String, String?>,
                    @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<MessageListBean>>
    @FormUrlEncoded
    @POST("index/readMessage")
    fun readMessage(@HeaderMap signMap: MutableMap<String, String?>,
                    @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<StatusBean>>
    @FormUrlEncoded
    @POST("order/ifHasOrder")
    fun ifHasOrder(@HeaderMap signMap: MutableMap<String, String?>,
                   @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<CheckHasOrder>>
    @FormUrlEncoded
    @POST("study/myTaskList")
    fun myTaskList(@HeaderMap signMap: MutableMap<String, String?>,
                   @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<MyTaskListBean>>
    @FormUrlEncoded
    @POST("study/myLessonList")
    fun myLessonList(@HeaderMap signMap: MutableMap<String, String?>,
                     @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<MyLessonListBean>>

    @FormUrlEncoded
    @POST("study/courseTypeList")
    fun courseTypeList(@HeaderMap signMap: MutableMap<String, String?>,
                       @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<CourseTypeBean>>
    @FormUrlEncoded
    @POST("study/searchCourse")
    fun searchCourse(@HeaderMap signMap: MutableMap<String, String?>,
                     @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<CourseScreenBean>>
    @FormUrlEncoded
    @POST("goods/course/detail")
    fun courseDetail(@HeaderMap signMap: MutableMap<String, String?>,
                     @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<CourseDetailBean>>

    /**
     * Its result bean, ChoiceClassPlaceBean, is imported from the base package, while the beans of
     * the other endpoints come from network.bean.
     */
    @FormUrlEncoded
    @POST("goods/course/address")
    fun courseAddress(@HeaderMap signMap: MutableMap<String, String?>,
                      @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<ChoiceClassPlaceBean>>
    @FormUrlEncoded
    @POST("goods/course/time")
    fun courseTime(@HeaderMap signMap: MutableMap<String, String?>,
                   @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<ChoiceClassTimeBean>>
    @FormUrlEncoded
    @POST("order/checkOrder")
    fun checkOrder(@HeaderMap signMap: MutableMap<String, String?>,
                   @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<CheckOrderBean>>
    @FormUrlEncoded
    @POST("order/create/order")
    fun createOrder(@HeaderMap signMap: MutableMap<String, String?>,
                    @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<CreateOrderBean>>
    @FormUrlEncoded
    @POST("order/confirm/order")
    fun confirmOrder(@HeaderMap signMap: MutableMap<String, String?>,
                     @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<ConfirmOrderBean>>
    @FormUrlEncoded
    @POST("pay/getPaymentWays")
    fun getPaymentWays(@HeaderMap signMap: MutableMap<String, String?>,
                       @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<GetPaymentWaysBean>>
    @FormUrlEncoded
    @POST("order/orderDetail")
    fun orderDetail(@HeaderMap signMap: MutableMap<String, String?>,
                    @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<CourseOrderDetailBean>>
    @FormUrlEncoded
    @POST("order/list")
    fun orderList(@HeaderMap signMap: MutableMap<String, String?>,
                  @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<OrderListBean>>
    /**
     * The name and the path differ here as well: orderPay posts to pay/payment, under the same
     * pay/ prefix as getPaymentWays.
     */
    @FormUrlEncoded
    @POST("pay/payment")
    fun orderPay(@HeaderMap signMap: MutableMap<String, String?>,
                 @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<PaymentBean>>
    @FormUrlEncoded
    @POST("order/cancelOrder")
    fun cancelOrder(@HeaderMap signMap: MutableMap<String, String?>,
                    @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<CancelOrderBean>>
    /**
     * The Observable emits the whole HttpResult, so subscribers receive the wrapper and must take
     * the bean out themselves; no method in this interface unwraps it.
     */
    @FormUrlEncoded
    @POST("task/getTaskInfo")
    fun getTaskInfo(@HeaderMap signMap: MutableMap<String, String?>,
                    @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<TaskDetailBean>>
    @FormUrlEncoded
    @POST("task/clock")
    fun clock(@HeaderMap signMap: MutableMap<String, String?>,
              @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<PunchCardBean>>
    @FormUrlEncoded
    @POST("plan/studentPlanList")
    fun studentPlanList(@HeaderMap signMap: MutableMap<String, String?>,
                        @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<MascotPlanBean>>
    @FormUrlEncoded
    @POST("plan/planDetail")
    fun planDetail(@HeaderMap signMap: MutableMap<String, String?>,
                   @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<PlanDetailBean>>
    /**
     * Both changePlanList and choicePlanList return ChoicePlanListBean even though they post to
     * different paths, so one parser and one display path can handle either list.
     */
    @FormUrlEncoded
    @POST("plan/changePlanList")
    fun changePlanList(@HeaderMap signMap: MutableMap<String, String?>,
                       @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<ChoicePlanListBean>>
    @FormUrlEncoded
    @POST("task/addTask")
    fun addTask(@HeaderMap signMap: MutableMap<String, String?>,
                @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<StatusBean>>
    @FormUrlEncoded
    @POST("plan/choicePlanList")
    fun choicePlanList(@HeaderMap signMap: MutableMap<String, String?>,
                        @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<ChoicePlanListBean>>
    @FormUrlEncoded
    @POST("plan/addPlan")
    fun addPlan(@HeaderMap signMap: MutableMap<String, String?>,
                @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<StatusBean>>
    @FormUrlEncoded
    @POST("plan/changePlan")
    fun changePlan(@HeaderMap signMap: MutableMap<String, String?>,
                   @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<StatusBean>>
    @FormUrlEncoded
    @POST("plan/deletePlan")
    fun deletePlan(@HeaderMap signMap: MutableMap<String, String?>,
                   @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<StatusBean>>
    @FormUrlEncoded
    @POST("medal/moreMedals")
    fun moreMedals(@HeaderMap signMap: MutableMap<String, String?>,
                   @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<MoreMedalsBean>>
    @FormUrlEncoded
    @POST("medal/obtain")
    fun obtainMedal(@HeaderMap signMap: MutableMap<String, String?>,
                    @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<ObtainMedalBean>>
    /**
     * medalVolume posts to medal/book; the method name does not appear anywhere in the request.
     */
    @FormUrlEncoded
    @POST("medal/book")
    fun medalVolume(@HeaderMap signMap: MutableMap<String, String?>,
                    @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<MedalVolumeBean>>
    @FormUrlEncoded
    @POST("medal/detail")
    fun medalDetail(@HeaderMap signMap: MutableMap<String, String?>,
                    @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<MedalDetailBean>>
    /**
     * Like deletePlan, this is a POST with form fields rather than an HTTP DELETE, so the values
     * that identify the item travel in paramsMap and not in the path.
     */
    @FormUrlEncoded
    @POST("medal/delete")
    fun deleteMedal(@HeaderMap signMap: MutableMap<String, String?>,
                    @FieldMap paramsMap: MutableMap<String, String?>) : Observable<HttpResult<StatusBean>>


}
