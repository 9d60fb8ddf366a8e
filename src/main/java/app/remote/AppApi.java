/*
 * Declares the Retrofit endpoints of the app's backend. Each is a POST whose reply is parsed into
 * a ResultModel wrapping a string, one object or a list. Most methods send a RequestBody built by
 * the caller as the raw body. uploadFile sends one multipart part, and findAllDangerousApps and
 * findAllCourseTypes send no body. Each method only returns a Call, so nothing is sent until the
 * caller executes or enqueues it.
 */
package app.remote;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import com.example.gn.model.Contact;
import com.example.gn.model.Course;
import com.example.gn.model.DangerousApp;
import com.example.gn.model.Location;
import com.example.gn.model.PhoneMenu;
import com.example.gn.model.UploadFile;
import com.example.gn.model.User;
import com.example.gn.model.UserResponse;
import com.lanmerix.baselib.net.ResultModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Paths start with "/", so Retrofit resolves them against the host of its base URL and drops any
 * path segment that base URL has.
 */
public interface AppApi {
    @POST("/api/user/sendcode")
    public Call<ResultModel<String>> sendCode(@Body RequestBody requestParams);

    @POST("/api/user/loginbysmscode")
    public Call<ResultModel<UserResponse>> loginBySmsCode(@Body RequestBody requestParams);

    @POST("/api/user/bindbyuserphone")
    public Call<ResultModel<String>> bindByUserPhone(@Body RequestBody requestParams);

    @POST("/api/user/findbindparent")
    public Call<ResultModel<List<User>>> findBindParents(@Body RequestBody requestParams);

    @POST("/api/user/findbindchild")
    public Call<ResultModel<List<User>>> findBindChild(@Body RequestBody requestParams);

    @Multipart
    @POST("/api/file/add")
    public Call<ResultModel<UploadFile>> uploadFile(@Part MultipartBody.Part filePart);

    @POST("/api/user/changeuserinfo")
    public Call<ResultModel<String>> changeUserInfo(@Body RequestBody requestParams);

    @POST("/api/user/changeusername")
    public Call<ResultModel<String>> changeUserName(@Body RequestBody requestParams);

    @POST("/api/user/unbind")
    public Call<ResultModel<String>> unbind(@Body RequestBody requestParams);

    @POST("/api/location/get")
    public Call<ResultModel<List<Location>>> getLocation(@Body RequestBody requestParams);

    @POST("/api/user/addContact")
    public Call<ResultModel<String>> addContact(@Body RequestBody requestParams);

    @POST("/api/user/deleteContact")
    public Call<ResultModel<String>> deleteContact(@Body RequestBody requestParams);

    @POST("/api/user/findContact")
    public Call<ResultModel<List<Contact>>> findContact(@Body RequestBody requestParams);

    @POST("/api/commoncontact/findbyphone")
    public Call<ResultModel<List<PhoneMenu>>> findCommonContactByPhone(@Body RequestBody requestParams);

    @POST("/api/location/add")
    public Call<ResultModel<String>> addLocation(@Body RequestBody requestParams);

    /**
     * Takes no parameters, so this POST is sent with an empty body.
     */
    @POST("/api/app/findAll")
    public Call<ResultModel<List<DangerousApp>>> findAllDangerousApps();

    @POST("/api/user/getui_login")
    public Call<ResultModel<UserResponse>> getuiLogin(@Body RequestBody requestParams);

    @POST("/api/course/findAll")
    public Call<ResultModel<List<Course>>> findAllCourses(@Body RequestBody requestParams);

    /**
     * Returns the same List<Course> type as the course listing, so callers read course items
     * through the Course model too.
     */
    @POST("/api/course/getCourseItemsByCourseId")
    public Call<ResultModel<List<Course>>> getCourseItemsByCourseId(@Body RequestBody requestParams);

    /**
     * Also has no body and also yields Course objects, here for course types.
     */
    @POST("/api/coursetype/findAll")
    public Call<ResultModel<List<Course>>> findAllCourseTypes();

    @POST("/api/feedback/add")
    public Call<ResultModel<String>> addFeedback(@Body RequestBody requestParams);

}
