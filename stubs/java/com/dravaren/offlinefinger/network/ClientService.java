// Stand-in for the maker's offline finger SDK (com.dravaren.offlinefinger, not served): asks the
// finger-reading login host (UrlGenerator "client") for the offline detector parameters, with the
// login token, at device/fdsOfflineParameter.
package com.dravaren.offlinefinger.network;

import com.dravaren.vtloginsdk.network.base.BaseEntityT;
import com.dravaren.vtloginsdk.network.base.ObjectLoader;
import com.dravaren.vtloginsdk.network.cookie.LoginCookieStore;
import com.dravaren.vtloginsdk.network.urlswitch.UrlGenerator;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;

public class ClientService extends ObjectLoader {
    interface Api {
        @GET("device/fdsOfflineParameter")
        Observable<BaseEntityT<String>> get(@Header("token") String token);
    }

    public Observable<BaseEntityT<String>> getFdsOfflineParameter() {
        Api api = new Retrofit.Builder().baseUrl(UrlGenerator.getServiceHost("client"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class);
        return observe(api.get(LoginCookieStore.getToken()));
    }
}
