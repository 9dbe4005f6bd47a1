/*
 * Declares the HTTP endpoints that Retrofit turns into a proxy at run time; the DI setup creates
 * that proxy once and shares it through Koin. Every call returns an RxJava 1 Observable of a
 * Retrofit Response wrapping BaseResponse, so nothing is sent until subscription. HTTP error
 * statuses arrive as a Response whose isSuccessful is false, while transport or JSON conversion
 * failures reach onError. Paths are relative to the client's base URL. Most parentAPI calls send
 * the session token and parent id as form fields rather than headers.
 */
package com.symeza.eom.network

import androidx.annotation.Keep
import com.symeza.eom.base.BaseResponse
import com.symeza.eom.data.model.MaterialDetailsModel
import com.symeza.eom.data.model.MaterialModel
import com.symeza.eom.data.model.ModelAboutSchool
import com.symeza.eom.data.model.ModelActivity
import com.symeza.eom.data.model.ModelChats
import com.symeza.eom.data.model.ModelChild
import com.symeza.eom.data.model.ModelClasses
import com.symeza.eom.data.model.ModelContactInfo
import com.symeza.eom.data.model.ModelDailyReport
import com.symeza.eom.data.model.ModelDashboard
import com.symeza.eom.data.model.ModelGallery
import com.symeza.eom.data.model.ModelGalleryDetails
import com.symeza.eom.data.model.ModelInvoice
import com.symeza.eom.data.model.ModelMyGallery
import com.symeza.eom.data.model.ModelReciver
import com.symeza.eom.data.model.ModelSocialMedia
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.data.model.WalkthroughModel
import com.symeza.eom.data.model.chat_details.ModelChatDetails
import com.symeza.eom.data.model.daily_report.ModelDetailsDailyReport
import com.symeza.eom.data.model.events.EventModels
import com.symeza.eom.data.model.fees.ModelFeesSchool
import com.symeza.eom.data.model.notification.CountNotificationModel
import com.symeza.eom.data.model.notification.NotificationsList
import com.symeza.eom.data.model.schoolu640schedule.ModelSchoolSchedule
import com.symeza.eom.data.model.teacher.ModelTeacher
import com.symeza.eom.data.model.weekly_plan.ModelWeeklyPlan
import com.symeza.eom.data.model.work_paper.ModelWorkPapers
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import rx.Observable

/**
 * Keep stops code shrinking from removing or renaming the interface, whose annotations Retrofit
 * reads by reflection.
 */
@Keep
interface ApiService {

    /**
     * FormUrlEncoded needs at least one Field parameter, which is why the parameterless POSTs
     * below leave it out.
     */
    @FormUrlEncoded
    @POST("auth/login")
    fun login(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("fcm_token") fcmToken: String
    ): Observable<Response<BaseResponse<ModelUser>>>

    /**
     * Retrofit throws IllegalArgumentException for a null header map, or for a null key or value
     * inside it.
     */
    @GET("HomeAPI/walkthrough_get")
    fun getWalkthrough(@HeaderMap headers: MutableMap<String, Any>?): Observable<Response<BaseResponse<List<WalkthroughModel?>>>>

    /**
     * token and parent_id travel in the form body, not as headers; the same pair recurs in most
     * parentAPI calls.
     */
    @POST("parentAPI/student_post")
    @FormUrlEncoded
    fun getAllChild(
        @Field("token") token: String,
        @Field("parent_id") parentId: String
    ): Observable<Response<BaseResponse<List<ModelChild?>>>>

    /**
     * With no parameters and no FormUrlEncoded, this POST sends an empty body.
     */
    @POST("homeAPI/class_post")
    fun getAllClasses(): Observable<Response<BaseResponse<List<ModelClasses?>>>>

    @POST("parentAPI/message_post")
    @FormUrlEncoded
    fun getChatList(
        @Field("token") token: String,
        @Field("parent_id") parentId: String
    ): Observable<Response<BaseResponse<List<ModelChats?>>>>

    @POST("parentAPI/reciver_post")
    @FormUrlEncoded
    fun getAllReceiver(
        @Field("token") token: String,
        @Field("parent_id") parentId: String,
        @Field("student_id") studentId: String
    ): Observable<Response<BaseResponse<List<ModelReciver?>>>>

    /**
     * As a property, each read calls the annotated getter and returns a new cold Observable; the
     * POST goes out on every subscription.
     */
    @get:POST("homeAPI/noticeboard_post")
    val allActivity: Observable<Response<BaseResponse<List<ModelActivity?>>>>

    @get:POST("homeAPI/gallery_post")
    val allGallery: Observable<Response<BaseResponse<List<ModelGallery?>>>>

    /**
     * The form field name comes from the annotation, not from the Kotlin parameter name.
     */
    @POST("homeAPI/gallery_details_post")
    @FormUrlEncoded
    fun getAllGalleryDetails(@Field("frontend_gallery_id") frontend_gallery_id: String): Observable<Response<BaseResponse<List<ModelGalleryDetails?>>>>

    /**
     * Returns a single ModelUser rather than a list, the same shape as login.
     */
    @FormUrlEncoded
    @POST("parentAPI/parent_post")
    fun getParentModel(@Field("token") token: String): Observable<Response<BaseResponse<ModelUser>>>

    /**
     * A RequestBody passed to Body is sent as is, without Gson; the caller builds it, for example
     * as multipart, and its media type becomes the Content-Type.
     */
    @POST("parentAPI/parent_update_post")
    fun updateParentProfile(@Body requestBody: RequestBody): Observable<Response<BaseResponse<ModelUser>>>

    /**
     * Same raw-body handling as updateParentProfile, and the response also carries a ModelUser.
     */
    @POST("auth/add_request")
    fun registerNewUser(@Body requestBody: RequestBody): Observable<Response<BaseResponse<ModelUser>>>

    @get:POST("homeAPI/about_post")
    val aboutSchool: Observable<Response<BaseResponse<ModelAboutSchool>>>

    @get:POST("homeAPI/contact_info_post")
    val contactInfo: Observable<Response<BaseResponse<ModelContactInfo>>>

    @get:POST("homeAPI/fees_post")
    val feesSchool: Observable<Response<BaseResponse<ModelFeesSchool>>>

    @get:POST("homeAPI/teacher_post")
    val teacherSchool: Observable<Response<BaseResponse<ModelTeacher>>>

    /**
     * Unlike its neighbours this is a GET, so it carries no body.
     */
    @get:GET("homeAPI/social_links_post")
    val socialMedia: Observable<Response<BaseResponse<List<ModelSocialMedia?>>>>

    /**
     * Uses the same message_thread_code field as updateMessageRead, so one code value can serve
     * both calls.
     */
    @POST("parentAPI/message_details_post")
    @FormUrlEncoded
    fun getChatDetailsList(
        @Field("token") token: String,
        @Field("parent_id") parentId: String,
        @Field("message_thread_code") code: String
    ): Observable<Response<BaseResponse<List<ModelChatDetails?>>>>

    /**
     * The dashboard response is a single object for the given student_id, not a list.
     */
    @FormUrlEncoded
    @POST("parentAPI/dashboard_post")
    fun getChildDashboard(
        @Field("token") token: String,
        @Field("parent_id") parentId: String,
        @Field("student_id") studentId: String
    ): Observable<Response<BaseResponse<ModelDashboard>>>

    @POST("parentAPI/weekly_plan_post")
    @FormUrlEncoded
    fun getWeeklyPlanList(
        @Field("token") token: String,
        @Field("parent_id") parentId: String,
        @Field("student_id") studentId: String
    ): Observable<Response<BaseResponse<List<ModelWeeklyPlan?>>>>

    /**
     * The type allows a null email; Retrofit leaves a null Field out of the body, so the request
     * then carries no email field.
     */
    @POST("auth/forget_password_post")
    @FormUrlEncoded
    fun forgetPassword(@Field("email") email: String?): Observable<Response<BaseResponse<Any>>>

    /**
     * Gson serializes the map into a JSON object, so its keys become property names.
     */
    @POST("homeAPI/send_msg_post")
    fun sendMessageContactUs(@Body body: MutableMap<String?, Any?>): Observable<Response<BaseResponse<String>>>

    /**
     * Sends email and token as form fields; the result data is typed only as Any.
     */
    @FormUrlEncoded
    @POST("auth/logout")
    fun logout(
        @Field("email") email: String,
        @Field("token") token: String
    ): Observable<Response<BaseResponse<Any>>>

    /**
     * Takes a caller-built RequestBody like the other update calls; the response data is a plain
     * String.
     */
    @POST("parentAPI/student_update_post")
    fun updateChildProfile(@Body requestBody: RequestBody): Observable<Response<BaseResponse<String>>>

    @POST("parentAPI/add_student")
    fun addNewChild(@Body requestBody: RequestBody): Observable<Response<BaseResponse<String>>>

    /**
     * The path is lessons_post, while getWorkPapersList below uses study_material_post.
     */
    @FormUrlEncoded
    @POST("parentAPI/lessons_post")
    fun getStudentMaterial(
        @Field("token") token: String,
        @Field("parent_id") parentId: String,
        @Field("student_id") studentId: String
    ): Observable<Response<BaseResponse<List<MaterialModel?>>>>

    @FormUrlEncoded
    @POST("parentAPI/study_material_post")
    fun getWorkPapersList(
        @Field("token") token: String,
        @Field("parent_id") parentId: String,
        @Field("student_id") studentId: String
    ): Observable<Response<BaseResponse<List<ModelWorkPapers?>>>>

    /**
     * Reply and new message both take a caller-built RequestBody and return a BaseResponse of
     * String.
     */
    @POST("parentAPI/send_reply_post")
    fun sendReplayChats(@Body requestBody: RequestBody): Observable<Response<BaseResponse<String>>>

    /**
     * This path is under parentAPI, separate from the homeAPI send_msg_post used by
     * sendMessageContactUs.
     */
    @POST("parentAPI/send_msg_post")
    fun sendNewChat(@Body requestBody: RequestBody): Observable<Response<BaseResponse<String>>>

    /**
     * Returns the full list; getCountNotifications below returns only a count model, which Kotlin
     * types as nullable.
     */
    @FormUrlEncoded
    @POST("parentAPI/notification_post")
    fun getNotifications(
        @Field("token") token: String,
        @Field("parent_id") parentId: String
    ): Observable<Response<BaseResponse<List<NotificationsList?>>>>

    @FormUrlEncoded
    @POST("parentAPI/countNotification_post")
    fun getCountNotifications(
        @Field("token") token: String,
        @Field("parent_id") parentId: String
    ): Observable<Response<BaseResponse<CountNotificationModel?>>>

    /**
     * The data type is Any, so Gson maps whatever the server returns to generic maps, lists,
     * strings, numbers or booleans.
     */
    @FormUrlEncoded
    @POST("parentAPI/update_message_read_post")
    fun updateMessageRead(
        @Field("token") token: String,
        @Field("parent_id") parentId: String,
        @Field("message_thread_code") messageThreadCode: String
    ): Observable<Response<BaseResponse<Any>>>

    /**
     * From here on the return types are nullable at several levels, so Kotlin callers must use
     * safe calls or !! even on the Observable itself.
     */
    @FormUrlEncoded
    @POST("parentAPI/payments_post")
    fun getInvoice(
        @Field("token") token: String,
        @Field("parent_id") parentId: String,
        @Field("student_id") studentId: String
    ): Observable<Response<BaseResponse<List<ModelInvoice?>?>>?>?

    @FormUrlEncoded
    @POST("parentAPI/weekly_plan_archieve_post")
    fun getWeeklyPlanArchiveList(
        @Field("token") token: String,
        @Field("parent_id") parentId: String,
        @Field("student_id") studentId: String
    ): Observable<Response<BaseResponse<List<ModelWeeklyPlan?>?>?>?>?

    @FormUrlEncoded
    @POST("parentAPI/gallery_student_post")
    fun getMyGallery(
        @Field("token") token: String,
        @Field("parent_id") parentId: String,
        @Field("student_id") studentId: String
    ): Observable<Response<BaseResponse<List<ModelMyGallery?>?>>>

    /**
     * getEvents posts to notices_post with the token and parent_id pair; the calls after it add
     * one or two more id fields to that pair.
     */
    @FormUrlEncoded
    @POST("parentAPI/notices_post")
    fun getEvents(
        @Field("token") token: String,
        @Field("parent_id") parentId: String
    ): Observable<Response<BaseResponse<List<EventModels?>?>?>?>?

    @FormUrlEncoded
    @POST("parentAPI/lesson_details_post")
    fun getStudentMaterialDetails(
        @Field("token") token: String,
        @Field("parent_id") parentId: String,
        @Field("subject_id") subjectId: String
    ): Observable<Response<BaseResponse<List<MaterialDetailsModel?>?>?>?>?

    @FormUrlEncoded
    @POST("parentAPI/daily_report_post")
    fun getDailyReportList(
        @Field("token") token: String,
        @Field("parent_id") parentId: String,
        @Field("student_id") studentId: String
    ): Observable<Response<BaseResponse<List<ModelDailyReport?>?>?>?>?

    @FormUrlEncoded
    @POST("parentAPI/daily_report_details_post")
    fun getDetailsDailyReportList(
        @Field("token") token: String,
        @Field("parent_id") parentId: String,
        @Field("student_id") studentId: String,
        @Field("evaluation_id") evaluation_id: String
    ): Observable<Response<BaseResponse<ModelDetailsDailyReport?>?>?>?

    @FormUrlEncoded
    @POST("parentAPI/class_routine_post")
    fun getSchoolScheduleList(
        @Field("token") token: String,
        @Field("parent_id") parentId: String,
        @Field("student_id") studentId: String
    ): Observable<Response<BaseResponse<List<ModelSchoolSchedule?>?>?>?>?
}
