/*
 * Sends a cropped image and form fields to the OCR service as a multipart POST and returns the
 * parsed response as an RxJava Observable. The constructor builds OcrApi from a Retrofit instance
 * that uses the OkHttp client, the RxJava2 call adapter and the Gson converter. recognizeImage
 * assembles the body and adds the login token and cookie header from LoginCookieStore.
 */
package com.dravaren.vtdict.network;

import com.dravaren.vtdict.entity.VTOCREntity;
import com.dravaren.vtloginsdk.network.base.BaseEntityT;
import com.dravaren.vtloginsdk.network.base.ObjectLoader;
import com.dravaren.vtloginsdk.network.cookie.LoginCookieStore;
import com.dravaren.vtloginsdk.network.interceptor.TokenInterceptor;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class OcrLoader extends ObjectLoader {

    //ocr请求超时时间
    private static final int OCR_CONNECT_TIMEOUT = 8;
    private OcrApi api;

    /**
     * callTimeout limits the whole call, retries included, to 8 seconds, and TokenInterceptor runs
     * on every request sent through this client.
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder()
            .callTimeout(OCR_CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(new TokenInterceptor())
            .build();

    private Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("https://ocr-api.example/api-ocr/")
            .client(httpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    public OcrLoader(){
        api = retrofit.create(OcrApi.class);
    }

    public Observable<BaseEntityT<VTOCREntity>> recognizeImage(HashMap<String,String> params, byte[] imgData){
        MultipartBody.Builder b = new MultipartBody.Builder();

        // The part's file name is the current millis plus .jpg, and the bytes are typed image/jpg.
        String fileName = System.currentTimeMillis()+".jpg";
        RequestBody file = RequestBody.create(MediaType.parse("image/jpg"), imgData);
        b.setType(MultipartBody.FORM);
        b.addFormDataPart("img", fileName, file);

        // Each entry becomes a plain text form field after the img part, so an empty map sends
        // only the image.
        for(Map.Entry<String,String> entry : params.entrySet())
            b.addFormDataPart(entry.getKey(), entry.getValue());

        MultipartBody build = b.build();

        // observe comes from ObjectLoader and wraps the Retrofit Observable before it is returned.
        return observe(api.postOcr(LoginCookieStore.getToken(),
                LoginCookieStore.getCookieHeader(), build));
    }
}
