package app.remote;

import app.request.RequestParams;
import app.request.UploadParams;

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
 * Retrofit interface: every call is a POST and, where it has a body, sends a RequestParams; every
 * reply is wrapped in ResultModel.
 */
public interface AppApi {
    /**
     * The leading slash makes each path relative to the host root, ignoring any path in the base
     * URL.
     */
    @POST("/api/user/sendcode")
    public Call<ResultModel<String>> sendCode(@Body RequestParams requestParams);

    @POST("/api/user/loginbysmscode")
    public Call<ResultModel<UserResponse>> loginBySmsCode(@Body RequestParams requestParams);

    @POST("/api/user/bindbyuserphone")
    public Call<ResultModel<String>> bindByUserPhone(@Body RequestParams requestParams);

    @POST("/api/user/findbindparent")
    public Call<ResultModel<List<User>>> findBindParents(@Body RequestParams requestParams);

    @POST("/api/user/findbindchild")
    public Call<ResultModel<List<User>>> findBindChild(@Body RequestParams requestParams);

    @Multipart
    @POST("/api/file/add")
    public Call<ResultModel<UploadFile>> uploadFile(@Part UploadParams.FilePart filePart);

    @POST("/api/user/changeuserinfo")
    public Call<ResultModel<String>> changeUserInfo(@Body RequestParams requestParams);

    @POST("/api/user/changeusername")
    public Call<ResultModel<String>> changeUserName(@Body RequestParams requestParams);

    @POST("/api/user/unbind")
    public Call<ResultModel<String>> unbind(@Body RequestParams requestParams);

    @POST("/api/location/get")
    public Call<ResultModel<List<Location>>> getLocation(@Body RequestParams requestParams);

    /**
     * Paths are sent exactly as written, so the mixed casing here must match the server.
     */
    @POST("/api/user/addContact")
    public Call<ResultModel<String>> addContact(@Body RequestParams requestParams);

    @POST("/api/user/deleteContact")
    public Call<ResultModel<String>> deleteContact(@Body RequestParams requestParams);

    @POST("/api/user/findContact")
    public Call<ResultModel<List<Contact>>> findContact(@Body RequestParams requestParams);

    @POST("/api/commoncontact/findbyphone")
    public Call<ResultModel<List<PhoneMenu>>> findCommonContactByPhone(@Body RequestParams requestParams);

    @POST("/api/location/add")
    public Call<ResultModel<String>> addLocation(@Body RequestParams requestParams);

    /**
     * Takes no parameters, so this POST goes out without a request body.
     */
    @POST("/api/app/findAll")
    public Call<ResultModel<List<DangerousApp>>> findAllDangerousApps();

    @POST("/api/user/getui_login")
    public Call<ResultModel<UserResponse>> getuiLogin(@Body RequestParams requestParams);

    @POST("/api/course/findAll")
    public Call<ResultModel<List<Course>>> findAllCourses(@Body RequestParams requestParams);

    @POST("/api/course/getCourseItemsByCourseId")
    public Call<ResultModel<List<Course>>> getCourseItemsByCourseId(@Body RequestParams requestParams);

    @POST("/api/coursetype/findAll")
    public Call<ResultModel<List<Course>>> findAllCourseTypes();

    @POST("/api/feedback/add")
    public Call<ResultModel<String>> addFeedback(@Body RequestParams requestParams);

}
