/*
 * Runs each remote call of ApiService on the RxJava io scheduler and hands the reply back on the
 * Android main thread. There it is turned into LiveData updates plus BaseDataRequestCallback
 * events. Every request method first calls onLoading. Each reply then goes to
 * firebaseCrashlyticsUtils.setHandelError before any branching. Most methods then check the
 * BaseResponse status against Constants.GlobalVar and either publish data and call onSuccess, or
 * call onError with a code and message. Failures that bring no reply go to onError(500, null) or
 * onNoInternet, chosen by a.a(context). Most methods take their arguments in a Map keyed by
 * strings, some take a prepared RequestBody, and the static header map is read only by
 * getWalkthrough.
 */
package com.symeza.eom.data.repo;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.lifecycle.MutableLiveData;

import com.symeza.eom.base.BaseDataRequestCallback;
import com.symeza.eom.base.BaseResponse;
import com.symeza.eom.data.model.MaterialDetailsModel;
import com.symeza.eom.data.model.MaterialModel;
import com.symeza.eom.data.model.ModelAboutSchool;
import com.symeza.eom.data.model.ModelActivity;
import com.symeza.eom.data.model.ModelChats;
import com.symeza.eom.data.model.ModelChild;
import com.symeza.eom.data.model.ModelClasses;
import com.symeza.eom.data.model.ModelContactInfo;
import com.symeza.eom.data.model.ModelDailyReport;
import com.symeza.eom.data.model.ModelDashboard;
import com.symeza.eom.data.model.ModelGallery;
import com.symeza.eom.data.model.ModelGalleryDetails;
import com.symeza.eom.data.model.ModelInvoice;
import com.symeza.eom.data.model.ModelMyGallery;
import com.symeza.eom.data.model.ModelReciver;
import com.symeza.eom.data.model.ModelSocialMedia;
import com.symeza.eom.data.model.ModelUser;
import com.symeza.eom.data.model.WalkthroughModel;
import com.symeza.eom.data.model.chat_details.ModelChatDetails;
import com.symeza.eom.data.model.daily_report.ModelDetailsDailyReport;
import com.symeza.eom.data.model.events.EventModels;
import com.symeza.eom.data.model.fees.ModelFeesSchool;
import com.symeza.eom.data.model.notification.CountNotificationModel;
import com.symeza.eom.data.model.notification.NotificationsList;
import com.symeza.eom.data.model.schoolu640schedule.ModelSchoolSchedule;
import com.symeza.eom.data.model.teacher.ModelTeacher;
import com.symeza.eom.data.model.weekly_plan.ModelWeeklyPlan;
import com.symeza.eom.data.model.work_paper.ModelWorkPapers;
import com.symeza.eom.network.ApiService;
import com.symeza.eom.utils.Constants;
import com.symeza.eom.utils.FirebaseCrashlyticsUtils;

import f.l.a.a.a;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import retrofit2.Response;

import rx.schedulers.Schedulers;

/**
 * Keeps no per-request state in its fields: each call builds its own anonymous Subscriber that
 * captures that call's callback, target LiveData and arguments, so overlapping calls report only
 * to their own callbacks. The constructor sets the instance fields, and no method reassigns them.
 */
@Keep
public class MobileRepo {

    /**
     * Source of every Observable below; each request method calls exactly one ApiService method
     * and subscribes to it once.
     */
    public ApiService apiService;
    /**
     * Read only as the argument to a.a in the onError handlers, where its result picks between
     * onError(500, null) and onNoInternet.
     */
    public Context context;
    /**
     * Created per instance in the constructor. Every onNext passes it a tag and text, and some
     * onError handlers pass it the throwable's message as well.
     */
    public FirebaseCrashlyticsUtils firebaseCrashlyticsUtils;
    /**
     * Static, so one map is shared by every instance and each constructor call replaces it. It
     * holds a single Accept entry and is passed to the API only by getWalkthrough.
     */
    public  static Map<String,Object> header;

    /**
     * Rebuilds the shared header, stores the two collaborators and calls setUserFcmToken once on a
     * new FirebaseCrashlyticsUtils. No request is started here; requests begin only when a public
     * method is called.
     */
    public MobileRepo(Context context, ApiService apiService) {
        // Assigning a fresh HashMap here means a second MobileRepo drops the map the first one
        // built. A reference to the old map kept elsewhere is then no longer the map
        // getWalkthrough sends.
        header = new HashMap<>();
        header.put("Accept", "application/json,*/*");
        this.context = context;
        this.apiService = apiService;
        firebaseCrashlyticsUtils = new FirebaseCrashlyticsUtils();
        firebaseCrashlyticsUtils.setUserFcmToken();

    }

    /**
     * Sends the prepared body unchanged. On success status it publishes the server's message text,
     * not the data payload, to message. A body status of STATUS_YOU_HAVE_NO_AUTHORITY is reported
     * as code 401 whatever HTTP code came back.
     */
    public void addNewChild(BaseDataRequestCallback callback, MutableLiveData<String> message, RequestBody requestBody) {
        // Fires synchronously on the caller's thread before the Observable is subscribed, so a
        // screen can show progress before any network work starts.
        callback.onLoading();

        // subscribeOn moves the network call to the io scheduler and observeOn brings results back
        // to the main thread. The setValue calls below depend on that, since LiveData.setValue
        // must run on the main thread.
        apiService.addNewChild(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<String>>>() {
                    // Left empty because the single Response item has already been fully handled
                    // in onNext; completion adds nothing to act on.
                    @Override
                    public void onCompleted() {

                    }

                    // The stream item is a Retrofit Response, so HTTP error codes arrive in
                    // onNext. This handler sees only failures that produce no response at all,
                    // such as I/O or conversion errors.
                    @Override
                    public void onError(Throwable e) {
                        // When a.a(context) is true the failure is reported as code 500 with a
                        // null message; otherwise onNoInternet is the only callback fired.
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<String>> baseResponseResponse) {
                        // Logged before any branch, so every reply is recorded, success or not.
                        // The text joins the response's toString and the request body's toString
                        // with two spaces.
                        firebaseCrashlyticsUtils.setHandelError("addNewChild",String.valueOf(baseResponseResponse.toString())+"  "+String.valueOf(requestBody));

                        // Tested before success. For example, an HTTP 200 whose body status is
                        // STATUS_YOU_HAVE_NO_AUTHORITY gives onError(401, body message). Retrofit
                        // returns a null body for non-2xx replies, so a 422 skips both tests and
                        // ends as onError(422, "").
                        if (baseResponseResponse.body() != null && baseResponseResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, baseResponseResponse.body().getMessage());
                        else if (baseResponseResponse.body() != null && baseResponseResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The value is set before onSuccess, and setValue dispatches to active
                            // observers at once, so they already hold the new message when
                            // onSuccess runs.
                            message.setValue(baseResponseResponse.body().getMessage());
                            // onSuccess carries no payload; callers read the result from the
                            // LiveData they passed in.
                            callback.onSuccess();
                        } else
                            callback.onError(baseResponseResponse.code(), baseResponseResponse.body() != null ? baseResponseResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Sends only the "email" entry of data, although the whole map goes into the log line. On
     * success it publishes an empty string rather than the server message.
     */
    public void forgetPassword(BaseDataRequestCallback callback, MutableLiveData<String> message, Map<String, Object> data) {
        // onLoading is raised before the map is read, so if "email" is missing the
        // NullPointerException from requireNonNull comes after onLoading, and no request is sent.
        callback.onLoading();

        // data must hold a non-null "email"; its toString is what the API receives, so a
        // non-String value is sent in its string form.
        apiService.forgetPassword(Objects.requireNonNull(data.get("email")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<Object>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same split as every other onError in this class: 500 with null message
                        // when a.a(context) holds, onNoInternet otherwise. Nothing is logged here.
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<Object>> baseResponseResponse) {
                        // String.valueOf(data) prints the map's entries, so the email entry is
                        // included in the logged text.
                        firebaseCrashlyticsUtils.setHandelError("forgetPassword",String.valueOf(baseResponseResponse.toString())+"  "+String.valueOf(data));

                        // Success needs HTTP 200 and body status 1; a 200 whose body carries status
                        // 0 is refused below.
                        if (baseResponseResponse.code() == 200 && baseResponseResponse.body() != null && baseResponseResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY){
                            // The published value is empty on purpose of the code path: observers
                            // learn of success from the change, not from any server text.
                            message.setValue("");
                            callback.onSuccess();
                        }
                        else if (baseResponseResponse.body() != null && baseResponseResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, baseResponseResponse.body().getMessage());
                        else
                            callback.onError(baseResponseResponse.code(), baseResponseResponse.body() != null ? baseResponseResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Takes no parameters and has no NO_AUTHORITY branch. Any body status other than success,
     * NO_AUTHORITY included, reaches onError with the HTTP code, e.g. onError(200, message).
     */
    public void getAboutSchool(BaseDataRequestCallback callback, MutableLiveData<ModelAboutSchool> modelAboutSchool) {
        callback.onLoading();

        apiService.getAboutSchool()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<ModelAboutSchool>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure without a response is not logged in this method; only the 500
                        // or onNoInternet choice is made.
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<ModelAboutSchool>> listResponse) {
                        // No request data exists to append, so the log line is the response text
                        // followed by two spaces.
                        firebaseCrashlyticsUtils.setHandelError("getAboutSchool",String.valueOf(listResponse.toString())+"  ");

                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // getData() is published as is. A success body with null data still
                            // sets null here and still calls onSuccess.
                            modelAboutSchool.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Fetches the activity list with no parameters and checks only the success status before
     * publishing the list.
     */
    public void getAllActivity(BaseDataRequestCallback callback, MutableLiveData<List<ModelActivity>> listMutableLiveData) {
        callback.onLoading();

        apiService.getAllActivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<ModelActivity>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs the throwable's message before branching, so failures that bring no
                        // response are recorded as well as replies.
                        firebaseCrashlyticsUtils.setHandelError("getAllActivity",e.getMessage());

                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<ModelActivity>>> listResponse) {
                        firebaseCrashlyticsUtils.setHandelError("getAllActivity",String.valueOf(listResponse.toString()));

                        // Only the success status is tested. Any other body status, or a null
                        // body, reaches onError with the HTTP code and the body message or "".
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The whole list replaces the previous LiveData value; nothing is
                            // merged with earlier results.
                            listMutableLiveData.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Requires non-null "token" and "parent_id" in data and sends their string forms. On success
     * it publishes the child list, and it maps a NO_AUTHORITY body to 401.
     */
    public void getAllChild(BaseDataRequestCallback callback, MutableLiveData<List<ModelChild>> childList
            , Map<String, Object> data) {
        callback.onLoading();

        // A missing "token" or "parent_id" makes requireNonNull throw here, after onLoading was
        // raised, and the Observable is never subscribed.
        apiService.getAllChild(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<ModelChild>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable o) {
                        // The stack trace goes to standard error only; this handler sends nothing
                        // to setHandelError.
                        o.printStackTrace();
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<ModelChild>>> listResponse) {
                        firebaseCrashlyticsUtils.setHandelError("getAllChild",String.valueOf(listResponse.toString())+"  "+String.valueOf(data));

                        // Checked before success, so a NO_AUTHORITY body is reported as 401 even
                        // when the HTTP code is 200.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // An empty list from the server is published like any other list, and
                            // onSuccess still fires.
                            childList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");


                    }
                });
    }

    /**
     * Loads the class list with no parameters. Like the other parameterless loaders it has no
     * NO_AUTHORITY branch, so that status falls into the onError branch.
     */
    public void getAllClasses(BaseDataRequestCallback callback, MutableLiveData<List<ModelClasses>> classesList) {
        callback.onLoading();

        apiService.getAllClasses()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<ModelClasses>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<ModelClasses>>> listResponse) {
                        // Logs only the response text; there is no request data to add.
                        firebaseCrashlyticsUtils.setHandelError("getAllClasses",String.valueOf(listResponse.toString()));

                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The list is published before onSuccess so observers already have it
                            // when the callback runs.
                            classesList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Loads the gallery list with no parameters and logs throwable messages in onError as well as
     * replies in onNext.
     */
    public void getAllGallery(BaseDataRequestCallback callback, MutableLiveData<List<ModelGallery>> galleryList) {
        callback.onLoading();

        apiService.getAllGallery()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<ModelGallery>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // e.getMessage() is passed as is; this call happens before the 500 or
                        // onNoInternet choice.
                        firebaseCrashlyticsUtils.setHandelError("getAllGallery",e.getMessage());

                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<ModelGallery>>> listResponse) {
                        firebaseCrashlyticsUtils.setHandelError("getAllGallery",String.valueOf(listResponse.toString()));

                        // Only a success status publishes; every other reply goes to onError with
                        // the HTTP code.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            galleryList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                    }
                });
    }
    /**
     * Passes galleryId straight to the API without checking it, and publishes the detail list for
     * that gallery on success status.
     */
    public void getAllGalleryDetails(BaseDataRequestCallback callback, MutableLiveData<List<ModelGalleryDetails>> galleryDetailsList, String galleryId) {
        callback.onLoading();

        // Unlike the Map-based methods, there is no requireNonNull step, so nothing can throw
        // between onLoading and the request.
        apiService.getAllGalleryDetails(galleryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<ModelGalleryDetails>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        firebaseCrashlyticsUtils.setHandelError("getAllGalleryDetails",e.getMessage());

                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<ModelGalleryDetails>>> listResponse) {
                        // The logged text holds only the response; galleryId is not appended.
                        firebaseCrashlyticsUtils.setHandelError("getAllGalleryDetails",String.valueOf(listResponse.toString()));

                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // Data is published only on success status; a NO_AUTHORITY body goes
                            // to onError with the HTTP code instead of 401.
                            galleryDetailsList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Requires non-null "token", "parent_id" and "student_id" in data and publishes the receiver
     * list on success, mapping NO_AUTHORITY to 401.
     */
    public void getAllReceiver(BaseDataRequestCallback callback, MutableLiveData<List<ModelReciver>> listMutableLiveData
            , Map<String, Object> data) {
        callback.onLoading();

        // The three ids are read in order, and the first missing one throws from requireNonNull
        // before the request starts.
        apiService.getAllReceiver(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString(),
                Objects.requireNonNull(data.get("student_id")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<ModelReciver>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable o) {
                        // Only prints the trace; the failure is not sent to setHandelError.
                        o.printStackTrace();
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<ModelReciver>>> listResponse) {
                        // The request map is appended after two spaces, so the log shows which ids
                        // were used.
                        firebaseCrashlyticsUtils.setHandelError("getAllReceiver",String.valueOf(listResponse.toString())+"  "+String.valueOf(data));

                        // The NO_AUTHORITY check runs first, so such a body never reaches the
                        // success branch whatever its HTTP code.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            listMutableLiveData.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else if (listResponse.body() != null)
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                        else callback.onError(listResponse.code(), "");

                    }
                });
    }


    /**
     * Requires non-null "token", "parent_id" and "message_thread_code" and publishes the messages
     * of that thread on success.
     */
    public void getChatDetailsList(BaseDataRequestCallback callback, MutableLiveData<List<ModelChatDetails>> chatDetailsList
            , Map<String, Object> data) {
        callback.onLoading();

        // The thread code is the third argument; its toString is sent, so any value type in the
        // map is accepted.
        apiService.getChatDetailsList(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString(),
                Objects.requireNonNull(data.get("message_thread_code")).toString()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<ModelChatDetails>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable o) {
                        // Prints the trace only; nothing reaches setHandelError for failures
                        // without a response.
                        o.printStackTrace();
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<ModelChatDetails>>> listResponse) {
                        // The logged text includes the thread code together with the token and
                        // parent id from the map.
                        firebaseCrashlyticsUtils.setHandelError("getChatDetailsList",String.valueOf(listResponse.toString())+"  "+String.valueOf(data));

                        // A NO_AUTHORITY body gives 401 and leaves chatDetailsList unchanged.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The previous thread content is replaced wholesale by this list.
                            chatDetailsList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else if (listResponse.body() != null)
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                        else callback.onError(listResponse.code(), "");

                    }
                });
    }

    /**
     * Requires non-null "token" and "parent_id" and publishes the list of chats for that parent on
     * success.
     */
    public void getChatList(BaseDataRequestCallback callback, MutableLiveData<List<ModelChats>> chatsList
            , Map<String, Object> data) {
        callback.onLoading();

        apiService.getChatList(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<ModelChats>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable o) {
                        // Prints the trace only; the 500 or onNoInternet choice follows.
                        o.printStackTrace();
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<ModelChats>>> listResponse) {
                        // The whole data map is appended to the response text in the log.
                        firebaseCrashlyticsUtils.setHandelError("getChatList",String.valueOf(listResponse.toString())+"  "+String.valueOf(data));

                        // NO_AUTHORITY is tested before success and yields code 401 with the body
                        // message.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // An empty list is published and still counts as success.
                            chatsList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else if (listResponse.body() != null)
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                        else callback.onError(listResponse.code(), "");

                    }
                });
    }

    /**
     * Requires non-null "token", "parent_id" and "student_id" in childData and publishes one
     * ModelDashboard on success.
     */
    public void getChildDashboard(BaseDataRequestCallback callback, MutableLiveData<ModelDashboard> modelDashboard
            , Map<String, Object> childData) {
        callback.onLoading();

        // Any of the three keys missing makes requireNonNull throw after onLoading, and no request
        // is sent.
        apiService.getChildDashboard(Objects.requireNonNull(childData.get("token")).toString(),
                Objects.requireNonNull(childData.get("parent_id")).toString(),
                Objects.requireNonNull(childData.get("student_id")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<ModelDashboard>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // No logging on failure; only a.a(context) decides between code 500 and
                        // onNoInternet.
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<ModelDashboard>> listResponse) {
                        // The child's ids from childData are appended to the response text in the
                        // log.
                        firebaseCrashlyticsUtils.setHandelError("getChildDashboard",String.valueOf(listResponse.toString())+"  "+String.valueOf(childData));

                        // A NO_AUTHORITY body becomes onError(401, message) and modelDashboard
                        // keeps its previous value.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // getData() may be null on a success body; that null is published and
                            // onSuccess still runs.
                            modelDashboard.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Loads the contact info with no parameters and has no NO_AUTHORITY branch.
     */
    public void getContactInfo(BaseDataRequestCallback callback, MutableLiveData<ModelContactInfo> contactInfoList) {
        callback.onLoading();

        apiService.getContactInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<ModelContactInfo>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures without a response are logged here before the 500 or
                        // onNoInternet branch.
                        firebaseCrashlyticsUtils.setHandelError("getContactInfo",e.getMessage());

                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<ModelContactInfo>> listResponse) {
                        firebaseCrashlyticsUtils.setHandelError("getContactInfo",String.valueOf(listResponse.toString()));

                        // Any status other than success, a NO_AUTHORITY body included, ends in
                        // onError with the HTTP code.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // A single ModelContactInfo is published, not a list, despite the
                            // parameter's name.
                            contactInfoList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Requires non-null "token" and "parent_id" and publishes a single count model on success.
     */
    public void getCountNotifications(BaseDataRequestCallback callback, MutableLiveData<CountNotificationModel> countNotificationModel
            , Map<String, Object> data) {
        callback.onLoading();

        apiService.getCountNotifications(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<CountNotificationModel>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable's message is logged before the branch on a.a(context).
                        firebaseCrashlyticsUtils.setHandelError("getCountNotifications",e.getMessage());

                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<CountNotificationModel>> listResponse) {
                        // Only the response text is logged; the request map is not appended in
                        // this method.
                        firebaseCrashlyticsUtils.setHandelError("getCountNotifications",String.valueOf(listResponse.toString()));

                        // NO_AUTHORITY is tested first, mapping to code 401.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The new count replaces the old value; observers get it before
                            // onSuccess.
                            countNotificationModel.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                    }
                });
    }
    /**
     * Requires non-null "token", "parent_id" and "student_id" and publishes the daily report list
     * on success.
     */
    public void getDailyReportList(BaseDataRequestCallback callback, MutableLiveData<List<ModelDailyReport>> dailyReportList
            , Map<String, Object> data) {
        callback.onLoading();

        apiService.getDailyReportList(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString(),
                Objects.requireNonNull(data.get("student_id")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<ModelDailyReport>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable o) {
                        // Prints the trace only; no setHandelError call for failures without a
                        // response.
                        o.printStackTrace();
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<ModelDailyReport>>> listResponse) {
                        // The request map follows the response text after two spaces in the log.
                        firebaseCrashlyticsUtils.setHandelError("getDailyReportList",String.valueOf(listResponse.toString())+"  "+String.valueOf(data));

                        // NO_AUTHORITY first, then success; any other status or a null body falls
                        // to the two error branches.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The full list replaces the previous value; an empty list still
                            // counts as success.
                            dailyReportList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else if (listResponse.body() != null)
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                        else callback.onError(listResponse.code(), "");

                    }
                });
    }

    /**
     * Requires four non-null entries, "token", "parent_id", "student_id" and "evaluation_id", and
     * publishes one detailed report on success.
     */
    public void getDetailsDailyReportList(BaseDataRequestCallback callback, MutableLiveData<ModelDetailsDailyReport> detailsDailyReportList
            , Map<String, Object> data) {
        callback.onLoading();

        // The keys are read in argument order, so a missing "evaluation_id" throws only after the
        // first three were read.
        apiService.getDetailsDailyReportList(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString(),
                Objects.requireNonNull(data.get("student_id")).toString(),
                Objects.requireNonNull(data.get("evaluation_id")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<ModelDetailsDailyReport>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable o) {
                        // Prints the trace only before the usual 500 or onNoInternet choice.
                        o.printStackTrace();
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<ModelDetailsDailyReport>> listResponse) {
                        // The evaluation id is part of the map appended to the log line.
                        firebaseCrashlyticsUtils.setHandelError("getDetailsDailyReportList",String.valueOf(listResponse.toString())+"  "+String.valueOf(data));

                        // NO_AUTHORITY maps to 401 whatever the HTTP code was.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // A single model is published despite the parameter's name ending in
                            // List.
                            detailsDailyReportList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else if (listResponse.body() != null)
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                        else callback.onError(listResponse.code(), "");

                    }
                });
    }

    /**
     * Requires non-null "token" and "parent_id" and publishes the event list on success.
     */
    public void getEvents(BaseDataRequestCallback callback, MutableLiveData<List<EventModels>> eventList
            , Map<String, Object> data) {
        callback.onLoading();

        apiService.getEvents(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<EventModels>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // No logging here; only the 500 or onNoInternet choice is made.
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<EventModels>>> listResponse) {
                        // The request map is included in the logged text.
                        firebaseCrashlyticsUtils.setHandelError("getEvents",String.valueOf(listResponse.toString())+"  "+String.valueOf(data));

                        // NO_AUTHORITY is handled before success and yields code 401.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The event list replaces the previous value before onSuccess fires.
                            eventList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else if (listResponse.body() != null)
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                        else callback.onError(listResponse.code(), "");

                    }
                });
    }

    /**
     * Loads school fees with no parameters and publishes a single ModelFeesSchool on success.
     */
    public void getFeesSchool(BaseDataRequestCallback callback, MutableLiveData<ModelFeesSchool> modelFeesSchool) {
        callback.onLoading();

        apiService.getFeesSchool()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<ModelFeesSchool>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<ModelFeesSchool>> listResponse) {
                        // The log line is the response text and two spaces, as no request data
                        // exists.
                        firebaseCrashlyticsUtils.setHandelError("getFeesSchool",String.valueOf(listResponse.toString())+"  ");

                        // Without a NO_AUTHORITY branch, that status reaches onError with the HTTP
                        // code, e.g. onError(200, message).
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            modelFeesSchool.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Requires non-null "token", "parent_id" and "student_id" and publishes the invoice list on
     * success.
     */
    public void getInvoice(BaseDataRequestCallback callback, MutableLiveData<List<ModelInvoice>> invoiceList
            , Map<String, Object> data) {
        callback.onLoading();

        apiService.getInvoice(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString(),
                Objects.requireNonNull(data.get("student_id")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<ModelInvoice>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure without a response: code 500 with null message when a.a(context)
                        // holds, else onNoInternet.
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<ModelInvoice>>> listResponse) {
                        // The ids from data are appended to the logged response.
                        firebaseCrashlyticsUtils.setHandelError("getInvoice",String.valueOf(listResponse.toString())+"  "+String.valueOf(data));

                        // NO_AUTHORITY yields onError(401, message) and leaves invoiceList
                        // unchanged.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The list is set before onSuccess so observers see it in time.
                            invoiceList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else if (listResponse.body() != null)
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                        else callback.onError(listResponse.code(), "");

                    }
                });
    }

    /**
     * Requires non-null "token", "parent_id" and "student_id" and publishes that student's gallery
     * list on success.
     */
    public void getMyGallery(BaseDataRequestCallback callback, MutableLiveData<List<ModelMyGallery>> myGalleryList
            , Map<String, Object> data) {
        callback.onLoading();

        apiService.getMyGallery(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString(),
                Objects.requireNonNull(data.get("student_id")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<ModelMyGallery>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs the throwable's message before choosing between 500 and
                        // onNoInternet.
                        firebaseCrashlyticsUtils.setHandelError("getMyGallery",e.getMessage());

                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<ModelMyGallery>>> listResponse) {
                        // Only the response text is logged; the request map is not appended here.
                        firebaseCrashlyticsUtils.setHandelError("getMyGallery",String.valueOf(listResponse.toString()));

                        // NO_AUTHORITY is tested before success and becomes code 401.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // An empty gallery list is still published and counted as success.
                            myGalleryList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Requires non-null "token" and "parent_id" and publishes the notification list on success.
     */
    public void getNotifications(BaseDataRequestCallback callback, MutableLiveData<List<NotificationsList>> notificationsList
            , Map<String, Object> data) {
        callback.onLoading();

        apiService.getNotifications(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<NotificationsList>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures without a response are logged before the usual branch.
                        firebaseCrashlyticsUtils.setHandelError("getNotifications",e.getMessage());
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<NotificationsList>>> listResponse) {
                        // The log holds the response text only; data is not appended.
                        firebaseCrashlyticsUtils.setHandelError("getNotifications",String.valueOf(listResponse.toString()));

                        // NO_AUTHORITY maps to 401; any other non-success status passes the HTTP
                        // code through.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The list replaces the previous value, so an empty reply clears the
                            // shown notifications.
                            notificationsList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * The parent is identified by the token alone. token is appended to the
     * report as is, and null prints as "null".
     */
    public void getParentModel(BaseDataRequestCallback callback, MutableLiveData<ModelUser> modelUser, String token) {
        // onLoading comes first even though token is not checked; a null token is passed on to the
        // API unchanged.
        callback.onLoading();

        apiService.getParentModel(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<ModelUser>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<ModelUser>> listResponse) {
                        firebaseCrashlyticsUtils.setHandelError("getParentModel",String.valueOf(listResponse.toString())+"  "+token);

                        // No NO_AUTHORITY branch: a rejected token whose body has that status ends
                        // as onError with the HTTP code, e.g. onError(200, message), not 401.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The returned ModelUser replaces the value in modelUser before
                            // onSuccess.
                            modelUser.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Requires non-null "token", "parent_id" and "student_id" and publishes the schedule list on
     * success.
     */
    public void getSchoolScheduleList(BaseDataRequestCallback callback, MutableLiveData<List<ModelSchoolSchedule>> schedulesList
            , Map<String, Object> data) {
        callback.onLoading();

        apiService.getSchoolScheduleList(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString(),
                Objects.requireNonNull(data.get("student_id")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<ModelSchoolSchedule>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable o) {
                        // Prints the trace only; the 500 or onNoInternet choice follows.
                        o.printStackTrace();
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<ModelSchoolSchedule>>> listResponse) {
                        // The request map is appended to the logged response.
                        firebaseCrashlyticsUtils.setHandelError("getSchoolScheduleList",String.valueOf(listResponse.toString())+"  "+String.valueOf(data));

                        // NO_AUTHORITY is tested first and reported as code 401.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The schedule list replaces the previous value before onSuccess.
                            schedulesList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else if (listResponse.body() != null)
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                        else callback.onError(listResponse.code(), "");

                    }
                });
    }

    /**
     * The API returns a list, but the LiveData holds a single ModelSocialMedia, so only one
     * element reaches observers.
     */
    public void getSocialMedia(BaseDataRequestCallback callback, MutableLiveData<ModelSocialMedia> modelSocialMedia) {
        callback.onLoading();

        apiService.getSocialMedia()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<ModelSocialMedia>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs the throwable's message before the failure branch.
                        firebaseCrashlyticsUtils.setHandelError("getSocialMedia",e.getMessage());
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<ModelSocialMedia>>> listResponse) {
                        firebaseCrashlyticsUtils.setHandelError("getSocialMedia",String.valueOf(listResponse.toString()));

                        // Only a success status publishes; a NO_AUTHORITY body goes to onError
                        // with the HTTP code.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // An empty or missing list publishes a model with no links.
                            List<ModelSocialMedia> list = listResponse.body().getData();
                            // Elements after index 0 are dropped; a list of three models publishes
                            // the first, while an empty list publishes a new default model.
                            modelSocialMedia.setValue(list == null || list.isEmpty() ? new ModelSocialMedia() : list.get(0));
                            callback.onSuccess();
                        } else
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Requires non-null "token", "parent_id" and "student_id" and publishes the material list on
     * success.
     */
    public void getStudentMaterial(BaseDataRequestCallback callback, MutableLiveData<List<MaterialModel>> materialModel
            , Map<String, Object> data) {
        callback.onLoading();

        apiService.getStudentMaterial(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString(),
                Objects.requireNonNull(data.get("student_id")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<MaterialModel>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // e.toString() is logged, which includes the exception class name as well
                        // as its message.
                        firebaseCrashlyticsUtils.setHandelError("getStudentMaterial",String.valueOf(e.toString()));
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<MaterialModel>>> listResponse) {
                        // The request map follows the response text in the log.
                        firebaseCrashlyticsUtils.setHandelError("getStudentMaterial",String.valueOf(listResponse.toString())+"  "+String.valueOf(data));

                        // NO_AUTHORITY is checked before success and maps to 401.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The material list is published before onSuccess.
                            materialModel.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Uses "subject_id" instead of "student_id" as the third key, together with "token" and
     * "parent_id", and publishes the material details on success.
     */
    public void getStudentMaterialDetails(BaseDataRequestCallback callback, MutableLiveData<List<MaterialDetailsModel>> materialDetailsList
            , Map<String, Object> data) {
        callback.onLoading();

        // A missing "subject_id" throws from requireNonNull after onLoading and no request is
        // sent.
        apiService.getStudentMaterialDetails(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString(),
                Objects.requireNonNull(data.get("subject_id")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<MaterialDetailsModel>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Like getStudentMaterial, the throwable's toString is logged, class name
                        // included.
                        firebaseCrashlyticsUtils.setHandelError("getStudentMaterialDetails",String.valueOf(e.toString()));
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<MaterialDetailsModel>>> listResponse) {
                        // The subject id appears in the logged map.
                        firebaseCrashlyticsUtils.setHandelError("getStudentMaterialDetails",String.valueOf(listResponse.toString())+"  "+String.valueOf(data));

                        // NO_AUTHORITY gives 401; any other non-success reply passes the HTTP code
                        // through.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The details list replaces the previous value before onSuccess.
                            materialDetailsList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Loads teacher data with no parameters and publishes a single ModelTeacher on success.
     */
    public void getTeacherSchool(BaseDataRequestCallback callback, MutableLiveData<ModelTeacher> modelTeacher) {
        callback.onLoading();

        apiService.getTeacherSchool()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<ModelTeacher>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // No logging; a.a(context) alone picks between 500 and onNoInternet.
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<ModelTeacher>> listResponse) {
                        // Response text plus two spaces is logged, with no request data.
                        firebaseCrashlyticsUtils.setHandelError("getTeacherSchool",String.valueOf(listResponse.toString())+"  ");

                        // No NO_AUTHORITY branch, so that status reaches onError with the HTTP
                        // code.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            modelTeacher.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Loads the walkthrough list and is the only method that sends the shared static header map.
     */
    public void getWalkthrough(BaseDataRequestCallback callback, MutableLiveData<List<WalkthroughModel>> walkthroughList) {
        callback.onLoading();

        // Passes header by reference, so whatever map the latest constructor call built is the one
        // sent.
        apiService.getWalkthrough(header)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<WalkthroughModel>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<WalkthroughModel>>> listResponse) {
                        // No request data is appended beyond the response text and two spaces.
                        firebaseCrashlyticsUtils.setHandelError("getWalkthrough",String.valueOf(listResponse.toString())+"  ");

                        // Only a success status publishes; anything else reaches onError with the
                        // HTTP code.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            walkthroughList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else{
                            // A null body, as for a non-2xx reply, gives the HTTP code with "".
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");}
                    }
                });
    }

    /**
     * Requires non-null "token", "parent_id" and "student_id" and publishes the archived weekly
     * plans on success.
     */
    public void getWeeklyPlanArchiveList(BaseDataRequestCallback callback, MutableLiveData<List<ModelWeeklyPlan>> weeklyPlanArchiveList
            , Map<String, Object> data) {
        callback.onLoading();

        // Uses the same three keys as getWeeklyPlanList; only the API method differs.
        apiService.getWeeklyPlanArchiveList(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString(),
                Objects.requireNonNull(data.get("student_id")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<ModelWeeklyPlan>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable o) {
                        // Prints the trace only before the usual choice between 500 and
                        // onNoInternet.
                        o.printStackTrace();
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<ModelWeeklyPlan>>> listResponse) {
                        // The request map is appended to the logged response.
                        firebaseCrashlyticsUtils.setHandelError("getWeeklyPlanArchiveList",String.valueOf(listResponse.toString())+"  "+String.valueOf(data));

                        // NO_AUTHORITY maps to 401 and leaves the archive list untouched.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The archive list replaces the previous value before onSuccess.
                            weeklyPlanArchiveList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else if (listResponse.body() != null)
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                        else callback.onError(listResponse.code(), "");

                    }
                });
    }
    /**
     * Requires non-null "token", "parent_id" and "student_id" and publishes the current weekly
     * plans on success.
     */
    public void getWeeklyPlanList(BaseDataRequestCallback callback, MutableLiveData<List<ModelWeeklyPlan>> weeklyPlanList
            , Map<String, Object> data) {
        callback.onLoading();

        apiService.getWeeklyPlanList(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString(),
                Objects.requireNonNull(data.get("student_id")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<ModelWeeklyPlan>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable o) {
                        // Prints the trace only; nothing reaches setHandelError for failures
                        // without a response.
                        o.printStackTrace();
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<ModelWeeklyPlan>>> listResponse) {
                        // The request map is appended to the logged response.
                        firebaseCrashlyticsUtils.setHandelError("getWeeklyPlanList",String.valueOf(listResponse.toString())+"  "+String.valueOf(data));

                        // NO_AUTHORITY is tested first and reported as 401.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The list is set before onSuccess so observers see it when the
                            // callback runs.
                            weeklyPlanList.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else if (listResponse.body() != null)
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                        else callback.onError(listResponse.code(), "");

                    }
                });
    }

    /**
     * Requires non-null "token", "parent_id" and "student_id" and publishes the work papers list
     * on success.
     */
    public void getWorkPapersList(BaseDataRequestCallback callback, MutableLiveData<List<ModelWorkPapers>> modelWorkPapers
            , Map<String, Object> data) {
        callback.onLoading();

        apiService.getWorkPapersList(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString(),
                Objects.requireNonNull(data.get("student_id")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<List<ModelWorkPapers>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable o) {
                        // Prints the trace only before branching on a.a(context).
                        o.printStackTrace();
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<List<ModelWorkPapers>>> listResponse) {
                        // The request map is appended to the logged response.
                        firebaseCrashlyticsUtils.setHandelError("getWorkPapersList",String.valueOf(listResponse.toString())+"  "+String.valueOf(data));

                        // NO_AUTHORITY gives 401; other failing bodies pass the HTTP code and
                        // their message.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The work papers list replaces the previous value before onSuccess.
                            modelWorkPapers.setValue(listResponse.body().getData());
                            callback.onSuccess();
                        } else if (listResponse.body() != null)
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                        else callback.onError(listResponse.code(), "");

                    }
                });
    }

    /**
     * Requires non-null "email", "password" and "fcm_token" in data and publishes the returned
     * ModelUser on success status. There is no NO_AUTHORITY branch, so a failing login reaches
     * onError with the HTTP code and body message.
     */
    public void login(BaseDataRequestCallback callback, MutableLiveData<ModelUser> modelUser, Map<String, Object> data) {
        callback.onLoading();

        // The three keys are read in argument order; the first missing one throws from
        // requireNonNull after onLoading.
        apiService.login(Objects.requireNonNull(data.get("email")).toString(),
                Objects.requireNonNull(data.get("password")).toString(),
                Objects.requireNonNull(data.get("fcm_token")).toString()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<ModelUser>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures without a response log only the throwable's message, which
                        // holds none of the request map.
                        firebaseCrashlyticsUtils.setHandelError("login",e.getMessage());
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<ModelUser>> modelUserResponse) {
                        // the request data holds the password, so only the response is reported
                        firebaseCrashlyticsUtils.setHandelError("login",String.valueOf(modelUserResponse.toString())+"  ");

                        // Any status other than success, for example a rejected password with a
                        // 200 reply, ends as onError(200, body message).
                        if (modelUserResponse.body() != null && modelUserResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The user model from the reply replaces the value in modelUser before
                            // onSuccess.
                            modelUser.setValue(modelUserResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(modelUserResponse.code(), modelUserResponse.body() != null ? modelUserResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Requires non-null "email" and "token" in data. Success here depends on the HTTP code rather
     * than the body status, and an empty string is published on success.
     */
    public void logout(BaseDataRequestCallback callback, MutableLiveData<String> message, Map<String, Object> data) {
        callback.onLoading();

        apiService.logout(Objects.requireNonNull(data.get("email")).toString(),
                Objects.requireNonNull(data.get("token")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<Object>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // No logging on failure; only the choice between 500 and onNoInternet is
                        // made.
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<Object>> baseResponseResponse) {
                        // The email and token from data are part of the logged text.
                        firebaseCrashlyticsUtils.setHandelError("logout",String.valueOf(baseResponseResponse.toString())+"  "+String.valueOf(data));

                        // A NO_AUTHORITY body still wins over the HTTP code, giving onError(401,
                        // message) even for a 200.
                        if (baseResponseResponse.body() != null && baseResponseResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, baseResponseResponse.body().getMessage());
                        else if (baseResponseResponse.code() == 200){
                            message.setValue("");
                            callback.onSuccess();
                        }
                        else
                            callback.onError(baseResponseResponse.code(), baseResponseResponse.body() != null ? baseResponseResponse.body().getMessage() : "");
                    }
                });
    }
    /**
     * Sends the prepared registration body and publishes the returned ModelUser on success status.
     * Without a NO_AUTHORITY branch, every other status goes to onError with the HTTP code.
     */
    public void registerNewUser(BaseDataRequestCallback callback, MutableLiveData<ModelUser> modelUser, RequestBody data) {
        callback.onLoading();

        apiService.registerNewUser(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<ModelUser>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // No logging on failure; a.a(context) picks between 500 and onNoInternet.
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<ModelUser>> modelUserResponse) {
                        // The request body's toString is appended to the logged response.
                        firebaseCrashlyticsUtils.setHandelError("registerNewUser",String.valueOf(modelUserResponse.toString())+"  "+String.valueOf(data));

                        // The created user is published before onSuccess; a success body with null
                        // data publishes null.
                        if (modelUserResponse.body() != null && modelUserResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            modelUser.setValue(modelUserResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(modelUserResponse.code(), modelUserResponse.body() != null ? modelUserResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Passes the whole data map to the API as is, with no key checks. On success it publishes the
     * server's message text.
     */
    public void sendMessageContactUs(BaseDataRequestCallback callback, MutableLiveData<String> message, Map<String, Object> data) {
        callback.onLoading();

        // No requireNonNull step here, so missing keys are not caught before the request is sent.
        apiService.sendMessageContactUs(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<String>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable's message is logged before the failure branch.
                        firebaseCrashlyticsUtils.setHandelError("sendMessageContactUs",e.getMessage());
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<String>> baseResponseResponse) {
                        // Only the response text is logged; the map is not appended.
                        firebaseCrashlyticsUtils.setHandelError("sendMessageContactUs",String.valueOf(baseResponseResponse.toString()));

                        // No NO_AUTHORITY branch: any non-success status reaches onError with the
                        // HTTP code.
                        if (baseResponseResponse.body() != null && baseResponseResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            message.setValue(baseResponseResponse.body().getMessage());
                            callback.onSuccess();
                        } else
                            callback.onError(baseResponseResponse.code(), baseResponseResponse.body() != null ? baseResponseResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Sends the prepared chat body and publishes the server's message text on success, mapping
     * NO_AUTHORITY to 401.
     */
    public void sendNewChat(BaseDataRequestCallback callback, MutableLiveData<String> message, RequestBody data) {
        callback.onLoading();

        apiService.sendNewChat(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<String>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // No logging on failure; only the 500 or onNoInternet choice is made.
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<String>> baseResponseResponse) {
                        // The request body is not appended, so only the response text and two
                        // spaces are logged.
                        firebaseCrashlyticsUtils.setHandelError("sendNewChat",String.valueOf(baseResponseResponse.toString())+"  ");

                        // NO_AUTHORITY is tested before success and yields code 401.
                        if (baseResponseResponse.body() != null && baseResponseResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, baseResponseResponse.body().getMessage());
                        else if (baseResponseResponse.body() != null && baseResponseResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The message comes from the body's message field, not its data.
                            message.setValue(baseResponseResponse.body().getMessage());
                            callback.onSuccess();
                        } else
                            callback.onError(baseResponseResponse.code(), baseResponseResponse.body() != null ? baseResponseResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Sends the prepared reply body and, on success, publishes true to a Boolean LiveData; the
     * String payload of the reply is not read.
     */
    public void sendReplayChats(BaseDataRequestCallback callback, MutableLiveData<Boolean> message, RequestBody data) {
        callback.onLoading();

        apiService.sendReplayChats(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<String>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // No logging; a.a(context) alone picks between 500 and onNoInternet.
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<String>> baseResponseResponse) {
                        // The request body's toString is appended to the logged response.
                        firebaseCrashlyticsUtils.setHandelError("sendReplayChats",String.valueOf(baseResponseResponse.toString())+"  "+String.valueOf(data));

                        // NO_AUTHORITY maps to 401 and message is left unchanged.
                        if (baseResponseResponse.body() != null && baseResponseResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, baseResponseResponse.body().getMessage());
                        else if (baseResponseResponse.body() != null && baseResponseResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // Only true is ever published here. Failure goes through onError
                            // instead of false, so observers see a change only on success.
                            message.setValue(true);
                            callback.onSuccess();
                        } else
                            callback.onError(baseResponseResponse.code(), baseResponseResponse.body() != null ? baseResponseResponse.body().getMessage() : "");
                    }
                });
    }



    /**
     * Sends the prepared profile body and publishes the server's message text on success, mapping
     * NO_AUTHORITY to 401.
     */
    public void updateChildProfile(BaseDataRequestCallback callback, MutableLiveData<String> message, RequestBody data) {
        callback.onLoading();

        apiService.updateChildProfile(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<String>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // No logging on failure; only the 500 or onNoInternet choice is made.
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<String>> baseResponseResponse) {
                        // The request body's toString is appended to the logged response.
                        firebaseCrashlyticsUtils.setHandelError("updateChildProfile",String.valueOf(baseResponseResponse.toString())+"  "+String.valueOf(data));

                        // NO_AUTHORITY is checked first and yields code 401.
                        if (baseResponseResponse.body() != null && baseResponseResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, baseResponseResponse.body().getMessage());
                        else if (baseResponseResponse.body() != null && baseResponseResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The message text is published before onSuccess so observers have it
                            // in time.
                            message.setValue(baseResponseResponse.body().getMessage());
                            callback.onSuccess();
                        } else
                            callback.onError(baseResponseResponse.code(), baseResponseResponse.body() != null ? baseResponseResponse.body().getMessage() : "");
                    }
                });
    }

    /**
     * Requires non-null "token", "parent_id" and "message_thread_code" and publishes true on
     * success to mark the thread as updated.
     */
    public void updateMessageRead(BaseDataRequestCallback callback, MutableLiveData<Boolean> message, Map<String, Object> data) {
        callback.onLoading();

        // Uses the same three keys as getChatDetailsList, so one map can serve both calls.
        apiService.updateMessageRead(Objects.requireNonNull(data.get("token")).toString(),
                Objects.requireNonNull(data.get("parent_id")).toString(),
                Objects.requireNonNull(data.get("message_thread_code")).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<Object>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable o) {
                        // Prints the trace only before the usual choice between 500 and
                        // onNoInternet.
                        o.printStackTrace();
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<Object>> listResponse) {
                        // The thread code and ids in data are appended to the logged response.
                        firebaseCrashlyticsUtils.setHandelError("updateMessageRead",String.valueOf(listResponse.toString())+"  "+String.valueOf(data));

                        // NO_AUTHORITY maps to 401 and message is not set.
                        if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, listResponse.body().getMessage());
                        else if (listResponse.body() != null && listResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // Only true is published; failures reach onError and leave the
                            // previous value.
                            message.setValue(true);
                            callback.onSuccess();
                        } else if (listResponse.body() != null)
                            callback.onError(listResponse.code(), listResponse.body() != null ? listResponse.body().getMessage() : "");
                        else callback.onError(listResponse.code(), "");

                    }
                });
    }


    /**
     * Sends the prepared profile body and publishes the returned ModelUser on success. Unlike
     * registerNewUser, it maps a NO_AUTHORITY body to 401.
     */
    public void updateParentProfile(BaseDataRequestCallback callback, MutableLiveData<ModelUser> modelUser, RequestBody data) {
        callback.onLoading();

        apiService.updateParentProfile(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<BaseResponse<ModelUser>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // No logging on failure; a.a(context) picks between 500 and onNoInternet.
                        if (a.a(context))
                            callback.onError(500, null);
                        else
                            callback.onNoInternet();
                    }

                    @Override
                    public void onNext(Response<BaseResponse<ModelUser>> modelUserResponse) {
                        // The request body's toString is appended to the logged response.
                        firebaseCrashlyticsUtils.setHandelError("updateParentProfile",String.valueOf(modelUserResponse.toString())+"  "+String.valueOf(data));

                        // NO_AUTHORITY is tested before success, so such a body gives onError(401,
                        // message) and modelUser keeps its previous value.
                        if (modelUserResponse.body() != null && modelUserResponse.body().getStatus() == Constants.GlobalVar.STATUS_YOU_HAVE_NO_AUTHORITY)
                            callback.onError(401, modelUserResponse.body().getMessage());
                        else if (modelUserResponse.body() != null && modelUserResponse.body().getStatus() == Constants.GlobalVar.STATUS_SUCCESSFULLY) {
                            // The updated user from the reply replaces the value in modelUser
                            // before onSuccess.
                            modelUser.setValue(modelUserResponse.body().getData());
                            callback.onSuccess();
                        } else
                            callback.onError(modelUserResponse.code(), modelUserResponse.body() != null ? modelUserResponse.body().getMessage() : "");
                    }
                });
    }

}
