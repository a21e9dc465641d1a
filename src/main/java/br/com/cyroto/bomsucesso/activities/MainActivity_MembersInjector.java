/*
 * Fills MainActivity's two injected fields, the session and the AccessPlayClient, from providers.
 * create wraps the providers, and injectMembers asks each provider for a value and assigns it
 * through the static helpers, which write the package-visible fields directly.
 */
package br.com.cyroto.bomsucesso.activities;

import br.com.cyroto.bomsucesso.helpers.Sessao;
import br.com.cyroto.bomsucesso.service.AccessPlayClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<Sessao> sessionProvider;

  private final Provider<AccessPlayClient> accessPlayClientProvider;

  public MainActivity_MembersInjector(Provider<Sessao> sessionProvider,
      Provider<AccessPlayClient> accessPlayClientProvider) {
    this.sessionProvider = sessionProvider;
    this.accessPlayClientProvider = accessPlayClientProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<Sessao> sessionProvider,
      Provider<AccessPlayClient> accessPlayClientProvider) {
    return new MainActivity_MembersInjector(sessionProvider, accessPlayClientProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each call fetches a value from its provider; whether that value is shared depends on the
    // provider's scope.
    injectSession(instance, sessionProvider.get());
    injectAccessPlayClient(instance, accessPlayClientProvider.get());
  }

  /**
   * Static, so a single field can be set without an injector instance.
   */
  public static void injectSession(MainActivity instance, Sessao session) {
    instance.session = session;
  }

  public static void injectAccessPlayClient(MainActivity instance,
      AccessPlayClient accessPlayClient) {
    instance.accessPlayClient = accessPlayClient;
  }
}
