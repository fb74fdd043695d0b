/*
 * Retrofit interface for the OCR upload: it POSTs a caller-built body to vt-ocr, relative to the
 * base URL, with token and Cookie headers.
 */
package com.dravaren.vtdict.network;

import com.dravaren.vtdict.entity.VTOCREntity;
import com.dravaren.vtloginsdk.network.base.BaseEntityT;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface OcrApi {

    @POST("vt-ocr")
    Observable<BaseEntityT<VTOCREntity>> postOcr(@Header("token") String token, @Header("Cookie") String cookies, @Body RequestBody body);

}
