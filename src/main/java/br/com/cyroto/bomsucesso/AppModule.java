/*
 * Tells Hilt how to build the session store, the API client and the Retrofit request interface for
 * the app-wide component. None of the three providers carries a scope annotation, so Hilt calls
 * the provider method again for each injection instead of sharing one instance.
 */
package br.com.cyroto.bomsucesso;

import android.content.Context;

import br.com.cyroto.bomsucesso.helpers.Sessao;
import br.com.cyroto.bomsucesso.service.AccessPlayClient;
import br.com.cyroto.bomsucesso.service.ApiGateway;
import br.com.cyroto.bomsucesso.service.Retrofit.Requests;
import br.com.cyroto.bomsucesso.service.Retrofit.RetrofitUtil;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.components.SingletonComponent;

@Module
@InstallIn(SingletonComponent.class)
public class AppModule {

    @Provides
    static Sessao provideSessao(@ApplicationContext Context context) {
        return Sessao.sessao(context);
    }

    @Provides
    static AccessPlayClient provideAccessPlayClient(@ApplicationContext Context context) {
        // Each call builds a new ApiGateway from the application context and hands out its client.
        return new ApiGateway(context).getClient();
    }

    @Provides
    static Requests provideRequests() {
        return RetrofitUtil.getClient().create(Requests.class);
    }
}
