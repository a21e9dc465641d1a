package br.com.cyroto.bomsucesso.service.Retrofit;

import br.com.cyroto.bomsucesso.models.rds.RDS;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface Requests {

    /**
     * The now-playing feed at a channel's full RDS address.
     */
    @GET
    Call<RDS> getRDS(@Url String url);
}
