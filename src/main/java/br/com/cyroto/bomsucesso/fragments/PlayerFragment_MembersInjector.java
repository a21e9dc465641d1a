/*
 * Dagger members injector that fills PlayerFragment's session, accessPlayClient and request
 * fields. create and the constructor keep one provider per field. On each call, injectMembers
 * takes a fresh value from each provider and hands it to the matching static injector, which
 * writes the package-private field directly. PlayerFragment.onCreate reads session, and the click
 * and RDS handlers read the other two, so injection must complete before any of them run.
 */
package br.com.cyroto.bomsucesso.fragments;

import br.com.cyroto.bomsucesso.helpers.Sessao;
import br.com.cyroto.bomsucesso.service.AccessPlayClient;
import br.com.cyroto.bomsucesso.service.Retrofit.Requests;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PlayerFragment_MembersInjector implements MembersInjector<PlayerFragment> {
  // Supplies the Sessao that PlayerFragment reads settings, user info and colors from.
  private final Provider<Sessao> sessionProvider;

  // Supplies the client that sendLike posts favorite songs through.
  private final Provider<AccessPlayClient> accessPlayClientProvider;

  // Supplies the Retrofit requests object that setRDS uses to fetch now-playing data.
  private final Provider<Requests> requestProvider;

  public PlayerFragment_MembersInjector(Provider<Sessao> sessionProvider,
      Provider<AccessPlayClient> accessPlayClientProvider, Provider<Requests> requestProvider) {
    this.sessionProvider = sessionProvider;
    this.accessPlayClientProvider = accessPlayClientProvider;
    this.requestProvider = requestProvider;
  }

  public static MembersInjector<PlayerFragment> create(Provider<Sessao> sessionProvider,
      Provider<AccessPlayClient> accessPlayClientProvider, Provider<Requests> requestProvider) {
    return new PlayerFragment_MembersInjector(sessionProvider, accessPlayClientProvider, requestProvider);
  }

  @Override
  public void injectMembers(PlayerFragment instance) {
    // The three providers are asked in turn, one value each per call. Whether repeated injections
    // share instances depends on how each provider is bound.
    injectSession(instance, sessionProvider.get());
    injectAccessPlayClient(instance, accessPlayClientProvider.get());
    injectRequest(instance, requestProvider.get());
  }

  // The signature annotation names the field that this static setter writes, so it stays tied to
  // PlayerFragment.session.
  @InjectedFieldSignature("br.com.cyroto.bomsucesso.fragments.PlayerFragment.session")
  public static void injectSession(PlayerFragment instance, Sessao session) {
    instance.session = session;
  }

  @InjectedFieldSignature("br.com.cyroto.bomsucesso.fragments.PlayerFragment.accessPlayClient")
  public static void injectAccessPlayClient(PlayerFragment instance,
      AccessPlayClient accessPlayClient) {
    instance.accessPlayClient = accessPlayClient;
  }

  @InjectedFieldSignature("br.com.cyroto.bomsucesso.fragments.PlayerFragment.request")
  public static void injectRequest(PlayerFragment instance, Requests request) {
    instance.request = request;
  }
}
